package com.telmelio.babycare.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

/**
 * Helper for loading adaptive banner ads into a container.
 */
public class AdUtil {

    private static final String DEFAULT_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    protected static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";

    /**
     * Uses DEFAULT_AD_UNIT_ID as the ad unit.
     */
    public static void loadBanner(FrameLayout adContainerView, Context context) {
        loadBanner(adContainerView, DEFAULT_AD_UNIT_ID, context);
    }

    /**
     * The container stays hidden until a banner loads. The size is chosen only after layout, once
     * the container's width is known.
     */
    public static void loadBanner(final FrameLayout adContainerView, final String adUnitId, Context context) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, initializationStatus -> {});

        // Set your test devices. Check your logcat output for the hashed device ID to
        // get test ads on a physical device.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList(TEST_DEVICE_ID))
                        .build());

        // Hide AD container if still loading BANNER
        adContainerView.setVisibility(View.GONE);

        // Create an ad view.
        final AdView adView = new AdView(context);
        // The ad view is added while still hidden, so the container gets a layout pass before any
        // ad is requested.
        adContainerView.addView(adView);
        adView.setAdListener(new AdListener() {

            /** Called when an ad is loaded. */
            @Override
            public void onAdLoaded() {
                // Set Container to be visible when ad is loaded.
                adContainerView.setVisibility(View.VISIBLE);
            }

            /** Called when an ad request failed. */
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Hidden again on failure, so no empty space is left where the banner would be.
                adContainerView.setVisibility(View.GONE);
            }
        });

        // Create an extra listener to make sure that the size of banner is adaptive.
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // Global layout can fire many times. The listener removes itself after
                            // the first run, so the unit id is set and an ad requested only once,
                            // since AdView accepts its unit id only once.
                            @Override
                            public void onGlobalLayout() {
                                // Gets the ad size
                                AdSize adSize = getAdSize(adContainerView, context);

                                // Set the adSize (width/height) for the ad.
                                adView.setAdSize(adSize);

                                // Start loading the ad in the background.
                                adView.setAdUnitId(adUnitId);

                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);

                                // Nessesary so that the listener is removed when no longer used.
                                adContainerView
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });
    }

    /**
     * The method call to analyze the needed size of the Banner Ad banner. In this method 'view'
     * acts as a param to know the width of the adView when needed.
     */
    public static AdSize getAdSize(FrameLayout view, Context context) {
        // Determine the screen width to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        float adWidthPixels = view.getWidth();

        // The final width is converted from pixels to dp, for example 1080 px at density 2.75
        // gives 392 dp. On API 30 and up the context must be an Activity, or the cast throws.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics =
                    ((Activity) context).getWindowManager().getCurrentWindowMetrics();

            Rect bounds = windowMetrics.getBounds();

            // A width of 0 means the container has not been laid out yet, so the full window width
            // is used.
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
        } else {
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

            // Below API 30 the display width in pixels serves as the fallback.
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Screen bounds from the display metrics
            Rect bounds =
                    new Rect(
                            0,
                            0,
                            outMetrics.widthPixels,
                            outMetrics.heightPixels);
        }

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (adWidthPixels / context.getResources().getDisplayMetrics().density));
    }
}
