// Stand-in for the Google Mobile Ads SDK's AdLoader (ad service): delivers one placeholder native ad, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

	private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

	private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener) {
		this.nativeAdLoadedListener = nativeAdLoadedListener;
	}

	/**
	 * Hands a placeholder native ad to the listener on the main thread.
	 */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				nativeAdLoadedListener.onNativeAdLoaded(new NativeAd());
			}
		});
	}

	public static class Builder {

		private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			this.nativeAdLoadedListener = listener;
			return this;
		}

		/**
		 * The placeholder load never fails, so the listener is never called.
		 */
		public Builder withAdListener(AdListener adListener) {
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(nativeAdLoadedListener);
		}
	}
}
