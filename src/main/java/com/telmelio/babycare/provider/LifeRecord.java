/*
 * Holds one growth record for a baby: measurements, note, status, time zone and timestamps. It is
 * built from explicit values, from a database cursor row or empty. Every constructor sets the
 * event type to the ordinal of EnumManager.EventType.GROWTH; only setEventId can change it
 * afterwards. The rest is plain getters and setters with no checks.
 */
package com.telmelio.babycare.provider;

import android.database.Cursor;

public class LifeRecord {

	private int lifeRecordID;
	private int babyID;
	private long createTime;
	private long updateTime;
	private long startTime;
	private float weight;
	private float height;
	private float headSize;
	private String note;
	private int recordStatus;
	/**
	 * Stores an enum ordinal, so stored values depend on the declaration order of
	 * EnumManager.EventType.
	 */
	private int eventTypeId;
	private String localTimeZone;

	/**
	 * This constructor takes no record id, so lifeRecordID keeps its default 0.
	 */
	public LifeRecord(int babyID, long createTime, long updateTime,
			long startTime, float weight, float height, float headSize,
			String note, int recordStatus, String localTimeZone) {
		this.babyID = babyID;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.startTime = startTime;
		this.weight = weight;
		this.height = height;
		this.headSize = headSize;
		this.note = note;
		this.recordStatus = recordStatus;
		this.localTimeZone = localTimeZone;
		// Each constructor fixes the type to GROWTH rather than taking it as a parameter.
		this.eventTypeId = EnumManager.EventType.GROWTH.ordinal();
	}

	public LifeRecord(int lifeRecordID, int babyID, long createTime,
			long updateTime, long startTime, float weight, float height,
			float headSize, String note, int recordStatus, String localTimeZone) {
		this.lifeRecordID = lifeRecordID;
		this.babyID = babyID;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.startTime = startTime;
		this.weight = weight;
		this.height = height;
		this.headSize = headSize;
		this.note = note;
		this.recordStatus = recordStatus;
		this.localTimeZone = localTimeZone;
		this.eventTypeId = EnumManager.EventType.GROWTH.ordinal();
	}

	/**
	 * The cursor must already be positioned on a row, and its columns must follow the order below.
	 * Fields are read by index, so a query with a different column order would fill the wrong
	 * fields.
	 */
	public LifeRecord(Cursor cursor) {
		// columns: 0 LifeRecordID, 1 BabyID, 2 CreateTime, 3 UpdateTime,
		// 4 StartTime, 5 Weight, 6 Height, 7 HeadSize, 8 Note,
		// 9 RecordStatus, 10 LocalTimeZone
		this.lifeRecordID = cursor.getInt(0);
		this.babyID = cursor.getInt(1);
		this.createTime = cursor.getLong(2);
		this.updateTime = cursor.getLong(3);
		this.startTime = cursor.getLong(4);
		this.weight = cursor.getFloat(5);
		this.height = cursor.getFloat(6);
		this.headSize = cursor.getFloat(7);
		this.note = cursor.getString(8);
		this.recordStatus = cursor.getInt(9);
		this.localTimeZone = cursor.getString(10);
		this.eventTypeId = EnumManager.EventType.GROWTH.ordinal();
	}

	/**
	 * Only the event type is set; numbers start at 0 and strings at null until setters run.
	 */
	public LifeRecord() {
		this.eventTypeId = EnumManager.EventType.GROWTH.ordinal();
	}

	public int getBabyID() {
		return babyID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getEventTypeId() {
		return eventTypeId;
	}

	public float getHeadSize() {
		return headSize;
	}

	public float getHeight() {
		return height;
	}

	public int getLifeRecordID() {
		return lifeRecordID;
	}

	public String getLocalTimeZone() {
		return localTimeZone;
	}

	public String getNote() {
		return note;
	}

	public int getRecordStatus() {
		return recordStatus;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public float getWeight() {
		return weight;
	}

	public void setBabyID(int babyID) {
		this.babyID = babyID;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Writes the same field that getEventTypeId reads, despite the different name.
	 */
	public void setEventId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public void setHeadSize(float headSize) {
		this.headSize = headSize;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setLifeRecordID(int lifeRecordID) {
		this.lifeRecordID = lifeRecordID;
	}

	public void setLocalTimeZone(String localTimeZone) {
		this.localTimeZone = localTimeZone;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

}
