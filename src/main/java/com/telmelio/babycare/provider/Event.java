/*
 * Holds one event record for a baby, with a field for each stored column and plain getters and
 * setters. Besides the no-argument constructor, instances come from a short constructor for type,
 * times, sub type, note, amount and unit, and from two value constructors. The longer value
 * constructor delegates to the shorter one and then fills sub type, end time, amount and unit. One
 * constructor reads a database Cursor by fixed column positions, and another builds enums from raw
 * codes; both can pull a future start time back to the current clock. Fields that a constructor
 * does not set keep Java defaults: 0 for numbers and null for objects.
 */
package com.telmelio.babycare.provider;

import android.database.Cursor;

import com.telmelio.babycare.provider.EnumManager.BreastOrPumpingStatus;
import com.telmelio.babycare.provider.EnumManager.EventStatus;
import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;
import com.telmelio.babycare.provider.EnumManager.Unit;
import com.telmelio.babycare.util.PublicFunction;

public class Event {

	protected int eventID;
	protected EventType eventType;
	protected long createTime;
	protected long updateTime;
	protected EventStatus eventStatus;
	protected long startTime;
	protected long endTime;
	protected String note;
	protected int subType;
	protected String createOperator;
	protected String updateOperator;
	protected String localTimezone;
	protected float amount;
	private Unit unit;

	protected int babyID;

	protected RecordStatus recordStatus;

	/**
	 * The second and third timers each have their own start time and status. The Cursor
	 * constructor fills them from columns 15 to 18, and other constructors leave them at 0 and
	 * null.
	 */
	private long startTime1;
	private BreastOrPumpingStatus status1;

	private long startTime2;
	private BreastOrPumpingStatus status2;

	/**
	 * Only the Cursor constructor fills all three durations, from columns 12 to 14. The raw-code
	 * constructor sets duration alone.
	 */
	private long duration;
	private long duration1;
	private long duration2;

	/**
	 * In the Cursor constructor, amount1 comes from column 8, amount2 from column 11 and amount3
	 * from column 35.
	 */
	private float amount1;
	private float amount2;
	private float amount3;

	private String amountnote;
	/**
	 * Both bytes are read from int columns and narrowed with a cast, so only the low eight bits
	 * survive; a stored 300 becomes 44.
	 */
	private byte mark;
	private byte sequence;

	private String originalUri;
	private String sourceUri;

	private String other1;
	private String other2;
	private String other3;

	/**
	 * Growth measurements, filled by the Cursor constructor from columns 30 to 32.
	 */
	private float weight;
	private float height;
	private float headsize;

	private String title;

	public void setAmount1(float amount1) {
		this.amount1 = amount1;
	}

	public void setAmount2(float amount2) {
		this.amount2 = amount2;
	}

