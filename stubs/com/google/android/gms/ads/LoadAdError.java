// Stand-in for the Google Mobile Ads SDK's LoadAdError (ad service).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	/**
	 * Only the message is kept: the project's code reads nothing else from a load error.
	 */
	public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
		super(message);
	}
}
