/*
 * Holds one diary event for a baby as plain fields: its IDs, type, timestamps, note, mark flag,
 * milestone text, time zone, record status, and the operations that created and last updated it.
 * It can be built from values or straight from a database cursor row, and it exposes each field
 * through getters and setters. The type, mark flag and status are kept as bytes but returned
 * widened to short.
 */
package com.telmelio.babycare.provider;

import android.database.Cursor;

/*Each BD reflects a event*/
/**
 * 此類別儲存 BabyDiary 的訊息
 *
 */
public class BabyDiary{

    private int eventID;
    private byte eventType;
    private int babyID;
    private long createTime;
    private long updateTime;
    private String note;
    private byte isMarked;
    private String mileStonesContent;
    private String localTimeZone;
    private byte recordStatus;
    private String createOperation;
    private String updateOperation;
    private long startTime;

    /**
     * Boxed form of the constructor below. It unboxes the three Byte arguments, so a null one
     * throws NullPointerException, and then adds the milestone text that the primitive constructor
     * does not set.
     */
    public BabyDiary(int eventID, int babyID, Byte eventType, long createTime, long updateTime,
                     String note, Byte isMarked, String mileStonesContent, String localTimeZone,
                     Byte recordStatus, String createOperation, String updateOperation,
                     long startTime) {
        this( eventID, babyID, eventType.byteValue(), createTime, updateTime,
                note, isMarked.byteValue(), localTimeZone, recordStatus.byteValue(),
                createOperation, updateOperation, startTime);
        this.mileStonesContent = mileStonesContent;
    }

    /**
     * Leaves mileStonesContent null. Its argument order puts babyID before eventType, unlike the
     * cursor column order below.
     */
    public BabyDiary(int eventID, int babyID, byte eventType, long createTime, long updateTime,
                     String note, byte isMarked, String localTimeZone,byte recordStatus,
                     String createOperation, String updateOperation,
                     long startTime) {
        this.eventID = eventID;
        this.babyID = babyID;
        this.eventType = eventType; /*type of events, ex. bottle, diaper, sleep, solid.*/
        this.createTime = createTime; /*TimeStamp of the event created*/
        this.updateTime = updateTime; /*TimeStamp of the last update*/
        this.note = note;   /*The note of recording.*/
        this.isMarked = isMarked;
        this.startTime = startTime;
        this.localTimeZone=localTimeZone;
        this.recordStatus=recordStatus;
        this.createOperation = createOperation;
        this.updateOperation = updateOperation;
    }

    /**
     * Reads the current row by column position, so the query must return exactly this order: event
     * ID, type, baby ID, create time, update time, note, mark flag, milestone text, time zone,
     * record status, create operation, update operation, start time. The cursor must already be on
     * a row.
     */
    public BabyDiary(Cursor cursor) {
        eventID = cursor.getInt(0);
        // Narrowing to byte wraps values above 127: a stored 200 becomes -56, and getEventType
        // then returns -56 too, since widening keeps the sign.
        eventType = (byte) cursor.getShort(1);
        babyID = cursor.getInt(2);
        createTime = cursor.getLong(3);
        updateTime = cursor.getLong(4);
        note = cursor.getString(5);
        isMarked = (byte) cursor.getShort(6);
        mileStonesContent = cursor.getString(7);
        localTimeZone=cursor.getString(8);
        recordStatus=(byte) cursor.getShort(9);
        createOperation = cursor.getString(10);
        updateOperation = cursor.getString(11);
        startTime = cursor.getLong(12);

    }

    public int getBabyID() {
        return babyID;
    }

    public String getCreateOperation() {
        return createOperation;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEventID() {
        return eventID;
    }

    public short getEventType() {
        return (short) eventType;
    }

    public short getIsMarked() {
        return (short) isMarked;
    }

    public String getLocalTimeZone() {
        return localTimeZone;
    }

    public String getMileStonesContent() {
        return mileStonesContent;
    }

    public String getNote() {
        return note;
    }

    public short getRecordStatus() {
        return (short) recordStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUpdateOperation() {
        return updateOperation;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setBabyID(int babyID) {
        this.babyID = babyID;
    }

    public void setCreateOperation(String createOperation) {
        this.createOperation = createOperation;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    /**
     * The three narrow fields take a byte, so callers holding an int or short must cast, with the
     * same wrapping above 127.
     */
    public void setEventType(byte eventType) {
        this.eventType = eventType;
    }

    public void setIsMarked(byte isMarked) {
        this.isMarked = isMarked;
    }

    public void setLocalTimeZone(String localTimeZone) {
        this.localTimeZone = localTimeZone;
    }

    public void setMileStonesContent(String mileStonesContent) {
        this.mileStonesContent = mileStonesContent;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRecordStatus(byte recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
