/*
 * Wraps the Google Mobile Ads load and show calls for each format behind one LoadCallback
 * interface. Each load method checks isAdsEnabled and then, except loadRewardedBypassGating,
 * AdGating.shouldShowAds. A refusal is reported through onFailed with a LoadAdError whose message
 * is "disabled" or "gated", so callers handle refusals and SDK failures on one path. The rewarded
 * show methods grant the no-ads-today reward through NoAdsTodayManager, which makes shouldShowAds
 * refuse gated loads for the rest of that day.
 */
package com.telmelio.babycare.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class AdManager {

    /**
     * onFailed receives both refusals made here (code 0, message "disabled" or "gated") and errors
     * reported by the SDK. Callers can tell them apart by the message.
     */
    public interface LoadCallback<T> {
        void onLoaded(T ad);
        void onFailed(LoadAdError error);
    }

    private static LoadAdError disabledError() {
        // Code 0, empty domain, no cause and no response info, the same shape as the "gated"
        // errors below.
        return new LoadAdError(0, "disabled", "", null, null);
    }

    public static void ensureInit(Context ctx) {
        if (!isAdsEnabled()) return;
        // The completion listener does nothing, and the load methods do not wait for
        // initialization to finish.
        MobileAds.initialize(ctx, initializationStatus -> {});
    }

    // Interstitial (使用 load with ctx)
    public static void loadInterstitial(Context ctx, LoadCallback<InterstitialAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        // 檢查是否應該顯示廣告
        if (!AdGating.shouldShowAds(ctx)) {
            cb.onFailed(new LoadAdError(0, "gated", "", null, null));
            return;
        }

        AdRequest req = new AdRequest.Builder().build();
        InterstitialAd.load(ctx, AdIds.interstitial(), req, new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(@NonNull InterstitialAd ad) { cb.onLoaded(ad); }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
        });
    }

    // Rewarded
    public static void loadRewarded(Context ctx, LoadCallback<RewardedAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        // 檢查是否應該顯示廣告
        if (!AdGating.shouldShowAds(ctx)) {
            cb.onFailed(new LoadAdError(0, "gated", "", null, null));
            return;
        }
        AdRequest req = new AdRequest.Builder().build();
        RewardedAd.load(ctx, AdIds.rewarded(), req, new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(@NonNull RewardedAd ad) { cb.onLoaded(ad); }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
        });
    }

    /**
     * Skips AdGating entirely, so it loads even while a no-ads-today reward, a purchase session or
     * Pro status would make shouldShowAds refuse.
     */
    public static void loadRewardedBypassGating(Context ctx, LoadCallback<RewardedAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        AdRequest req = new AdRequest.Builder().build();
        RewardedAd.load(ctx, AdIds.rewarded(), req, new RewardedAdLoadCallback() {
            @Override public void onAdLoaded(@NonNull RewardedAd ad) { cb.onLoaded(ad); }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
        });
    }

    public static void showRewarded(Activity activity, RewardedAd ad, Runnable onReward) {
        if (!isAdsEnabled()) return;
        // The award runs in the earned-reward listener, so closing the ad before earning the
        // reward grants nothing. The activity doubles as the Context for the preferences write.
        ad.show(activity, _r -> {
            NoAdsTodayManager.awardNoAdsToday(activity);
            if (onReward != null) onReward.run();
        });
    }

    /**
     * Same gate as loadRewarded. For a caller who already holds today's reward, this load fails
     * with "gated".
     */
    public static void loadRewardedInterstitial(Context ctx, LoadCallback<RewardedInterstitialAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        if (!AdGating.shouldShowAds(ctx)) {
            cb.onFailed(new LoadAdError(0, "gated", "", null, null));
            return;
        }
        AdRequest req = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(ctx, AdIds.rewardedInterstitial(), req,
                new RewardedInterstitialAdLoadCallback() {
                    @Override public void onAdLoaded(@NonNull RewardedInterstitialAd ad) { cb.onLoaded(ad); }
                    @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
                });
    }

    public static void showRewardedInterstitial(Activity activity, RewardedInterstitialAd ad, Runnable onReward) {
        if (!isAdsEnabled()) return;
        ad.show(activity, _r -> {
            // 獎勵：今日免廣告
            NoAdsTodayManager.awardNoAdsToday(activity);
            if (onReward != null) onReward.run();
        });
    }

    // Native
    public static void loadNative(Context ctx, LoadCallback<NativeAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        // 檢查是否應該顯示廣告
        if (!AdGating.shouldShowAds(ctx)) {
            cb.onFailed(new LoadAdError(0, "gated", "", null, null));
            return;
        }

        AdLoader loader = new AdLoader.Builder(ctx, AdIds.nativeAdvanced())
                .forNativeAd(cb::onLoaded)
                .withAdListener(new AdListener() {
                    @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    // App Open
    public static void loadAppOpen(Context ctx, LoadCallback<AppOpenAd> cb) {
        if (!isAdsEnabled()) { cb.onFailed(disabledError()); return; }
        // 檢查是否應該顯示廣告
        if (!AdGating.shouldShowAds(ctx)) {
            cb.onFailed(new LoadAdError(0, "gated", "", null, null));
            return;
        }

        AdRequest req = new AdRequest.Builder().build();
        // Requests portrait orientation. The launch threshold, once-per-session and baby-creation
        // rules from AdGating.shouldShowAppOpenAd are not applied here.
        AppOpenAd.load(ctx, AdIds.appOpen(), req, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override public void onAdLoaded(@NonNull AppOpenAd ad) { cb.onLoaded(ad); }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError e) { cb.onFailed(e); }
        });
    }

    private static boolean isAdsEnabled() {
        // 廣告永遠啟用
        return true;
    }
}
