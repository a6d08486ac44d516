package com.telmelio.babycare.provider;

import android.database.Cursor;

import com.telmelio.babycare.provider.EnumManager.BreastOrPumpingStatus;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;

/**
 * Event subtype for breastfeeding and pumping records: per-side durations, start times and
 * statuses, a sequence byte, a cached left-plus-right total and a pumping value string.
 */
public class BreastAndPumpingMilk extends Event {
	

	private long leftBreastDuration;
	private long leftBreastStartTime;
	private BreastOrPumpingStatus leftBreastStatus;
	private long rightBreastDuration;
	private long rightBreastStartTime;
	private BreastOrPumpingStatus rightBreastStatus;
	private byte sequence;

	private long leftRightTotalDuration;// sum of the left and right durations
	private String PumpingMilkValue;
	
	
	/**
	 * Constructor.
	 * 
	 * @param cursor
	 *            A cursor of notes.
	 */
	public BreastAndPumpingMilk(Cursor cursor) {
		// Columns are read by fixed position: 0-10 are the base event, 11-17 the breast fields, 19
		// the sub type and 20 the amount. Column 18 is not read. Reordering the query columns
		// breaks this constructor.
		eventID = cursor.getInt(0);
		eventType = EventType.values()[cursor.getShort(1)];
		babyID = cursor.getInt(2);
		createTime = cursor.getLong(3);
		updateTime = cursor.getLong(4);
		startTime = cursor.getLong(5);
		endTime = cursor.getLong(6);
		note = cursor.getString(7);
		createOperator = cursor.getString(8);
		updateOperator = cursor.getString(9);
		eventStatus = EventStatus.values()[cursor.getShort(10)];
		
		leftBreastDuration = cursor.getLong(11);
		leftBreastStartTime = cursor.getLong(12);
		// Statuses are stored as enum ordinals, so reordering BreastOrPumpingStatus changes the
		// meaning of stored rows. An ordinal outside the enum throws
		// ArrayIndexOutOfBoundsException.
		leftBreastStatus = BreastOrPumpingStatus.values()[cursor.getShort(13)];
		rightBreastDuration = cursor.getLong(14);
		rightBreastStartTime = cursor.getLong(15);		
		rightBreastStatus = BreastOrPumpingStatus.values()[cursor.getShort(16)];
		// Narrowed to byte, so values above 127 wrap; for example, 200 becomes -56.
		sequence = (byte) cursor.getShort(17);

		// The total is computed once from columns 11 and 14; for example, 300000 + 420000 =
		// 720000. Later setters do not refresh it.
		leftRightTotalDuration  = cursor.getLong(11) + cursor.getLong(14);		
		subType = cursor.getInt(19);
		amount = cursor.getFloat(20);
	}
	
	/**
	 * Copies only the base event fields and subType. Breast durations and start times stay 0, the
	 * statuses stay null, and amount and the pumping value are not copied.
	 */
	public BreastAndPumpingMilk(Event loe) {
		eventID = loe.getEventID();
		eventType = loe.getEventType();
		babyID = loe.getBabyID();
		createTime = loe.getCreateTime();
		updateTime = loe.getUpdateTime();
		startTime = loe.getStartTime();
		endTime = loe.getEndTime();
		note = loe.getNote();
		createOperator = loe.getCreateOperator();
		updateOperator = loe.getUpdateOperator();
		eventStatus = loe.getEventStatus();
		
		subType = loe.getSubType();
		
	}
	
