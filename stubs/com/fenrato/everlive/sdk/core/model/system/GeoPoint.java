// Stand-in for the Everlive SDK's GeoPoint (cloud back-end client): a location JsonHelper reads from {"latitude", "longitude"}.
package com.fenrato.everlive.sdk.core.model.system;

public class GeoPoint {

	private double latitude;
	private double longitude;
}
