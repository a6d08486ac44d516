// Stand-in for the Everlive SDK's DateTimeUnspecifiedHandling (cloud back-end client): how a date read without a zone offset is taken.
package com.fenrato.everlive.sdk.core;

public enum DateTimeUnspecifiedHandling {
	AsUtc,
	AsLocal
}