	/**
	 * Constructor.
	 * 
	 * 
	 * @param eventID
	 *            The id of note.
	 * @param eventType
	 *            The note type
	 * @param babyID
	 *            The id of baby
	 * @param createTime
	 *            Create time
	 * @param updateTime
	 *            The latest update time
	 * @param startTime
	 *            The event start time
	 * @param note
	 *            The note of event
	 * @param subType
	 *            The sub type of item
	 * @param createOperator
	 *            The creator of this note
	 * @param eventStatus
	 *            The state of event 
	 * @param recordStatus
	 *            The record status of event
	 * @param leftBreastStartTime
	 *            The start time of left breastfeed
	 * @param leftBreastStatus
	 *            The status of left breastfeed
	 * @param leftBreastDuration
	 *            The duration of left breastfeed
	 * @param rightBreastStartTime
	 *            The start time of right breastfeed
	 * @param rightBreastStatus
	 *            The status of right breastfeed
	 * @param rightBreastDuration
	 *            The duration of right breastfeed          
	 * @param updateOperator
	 *            The latest updator of this note
	 * @param reserve2
	 *            Reserved value passed to the base event
	 */
	public BreastAndPumpingMilk(int eventID, EventType eventType, int babyID,
			long createTime, long updateTime, long startTime, long endTime,
			String note, int subType, String createOperator,
			EventStatus eventStatus, RecordStatus recordStatus,
			long leftBreastStartTime, BreastOrPumpingStatus leftBreastStatus,
			long leftBreastDuration, long rightBreastStartTime,
			BreastOrPumpingStatus rightBreastStatus, long rightBreastDuration,
			byte sequence, String updateOperator, String reserve2) {
		super(eventID, eventType, babyID, createTime, updateTime, startTime,
				note, createOperator, eventStatus, recordStatus, updateOperator,
				reserve2);
		this.subType = subType;
		// endTime is not among the super call's arguments, so it is assigned here.
		this.endTime = endTime;
		this.leftBreastDuration = leftBreastDuration;
		this.leftBreastStartTime = leftBreastStartTime;
		this.leftBreastStatus = leftBreastStatus;
		this.rightBreastDuration = rightBreastDuration;
		this.rightBreastStartTime = rightBreastStartTime;
		this.rightBreastStatus = rightBreastStatus;
		this.sequence = sequence;
		// Cached sum of the two durations. It stays fixed when either duration is changed later.
		this.leftRightTotalDuration = leftBreastDuration + rightBreastDuration;

	}
	
	/**
	 * Leaves all breast fields at 0 or null and the total at 0.
	 */
	public BreastAndPumpingMilk() {
		super();
	}

	/**
	 * @return the duration of left breast
	 */
	public long getLeftBreastDuration() {
		return leftBreastDuration;
	}

	/**
	 * @return the start time of left breast
	 */
	public long getLeftBreastStartTime() {
		return leftBreastStartTime;
	}

	/**
	 * @return the status of left breast
	 */
	public BreastOrPumpingStatus getLeftBreastStatus() {
		return leftBreastStatus;
	}

	/**
	 * Returns the cached total rather than recomputing the left and right durations.
	 */
	public long getLeftRightTotalDuration() {
		return leftRightTotalDuration;
	}


	/**
	 * Null unless setPumpingMilkValue has been called, since no constructor assigns it.
	 */
	public String getPumpingMilkValue() {
		return PumpingMilkValue;
	}



	/**
	 * @return the duration of right breast
	 */
	public long getRightBreastDuration() {
		return rightBreastDuration;
	}

	/**
	 * @return the start time of right breast
	 */
	public long getRightBreastStartTime() {
		return rightBreastStartTime;
	}

	/**
	 * @return the status of right breast
	 */
	public BreastOrPumpingStatus getRightBreastStatus() {
		return rightBreastStatus;
	}

	/**
	 * @return the sequence
	 */
	@Override
	public byte getSequence() {
		return sequence;
	}

	/**
	 * @param leftBreastDuration
	 *            the duration to set
	 */
	public void setLeftBreastDuration(long leftBreastDuration) {
		// Does not update leftRightTotalDuration. Callers that change a duration must also set the
		// total.
		this.leftBreastDuration = leftBreastDuration;
	}

	/**
	 * @param leftBreastStartTime
	 *            the start time to set
	 */
	public void setLeftBreastStartTime(long leftBreastStartTime) {
		this.leftBreastStartTime = leftBreastStartTime;
	}

	/**
	 * @param leftBreastStatus
	 *            the status to set
	 */
	public void setLeftBreastStatus(BreastOrPumpingStatus leftBreastStatus) {
		this.leftBreastStatus = leftBreastStatus;
	}

	/**
	 * Nothing checks this value against the left and right durations. The caller keeps them
	 * consistent.
	 */
	public void setLeftRightTotalDuration(long leftRightTotalDuration) {
		this.leftRightTotalDuration = leftRightTotalDuration;
	}


	public void setPumpingMilkValue(String pumpingMilkValue) {
		PumpingMilkValue = pumpingMilkValue;
	}

	/**
	 * @param rightBreastDuration
	 *            the duration to set
	 */
	public void setRightBreastDuration(long rightBreastDuration) {
		this.rightBreastDuration = rightBreastDuration;
	}

	/**
	 * @param rightBreastStartTime
	 *            the start time to set
	 */
	public void setRightBreastStartTime(long rightBreastStartTime) {
		this.rightBreastStartTime = rightBreastStartTime;
	}

	/**
	 * @param rightBreastStatus
	 *            the status to set
	 */
	public void setRightBreastStatus(BreastOrPumpingStatus rightBreastStatus) {
		this.rightBreastStatus = rightBreastStatus;
	}

	/**
	 * @param sequence
	 *            the sequence to set
	 */
	@Override
	public void setSequence(byte sequence) {
		this.sequence = sequence;
	}
	
	
	
}
