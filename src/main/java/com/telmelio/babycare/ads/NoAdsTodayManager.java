/*
 * Stores a one-day ad-free reward as the date it was granted. awardNoAdsToday writes today's
 * yyyyMMdd key, and isNoAdsToday compares the stored key with today's, so the reward lapses once
 * the device's local date changes.
 */
package com.telmelio.babycare.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class NoAdsTodayManager {
    private NoAdsTodayManager() {}

    private static final String KEY_LAST_NO_ADS_DAY = "last_no_ads_day";

    public static boolean isNoAdsToday(Context ctx) {
        String today = todayKey();
        SharedPreferences sp = ctx.getSharedPreferences(BabyCarePlus.SECRET_PREFS_NAME, Context.MODE_PRIVATE);
        // Null when no reward was ever granted. today.equals(null) is false, so there are no
        // ads-free days by default.
        String last = sp.getString(KEY_LAST_NO_ADS_DAY, null);
        return today.equals(last);
    }

    public static void awardNoAdsToday(Context ctx) {
        String today = todayKey();
        SharedPreferences sp = ctx.getSharedPreferences(BabyCarePlus.SECRET_PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LAST_NO_ADS_DAY, today).apply();
    }

    private static String todayKey() {
        // Uses the default locale and the default time zone, so the day boundary is the device's
        // local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
