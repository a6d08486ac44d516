/*
 * Wraps a photo as an Event, with three constructors that fill more or fewer of the inherited
 * Event fields and a getter that reads the photo path back from the source uri.
 */
package com.telmelio.babycare.provider;

import com.telmelio.babycare.provider.EnumManager.EventType;
import com.telmelio.babycare.provider.EnumManager.RecordStatus;

/**
 * A photo event row. The photo path is the event's source uri (column sourceuri).
 */
public class BabyPhoto extends Event {

	/**
	 * Sets neither babyID nor startTime, so both keep whatever Event gives them.
	 */
	public BabyPhoto(String note, long createTime, int eventID, String photoUri) {
		this.note = note;
		this.createTime = createTime;
		this.eventID = eventID;
		setSourceUri(photoUri);
	}

	public BabyPhoto(int babyID, int eventID, long createTime, String note,
			String photoUri) {
		this.babyID = babyID;
		this.eventID = eventID;
		this.createTime = createTime;
		this.note = note;
		setSourceUri(photoUri);
	}

	/**
	 * Fills every field this class sets, including the original uri and the record status and
	 * operators.
	 */
	public BabyPhoto(int babyID, int eventID, long startTime, long createTime,
			String note, String photoUri, EventType eventType, long updateTime,
			String originalUri, String localTimezone, RecordStatus recordStatus,
			String createOperator, String updateOperator) {
		this.babyID = babyID;
		this.eventID = eventID;
		this.startTime = startTime;
		this.createTime = createTime;
		this.note = note;
		setSourceUri(photoUri);
		this.eventType = eventType;
		this.updateTime = updateTime;
		setOriginalUri(originalUri);
		this.localTimezone = localTimezone;
		this.recordStatus = recordStatus;
		this.createOperator = createOperator;
		this.updateOperator = updateOperator;
	}

	/**
	 * Returns whatever setSourceUri last stored.
	 */
	public String getPhotoUri() {
		return getSourceUri();
	}
}
