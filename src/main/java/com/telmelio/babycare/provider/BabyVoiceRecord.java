package com.telmelio.babycare.provider;

/**
 * A voice record event row. The recording's path is the event's source uri (column sourceuri).
 */
public class BabyVoiceRecord extends Event {

	/**
	 * The one time is the record's create, update and start time (insertRecord writes the
	 * create and update times, and the create time as start time).
	 */
	public BabyVoiceRecord(int babyID, int eventID, long createTime, String note,
			String recordUri) {
		this.babyID = babyID;
		this.eventID = eventID;
		this.createTime = createTime;
		this.updateTime = createTime;
		this.startTime = createTime;
		this.note = note;
		setSourceUri(recordUri);
	}

	public String getRecordUri() {
		return getSourceUri();
	}
}
