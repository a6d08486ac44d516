// Stand-in for the Google Mobile Ads SDK's RequestConfiguration (ad service).
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

	private RequestConfiguration() {
	}

	public static class Builder {

		/**
		 * Test devices matter only to a real ad server; the stand-in serves placeholders to all.
		 */
		public Builder setTestDeviceIds(List<String> testDeviceIds) {
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}
