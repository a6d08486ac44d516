// Stand-in for the Everlive SDK's DateTimeValuesProcessing (cloud back-end client): the time zone dates are written in.
package com.fenrato.everlive.sdk.core;

public enum DateTimeValuesProcessing {
	Utc,
	Local
}
