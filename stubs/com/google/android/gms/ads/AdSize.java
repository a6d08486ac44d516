// Stand-in for the Google Mobile Ads SDK's AdSize (ad service).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	/** Banner height in dp of the placeholder banner. */
	private static final int BANNER_HEIGHT_DP = 50;

	/** Size in dp, read by AdView. */
	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	/**
	 * A banner as wide as asked, of a fixed plain height.
	 */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
		return new AdSize(widthDp, BANNER_HEIGHT_DP);
	}
}
