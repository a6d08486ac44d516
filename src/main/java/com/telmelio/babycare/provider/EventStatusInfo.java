/*
 * For one event type, collects a last event, a now event, a reminder and a diary entry, each built
 * from a database cursor row. The caller sets eventType first, then passes a query result to
 * setEvent. setEvent walks every row and sorts the matching ones into nowEvent or lastEvent by a
 * status column. The cursor-taking setters read whatever row the cursor is on and never move or
 * close it.
 */
package com.telmelio.babycare.provider;

import android.database.Cursor;

public class EventStatusInfo {
    private EnumManager.EventType eventType;
    private BabyDiary babyDiary;
    private Event lastEvent;
    private Event nowEvent;
    private Reminder reminder;
    private String note;
    private int tag;

    /**
     * Leaves every reference null. eventType must be set before setEvent is called, since setEvent
     * reads its ordinal.
     */
    public EventStatusInfo() {
        this.eventType = null;
        this.lastEvent = null;
        this.nowEvent = null;
        this.reminder = null;
    }

    public EventStatusInfo(EnumManager.EventType eventType, Event lastEvent, Event nowEvent, Reminder reminder) {
        super();
        this.eventType = eventType;
        this.lastEvent = lastEvent;
        this.nowEvent = nowEvent;
        this.reminder = reminder;
    }

    public void setBabyDiary(Cursor cursor) {
        babyDiary = new BabyDiary(cursor);
    }

    public void setLastEvent(Cursor cursor) {
        lastEvent = new Event(cursor, false);
    }

    public void setNowEvent(Cursor cursor) {
        nowEvent = new Event(cursor,true);
    }

    /**
     * Reads columns 0 to 11 of the current row by position. Columns 6 and 7 count as true only
     * when their text is exactly "1", and they must not be null. The remind-time byte from column
     * 2 goes to Reminder after the ringtone rather than in column order.
     */
    public void setReminder(Cursor cursor) {
        int Id = cursor.getInt(0);
        int Eventtype = cursor.getInt(1);
        byte RemindTime = (byte) cursor.getInt(2);
        String TitleName = cursor.getString(3);
        int Another = cursor.getInt(4);
        long RemindCalendar = cursor.getLong(5);
        boolean IsStart=cursor.getString(6).equals("1");
        boolean EnabledVibration=cursor.getString(7).equals("1");
        byte Vibration=(byte)cursor.getInt(8);
        String NoticeRingtone=cursor.getString(9);
        int RepeatTime=cursor.getInt(10);
        String Text=cursor.getString(11);

        reminder = new Reminder(Id,Eventtype,TitleName,Another,RemindCalendar,IsStart,EnabledVibration,Vibration,NoticeRingtone,RemindTime,RepeatTime,Text);
    }

    /**
     * Returns false for a null or empty cursor, true otherwise. Rows whose type in column 1
     * differs from eventType's ordinal are skipped. For matching rows, the status in column 21
     * picks the slot: 0 or 2 go to nowEvent, 1 goes to lastEvent, and other values are ignored.
     * When several rows map to one slot, the last one read wins; the cursor is not closed.
     */
    public boolean setEvent(Cursor cursor) {

        if(cursor==null) {
            return false;
        }
        // parse it
        boolean result = cursor.moveToFirst();

        if(result) {
            int length = cursor.getCount();
            for(int i=0; i<length; i++) {

                short type = cursor.getShort(1);
                if(this.eventType.ordinal() == type) {
                    short eventStatus = cursor.getShort(21);
                    switch (eventStatus) {
                    case 0:
                        setNowEvent(cursor);
                        break;

                    case 1:
                        setLastEvent(cursor);
                        break;

                    case 2:
                        setNowEvent(cursor);
                        break;
                    }
                }
                cursor.moveToNext();

            }
        }
		return result;
    }


    //Get
    public BabyDiary getDiaryInfo(){
        return babyDiary;
    }

    public EnumManager.EventType getEventType() {
        return eventType;
    }

    public Event getLastEvent() {
        return lastEvent;
    }
    public String getNote() {
        return note;
    }
    public Event getNowEvent() {
        return nowEvent;
    }

    public Reminder getReminder() { return reminder; }

    public int getTag() {
        return tag;
    }

    //Set
    public void setEventType(EnumManager.EventType eventType) {
        this.eventType = eventType;
    }

    public void setLastEvent(Event lastEvent) {
        this.lastEvent = lastEvent;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setNowEvent(Event nowEvent) {
        this.nowEvent = nowEvent;
    }

    public void setReminder(Reminder reminder) { this.reminder = reminder; }

    public void setTag(int tag) {
        this.tag = tag;
    }


}
