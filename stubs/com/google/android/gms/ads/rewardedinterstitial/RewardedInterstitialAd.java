// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAd (ad service): a placeholder ad, no network.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {

	private RewardedInterstitialAd() {
	}

	/**
	 * Hands a placeholder ad to the callback on the main thread.
	 */
	public static void load(Context context, String adUnitId, AdRequest adRequest,
			final RewardedInterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadCallback.onAdLoaded(new RewardedInterstitialAd());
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
