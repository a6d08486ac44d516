// Stand-in for the Google Mobile Ads SDK's MobileAds (ad service; no network here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	private MobileAds() {
	}

	/**
	 * Nothing to set up: the listener is told on the main thread that initialisation is done.
	 */
	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete(new InitializationStatus());
			}
		});
	}

	/**
	 * The stand-in serves only placeholder ads, so a request configuration changes nothing.
	 */
	public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
	}
}
