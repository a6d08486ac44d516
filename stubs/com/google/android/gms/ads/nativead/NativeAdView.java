// Stand-in for the Google Mobile Ads SDK's NativeAdView (ad service): a plain FrameLayout around the ad's views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The placeholder ad counts no clicks or impressions, so the asset views it is given are not kept:
 * the layout's own views show the texts the project's code puts in them.
 */
public class NativeAdView extends FrameLayout {

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
	}

	public void setBodyView(View view) {
	}

	public void setAdvertiserView(View view) {
	}

	public void setCallToActionView(View view) {
	}

	public void setIconView(View view) {
	}

	public void setMediaView(MediaView mediaView) {
	}

	public void setNativeAd(NativeAd nativeAd) {
	}
}
