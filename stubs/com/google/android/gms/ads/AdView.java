// Stand-in for the Google Mobile Ads SDK's AdView (ad service): a plain view showing the word "Ad", no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The placeholder banner takes the size's height.
	 */
	public void setAdSize(AdSize adSize) {
		setMinHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	/**
	 * The placeholder is the same for every ad unit.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * The placeholder is there already; the listener hears of the load on the main thread.
	 */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
