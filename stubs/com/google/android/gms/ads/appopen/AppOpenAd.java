// Stand-in for the Google Mobile Ads SDK's AppOpenAd (ad service): a placeholder ad, no network.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

	public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

	private FullScreenContentCallback fullScreenContentCallback;

	private AppOpenAd() {
	}

	/**
	 * Hands a placeholder ad to the callback on the main thread; the orientation changes nothing.
	 */
	public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
			final AppOpenAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadCallback.onAdLoaded(new AppOpenAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
		this.fullScreenContentCallback = fullScreenContentCallback;
	}

	/**
	 * The placeholder has nothing to show: it reports itself shown, then dismissed.
	 */
	public void show(Activity activity) {
		if (fullScreenContentCallback != null) {
			fullScreenContentCallback.onAdShowedFullScreenContent();
			fullScreenContentCallback.onAdDismissedFullScreenContent();
		}
	}

	public abstract static class AppOpenAdLoadCallback {

		public void onAdLoaded(AppOpenAd ad) {
		}

		public void onAdFailedToLoad(LoadAdError error) {
		}
	}
}
