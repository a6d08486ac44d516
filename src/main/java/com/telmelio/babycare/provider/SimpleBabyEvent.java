package com.telmelio.babycare.provider;

/**
 * The id and the type of one event row, as listed by DataCenter.getSimpleBabyEvents.
 */
public class SimpleBabyEvent {

	private int eventId;
	private int eventTypeId;

	public SimpleBabyEvent(int eventId, int eventTypeId) {
		this.eventId = eventId;
		this.eventTypeId = eventTypeId;
	}

	public int getEventId() {
		return eventId;
	}

	public int getEventTypeId() {
		return eventTypeId;
	}
}