	public void setAmount3(float amount3) {
		this.amount3 = amount3;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setDuration1(long duration1) {
		this.duration1 = duration1;
	}

	public void setDuration2(long duration2) {
		this.duration2 = duration2;
	}

	public void setStartTime1(long startTime1) {
		this.startTime1 = startTime1;
	}

	public void setStatus1(BreastOrPumpingStatus status1) {
		this.status1 = status1;
	}

	public void setStartTime2(long startTime2) {
		this.startTime2 = startTime2;
	}

	public void setStatus2(BreastOrPumpingStatus status2) {
		this.status2 = status2;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setAmountNote(String amountnote) {
		this.amountnote = amountnote;
	}

	public void setMark(byte mark) {
		this.mark = mark;
	}

	public void setSequence(byte sequence) {
		this.sequence = sequence;
	}

	public void setOriginalUri(String originalUri) {
		this.originalUri = originalUri;
	}

	public void setSourceUri(String sourceUri) {
		this.sourceUri = sourceUri;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

	public void setOther2(String other2) {
		this.other2 = other2;
	}

	public void setOther3(String other3) {
		this.other3 = other3;
	}

	public Event() {

	}

	public float getAmount1() {
		return amount1;
	}

	public float getAmount2() {
		return amount2;
	}

	public float getAmount3() {
		return amount3;
	}

	public long getDuration() {
		return duration;
	}

	public long getDuration1() {
		try {
			return duration1;
		} catch (Exception e) {
			return 0;
		}

	}

	public long getDuration2() {
		try {
			return duration2;
		} catch (Exception e) {
			return 0;
		}

	}

	public long getStartTime1() {
		return startTime1;
	}

	public BreastOrPumpingStatus getStatus1() {
		return status1;
	}

	public long getStartTime2() {
		return startTime2;
	}

	public BreastOrPumpingStatus getStatus2() {
		return status2;
	}

	public int getSubType() {
		return subType;
	}

	public String getAmountNote() {
		return amountnote;
	}

	public String getLocalTimezone() {
		return localTimezone;
	}

	public byte getMark() {
		return mark;
	}

	public byte getSequence() {
		return sequence;
	}

	public String getOriginalUri() {
		return originalUri;
	}

	public String getSourceUri() {
		return sourceUri;
	}

	public String getOther1() {
		return other1;
	}

	public String getOther2() {
		return other2;
	}

	public String getOther3() {
		return other3;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public long getCreateTime() {
		try {
			return createTime;
		} catch (Exception e) {
			return 0;
		}

	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public EventStatus getEventStatus() {
		return eventStatus;
	}

	public void setEventStatus(EventStatus eventStatus) {
		this.eventStatus = eventStatus;
	}

	public long getStartTime() {
		try {
			return startTime;
		} catch (Exception e) {
			return 0;
		}

	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		try {
			return endTime;
		} catch (Exception e) {
			return 0;
		}

	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}

	public String getUpdateOperator() {
		return updateOperator;
	}

	public void setUpdateOperator(String updateOperator) {
		this.updateOperator = updateOperator;
	}

	public int getBabyID() {
		return babyID;
	}

	public void setBabyID(int babyID) {
		this.babyID = babyID;
	}

	public RecordStatus getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(RecordStatus recordDeleteStatus) {
		this.recordStatus = recordDeleteStatus;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public Unit getUnit() {

		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public void setLocalTimezone(String localTimezone) {
		this.localTimezone = localTimezone;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getHeadsize() {
		return headsize;
	}

	public void setHeadsize(float headsize) {
		this.headsize = headsize;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets only the seven given fields. The id, baby id, create and update times, statuses,
	 * operators and time zone stay at 0 or null.
	 */
	public Event(EventType eventType, long startTime, long endTime,
			int subType, String note, float amount, Unit unit) {
		this.eventType = eventType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.subType = subType;
		this.note = note;
		this.amount = amount;
		this.unit = unit;
	}

	/**
	 * Create a Event Info object,populated with the specified value
	 */
	public Event(int eventID, EventType eventType, int babyID,
			long createTime, long updateTime, long startTime, long endTime,
			String note, int subType, String localTimezone,
			EventStatus eventStatus, RecordStatus recordStatus, float amount, Unit unit,
			String createOperator, String updateOperator) {
		// Delegation must be the first statement of a Java constructor. The four fields that the
		// shorter constructor does not accept are therefore assigned after it returns.
		this(eventID, eventType, babyID,
				createTime, updateTime, startTime, note, localTimezone,
				eventStatus, recordStatus, createOperator, updateOperator);
		this.subType = subType;
		this.endTime = endTime;
		this.amount = amount;
		this.unit = unit;
	}

	/**
	 * Create a Event Info object, populated with a Cursor
	 * 
	 * 0: eventid
	 * 
	 * 1: eventtype
	 * 
	 * 2: babyid
	 * 
	 * 3: createtime
	 * 
	 * 4: updatetime
	 * 
	 * 5: starttime
	 * 
	 * 6: endtime
	 * 
	 * 7: amount(startSideAndAmount)
	 * 
	 * 8: amount1(endSideAndAmount)
	 * 
	 * 9: unit
	 * 
	 * 10: subtype
	 * 
	 * 11: amount2(previousSideAndAmount)
	 * 
	 * 12: duration
	 * 
	 * 13: duration1(PreviousTimeDuration)
	 * 
	 * 14: duration2(NextTimeDuration)
	 * 
	 * 15: startTime1(NextTimeStartTime)
	 * 
	 * 16: status1(NextTimeStatus)
	 * 
	 * 17: startTime2(PreviousTimeStartTime)
	 * 
	 * 18: status2(PreviousTimeStatus)
	 * 
	 * 19: sequence
	 * 
	 * 20: note
	 * 
	 * 21: eventstatus
	 * 
	 * 22: sourceuri
	 * 
	 * 23: originaluri
	 * 
	 * 24: recordstatus
	 * 
	 * 25: localtimezone
	 * 
	 * 26: createoperato
	 * 
	 * 27: updateoperato
	 * 
	 * 28: mark
	 * 
	 * 29: title
	 * 
	 * 30: weight
	 * 
	 * 31: height
	 * 
	 * 32: heanSize
	 * 
	 * 33: other1
	 * 
	 * 34: other2
	 * 
	 * 35: other3(pumpingVolume)
	 * 
	 * @param cursor
	 */
	public Event(Cursor cursor,boolean compareFuture) {
		// Columns are read by position, so the query behind this cursor must return them in
		// exactly the documented order. The cursor must already be positioned on a row.
		this.eventID = cursor.getInt(0);
		// The stored code is used as an index into values(). This agrees with getEventType only
		// because codes equal ordinals. A code outside 0 to 16 throws
		// ArrayIndexOutOfBoundsException instead of yielding null.
		this.eventType = EventType.values()[cursor.getShort(1)];
		this.babyID = cursor.getInt(2);
		this.createTime = cursor.getLong(3);
		this.updateTime = cursor.getLong(4);
		this.startTime = cursor.getLong(5);
		this.endTime = cursor.getLong(6);
		this.amount = cursor.getFloat(7);
		this.amount1 = cursor.getFloat(8);
		this.unit = PublicFunction.getUnitByValue(cursor.getShort(9));
		this.subType = cursor.getInt(10);
		this.amount2 = cursor.getFloat(11);
		this.duration = cursor.getLong(12);
		this.duration1 = cursor.getLong(13);
		this.duration2 = cursor.getLong(14);
		this.startTime1 = cursor.getLong(15);
		// Ordinal lookup, where 0 is STOP, 1 is PAUSE and 2 is ONGOING. Any other value throws,
		// and the same applies to status2 below.
		this.status1 = BreastOrPumpingStatus.values()[cursor.getInt(16)];
		this.startTime2 = cursor.getLong(17);
		this.status2 = BreastOrPumpingStatus.values()[cursor.getInt(18)];
		this.sequence = (byte) cursor.getInt(19);
		this.note = cursor.getString(20);
		// EventStatus accepts 0 to 2 and RecordStatus below accepts 0 or 1, both by ordinal; any
		// other value throws.
		this.eventStatus = EventStatus.values()[cursor.getInt(21)];
		this.sourceUri = cursor.getString(22);
		this.originalUri = cursor.getString(23);
		this.recordStatus = RecordStatus.values()[cursor.getInt(24)];
		this.localTimezone = cursor.getString(25);
		this.createOperator = cursor.getString(26);
		this.updateOperator = cursor.getString(27);
		this.mark = (byte) cursor.getInt(28);
		this.title = cursor.getString(29);
		this.weight = cursor.getFloat(30);
		this.height = cursor.getFloat(31);
		this.headsize = cursor.getFloat(32);
		// Column 35 is read as a short and widened to float, so amount3 holds a whole number.
		// Columns 33 and 34 are not read here, and other1 to other3 stay null.
		this.amount3 = cursor.getShort(35);
		
		// The clamp applies only when compareFuture is true. A start time later than the current
		// clock is pulled back to now, and createTime is set to the same instant. With now at
		// 1,000,000 and a stored start of 1,060,000, both become 1,000,000. endTime, updateTime
		// and the durations keep their stored values.
		long currentTime = System.currentTimeMillis();
		if(compareFuture){
		if(this.startTime>currentTime){

			this.startTime=currentTime;
			this.createTime = currentTime;;
				
		}
		}
	}

	/**
	 * Create a Event Info object, populated with the specified value
	 */
	public Event(int eventID, EventType eventType, int babyID,
			long createTime, long updateTime, long startTime, String note,
			String localTimezone, EventStatus eventStatus,
			RecordStatus recordStatus, String createOperator,
			String updateOperator) {
		// Sets only the columns common to every event. Sub type, end time, amount and unit stay at
		// their defaults unless the longer overload fills them.
		this.eventID = eventID;
		this.eventType = eventType;
		this.babyID = babyID;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.startTime = startTime;
		this.note = note;
		this.localTimezone = localTimezone;
		this.eventStatus = eventStatus;
		this.recordStatus = recordStatus;
		this.createOperator = createOperator;
		this.updateOperator = updateOperator;
	}

	public Event(int eventID, short eventTypeValue, int babyID,
			long createTime, long updateTime, long startTime, long endTime,
			String note, String createOperator, String updateOperator,
			short eventStausValue, float amount, int unitValue, int subType,boolean compareFuture,long duration) {

		this.eventID = eventID;
		// The raw codes are used as ordinals: eventTypeValue must be 0 to 16, eventStausValue 0 to
		// 2 and unitValue 0 to 13. Anything else, including a negative value, throws
		// ArrayIndexOutOfBoundsException.
		this.eventType = EventType.values()[eventTypeValue];
		this.babyID = babyID;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.note = note;
		this.createOperator = createOperator;
		this.updateOperator = updateOperator;
		this.eventStatus = EventStatus.values()[eventStausValue];
		this.amount = amount;
		this.unit = Unit.values()[unitValue];
		this.subType = subType;
		// duration is the only timer field this constructor sets. recordStatus, localTimezone, the
		// second and third timers and the extra amounts stay null or 0.
		this.duration=duration;
		// Uses the same future clamp as the Cursor constructor: when compareFuture is true and
		// startTime is ahead of now, both startTime and createTime become now.
		long currentTime = System.currentTimeMillis();
		if(compareFuture){
		if(this.startTime>currentTime){

			this.startTime=currentTime;
			this.createTime = currentTime;;
				
		}
		}


	}

}
