/*
 * Holds one reminder for a baby: message, time, predicted end time, vibration and active flags,
 * music settings, type, count type and time zone. Instances come from a 12-column cursor row or
 * from constructors that take different subsets of the fields. Fields left out by a constructor
 * keep Java defaults. The cursor constructor turns the vibrate and active columns from text into
 * booleans and narrows the type columns to bytes.
 */
package com.telmelio.babycare.provider;

import android.database.Cursor;

public class Reminder {

	private int reminderID;
	private int babyID;
	private String message;
	private int time;
	private long predictEndTime;
	private boolean vibrate;
	private boolean isActive;
	/**
	 * Byte field. Values read from the cursor are narrowed to fit it.
	 */
	private byte musicType;
	private String musicUri;
	private byte reminderType;
	private int countType;
	private String localTimeZone;

	/**
	 * Sets only these five fields. The message, music, type and count fields stay null or 0, and
	 * reminderID stays 0.
	 */
	public Reminder(int babyID, int time, boolean vibrate, boolean isActive,
			String localTimeZone) {
		this.babyID = babyID;
		this.time = time;
		this.vibrate = vibrate;
		this.isActive = isActive;
		this.localTimeZone = localTimeZone;
	}


	/** cursor : 
	 <li>		0: ReminderID <br>
	 <li>		1: BabyID <br>
	 <li>		2: ReminderType <br>
	 <li>		3: Message <br>
	 <li>		4: Time <br>
	 <li>		5: predictEndTime <br>
	 <li>		6: Viberate : "1" yes <br>
	 <li>		7: Active : "1" yes <br>
	 <li>		8: Music_type <br>
	 <li>		9: Music_uri <br>
	 <li>		10: Count_Type <br>
	 <li>		11: Local time zone <br>*/
	public Reminder(Cursor cursor) {

		this.reminderID = cursor.getInt(0);
		this.babyID = cursor.getInt(1);
		// The short is cast to byte, so stored values outside -128–127 wrap; for example 200
		// becomes -56.
		this.reminderType = (byte) cursor.getShort(2);
		this.message = cursor.getString(3);
		this.time = cursor.getInt(4);
		this.predictEndTime = cursor.getLong(5);
		// The column is read as text; only exactly "1" gives true, and any other text such as "0"
		// or "true" gives false.
		this.vibrate = cursor.getString(6).equals("1") ? true : false;
		this.isActive = cursor.getString(7).equals("1") ? true : false;
		// Narrowed to byte the same way as the reminder type.
		this.musicType = (byte) cursor.getShort(8);
		this.musicUri = cursor.getString(9);
		this.countType = cursor.getInt(10);
		this.localTimeZone = cursor.getString(11);
	}

	/**
	 * Takes every field except reminderID and predictEndTime, which stay 0.
	 */
	public Reminder(int babyID, String message, int time, boolean vibrate,
			boolean isActive, byte musicType, String musicUri,
			byte reminderType, int countType, String localTimeZone) {

		this.babyID = babyID;
		this.message = message;
		this.time = time;
		this.vibrate = vibrate;
		this.isActive = isActive;
		this.musicType = musicType;
		this.musicUri = musicUri;
		this.reminderType = reminderType;
		this.countType = countType;
		this.localTimeZone = localTimeZone;
	}

	/**
	 * Same as the previous constructor plus the reminder id. predictEndTime still stays 0.
	 */
	public Reminder(int reminderID, int babyID, String message, int time,
			boolean vibrate, boolean isActive, byte musicType,
			String musicUri, byte reminderType, int countType,
			String localTimeZone) {

		this.reminderID = reminderID;
		this.babyID = babyID;
		this.message = message;
		this.time = time;
		this.vibrate = vibrate;
		this.isActive = isActive;
		this.musicType = musicType;
		this.musicUri = musicUri;
		this.reminderType = reminderType;
		this.countType = countType;
		this.localTimeZone = localTimeZone;
	}

	/**
	 * The only value-based constructor that also sets predictEndTime.
	 */
	public Reminder(int reminderID, int babyID, String message, int time,
			long predictEndTime, boolean vibrate, boolean isActive,
			byte musicType, String musicUri, byte reminderType, int countType,
			String localTimeZone) {

		this.reminderID = reminderID;
		this.babyID = babyID;
		this.message = message;
		this.time = time;
		this.predictEndTime = predictEndTime;
		this.vibrate = vibrate;
		this.isActive = isActive;
		this.musicType = musicType;
		this.musicUri = musicUri;
		this.reminderType = reminderType;
		this.countType = countType;
		this.localTimeZone = localTimeZone;
	}

	/**
	 * Leaves every field at its default: 0, false or null.
	 */
	public Reminder() {

	}


	public int getBabyID() {
		return babyID;
	}

	public int getCountType() {
		return countType;
	}

	public String getLocalTimeZone() {
		return localTimeZone;
	}

	public String getMessage() {
		return message;
	}

	public byte getMusicType() {
		return musicType;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public long getPredictEndTime() {
		return predictEndTime;
	}

	public int getReminderID() {
		return reminderID;
	}

	public byte getReminderType() {
		return reminderType;
	}

	public int getTime() {
		return time;
	}

	/**
	 * Pairs with setViberate; both use the vibrate field.
	 */
	public boolean getViberate() {
		return vibrate;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setBabyID(int babyID) {
		this.babyID = babyID;
	}

	public void setCountType(int countType) {
		this.countType = countType;
	}

	public void setLocalTimeZone(String localTimeZone) {
		this.localTimeZone = localTimeZone;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMusicType(byte musicType) {
		this.musicType = musicType;
	}

	public void setMusicUri(String musicUri) {
		this.musicUri = musicUri;
	}

	public void setPredictEndTime(long predictEndTime) {
		this.predictEndTime = predictEndTime;
	}

	public void setReminderID(int reminderID) {
		this.reminderID = reminderID;
	}

	public void setReminderType(byte reminderType) {
		this.reminderType = reminderType;
	}

	/**
	 * Sets the isActive flag that isActive() returns.
	 */
	public void setStatus(boolean isActive) {
		this.isActive = isActive;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setViberate(boolean viberate) {
		this.vibrate = viberate;
	}

}
