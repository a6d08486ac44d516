// Stand-in for the Google Mobile Ads SDK's NativeAd (ad service): a placeholder native ad with plain texts.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {

	public String getHeadline() {
		return "Ad";
	}

	public String getBody() {
		return "Advertisement";
	}

	public String getAdvertiser() {
		return "Advertiser";
	}

	public String getCallToAction() {
		return "Open";
	}

	public Image getIcon() {
		return new Image();
	}

	public MediaContent getMediaContent() {
		return new MediaContent();
	}

	public interface OnNativeAdLoadedListener {

		void onNativeAdLoaded(NativeAd nativeAd);
	}

	/**
	 * The placeholder icon: a plain grey square.
	 */
	public static class Image {

		public Drawable getDrawable() {
			return new ColorDrawable(Color.LTGRAY);
		}
	}
}
