// Stand-in for the Everlive SDK's EverliveConnectionSettings (cloud back-end client): the date settings JsonHelper reads.
package com.fenrato.everlive.sdk.core;

/**
 * Answers each date setting with a fixed UTC choice that nothing in this class can change.
 */
public class EverliveConnectionSettings {

	private final DateTimeValuesProcessing inBoundDateTimeProcessing = DateTimeValuesProcessing.Utc;
	private final DateTimeValuesProcessing outBoundDateTimeProcessing = DateTimeValuesProcessing.Utc;
	private final DateTimeUnspecifiedHandling dateTimeUnspecifiedHandling = DateTimeUnspecifiedHandling.AsUtc;

	public DateTimeValuesProcessing getInBoundDateTimeProcessing() {
		return inBoundDateTimeProcessing;
	}

	public DateTimeValuesProcessing getOutBoundDateTimeProcessing() {
		return outBoundDateTimeProcessing;
	}

	public DateTimeUnspecifiedHandling getDateTimeUnspecifiedHandling() {
		return dateTimeUnspecifiedHandling;
	}
}
