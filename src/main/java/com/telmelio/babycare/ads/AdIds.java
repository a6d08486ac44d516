/*
 * Supplies the ad unit id strings that AdManager passes to the Google Mobile Ads load calls, one
 * accessor per ad format.
 */
package com.telmelio.babycare.ads;

public final class AdIds {
    private AdIds() {}

    private static final String PROD_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    private static final String PROD_REWARDED = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID";
    private static final String PROD_REWARDED_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_INTERSTITIAL_AD_UNIT_ID";
    private static final String PROD_NATIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID";
    private static final String PROD_APP_OPEN = "ca-app-pub-XXXXXXXXXXXXXXXX/APP_OPEN_AD_UNIT_ID";

    private static final String TEST_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    private static final String TEST_REWARDED = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID";
    private static final String TEST_REWARDED_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_INTERSTITIAL_AD_UNIT_ID";
    private static final String TEST_NATIVE = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID";
    private static final String TEST_APP_OPEN = "ca-app-pub-XXXXXXXXXXXXXXXX/APP_OPEN_AD_UNIT_ID";

    /**
     * Each accessor returns the PROD_ constant for its format. AdManager passes interstitial to
     * InterstitialAd.load, rewarded to RewardedAd.load, rewardedInterstitial to
     * RewardedInterstitialAd.load, nativeAdvanced to AdLoader.Builder and appOpen to
     * AppOpenAd.load.
     */
    public static String interstitial() { return PROD_INTERSTITIAL; }
    public static String rewarded() { return PROD_REWARDED; }
    public static String rewardedInterstitial() { return PROD_REWARDED_INTERSTITIAL; }
    public static String nativeAdvanced() { return PROD_NATIVE; }
    public static String appOpen() { return PROD_APP_OPEN; }
}
