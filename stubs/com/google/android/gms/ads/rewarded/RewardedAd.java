// Stand-in for the Google Mobile Ads SDK's RewardedAd (ad service): a placeholder ad, no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

	private RewardedAd() {
	}

	/**
	 * Hands a placeholder ad to the callback on the main thread.
	 */
	public static void load(Context context, String adUnitId, AdRequest adRequest,
			final RewardedAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadCallback.onAdLoaded(new RewardedAd());
			}
		});
	}

	/**
	 * The placeholder has nothing to show: the reward is earned at once.
	 */
	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
	}
}
