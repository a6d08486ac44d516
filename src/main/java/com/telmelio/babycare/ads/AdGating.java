/*
 * Decides whether ads may be shown, and stores the counters that limit them in the
 * ad_session_prefs SharedPreferences store. shouldShowAds is the shared gate: it checks the
 * no-ads-today reward, an in-progress purchase, the current activity and Pro status.
 * shouldShowInterstitial and shouldShowAppOpenAd run that gate first and then add their own
 * frequency rules. The record* methods write back to the same store, so callers should check with
 * a should* method, show the ad, then record it. The purchase flag is a static field shared by
 * every caller in the process.
 */
package com.telmelio.babycare.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.telmelio.babycare.iap.ProEntitlementManager;
import com.telmelio.babycareplus.BabyCarePlus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 統一的廣告顯示邏輯管理類
 * 包含開屏廣告與插頁廣告的顯示限制控制
 */
public final class AdGating {
    private AdGating() {}

    // 廣告 session 相關的偏好設定鍵
    private static final String PREFS_AD_SESSION = "ad_session_prefs";
    private static final String KEY_APP_OPEN_COUNT = "app_open_count";
    private static final String KEY_APP_OPEN_SHOWN_THIS_SESSION = "app_open_shown_this_session";
    private static final String KEY_CURRENT_SESSION_ID = "current_session_id";
    private static final String KEY_INTERSTITIAL_LAST_SHOWN = "interstitial_last_shown";
    private static final String KEY_INTERSTITIAL_COUNT_TODAY = "interstitial_count_today";
    private static final String KEY_INTERSTITIAL_LAST_DATE = "interstitial_last_date";
    private static final String KEY_BABY_CREATED_TIMESTAMP = "baby_created_timestamp";
    /**
     * Length of the app-open pause after recordBabyCreated: a check 4,000 ms after creation gives
     * 4000 < 10000, so no ad is shown.
     */
    private static final long BABY_CREATION_AD_SUPPRESSION_MS = 10_000L; // 10 sec

    // 前 3 次啟動不顯示開屏廣告
    private static final int APP_OPEN_AD_THRESHOLD = 3;
    /**
     * volatile makes a change from one thread visible to the others. It lives only in memory, so
     * it reads false again after the process restarts.
     */
    private static volatile boolean sPurchaseInProgress = false;

    // 插頁廣告每日最大顯示次數
    private static final int MAX_INTERSTITIAL_PER_DAY = 2;
    // 插頁廣告最小間隔時間（4小時）
    private static final long MIN_INTERSTITIAL_INTERVAL_MS = 4L * 3600 * 1000;

    /**
     * Checks run in order, and the first that matches returns false. The activity check runs only
     * when ctx unwraps to an Activity, so an application context skips it.
     */
    public static boolean shouldShowAds(Context ctx) {
        // 1. 今日已獲得免廣告獎勵
        if (NoAdsTodayManager.isNoAdsToday(ctx)) {
            return false;
        }

        // 2. 購買進行中
        if (sPurchaseInProgress) {
            return false;
        }

        // 3. 檢查當前 activity
        Activity activity = getActivityFromContext(ctx);
        if (activity != null && !shouldShowAdsInActivity(activity)) {
            return false;
        }

        // 4. Pro 用戶檢查
        try {
            ProEntitlementManager pro = new ProEntitlementManager(ctx);
            // Any Throwable from building or querying the entitlement is swallowed, and the method
            // falls through to true, so ads are allowed.
            if (pro.isPro()) return false;
        } catch (Throwable ignored) {}

        return true; // 預設可以顯示廣告
    }

    /**
     * Clears the flag set by startPurchaseSession. While the flag is set, shouldShowAds refuses
     * every ad type and every gated load in AdManager.
     */
    public static void endPurchaseSession() { sPurchaseInProgress = false; }
    public static void startPurchaseSession() { sPurchaseInProgress = true; }

    /**
     * Needs all of the following: the shared gate passes, fewer than 2 interstitials are recorded
     * for today, and at least 4 hours have passed since the last one. It has a side effect: on a
     * new date it resets the stored counters.
     */
    public static boolean shouldShowInterstitial(Context ctx) {
        // 先做統一的廣告檢查
        if (!shouldShowAds(ctx)) return false;

        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();

        // 跨日時重置計數
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        String lastDate = prefs.getString(KEY_INTERSTITIAL_LAST_DATE, "");

        // Also true on first use, when the stored date is the empty default. Clearing the
        // last-shown time means the 4-hour gap does not carry over midnight: an ad shown at 23:00
        // does not block one at 00:30.
        if (!today.equals(lastDate)) {
            // 新的一天，重置計數
            prefs.edit().putString(KEY_INTERSTITIAL_LAST_DATE, today)
                    .putInt(KEY_INTERSTITIAL_COUNT_TODAY, 0)
                    .putLong(KEY_INTERSTITIAL_LAST_SHOWN, 0L).apply();
        }

        // apply() updates the in-memory preferences at once, so these reads already see the reset
        // written above.
        int countToday = prefs.getInt(KEY_INTERSTITIAL_COUNT_TODAY, 0);
        long lastShownAt = prefs.getLong(KEY_INTERSTITIAL_LAST_SHOWN, 0L);

        // 每天最大 2 次
        if (countToday >= MAX_INTERSTITIAL_PER_DAY) return false;

        // 間隔 >= 4 小時
        if (lastShownAt > 0 && (now - lastShownAt) < MIN_INTERSTITIAL_INTERVAL_MS) return false;

        return true;
    }

    /**
     * Writes today's date, count + 1 and the current time in one edit. The count is not reset
     * here, so the day rollover relies on shouldShowInterstitial being called first.
     */
    public static void recordInterstitialShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        int countToday = prefs.getInt(KEY_INTERSTITIAL_COUNT_TODAY, 0);

        prefs.edit()
                .putString(KEY_INTERSTITIAL_LAST_DATE, today)
                .putInt(KEY_INTERSTITIAL_COUNT_TODAY, countToday + 1)
                .putLong(KEY_INTERSTITIAL_LAST_SHOWN, now)
                .apply();
    }

    /**
     * In-memory copy of the session id written by initializeNewSession. It is null until that
     * method runs.
     */
    private static String sCurrentSessionId = null;

    /**
     * The session id is the current time in milliseconds. Clearing the shown flag lets one
     * app-open ad appear again in the new session.
     */
    public static void initializeNewSession(Context ctx) {
        sCurrentSessionId = String.valueOf(System.currentTimeMillis());
        ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_CURRENT_SESSION_ID, sCurrentSessionId)
                .putBoolean(KEY_APP_OPEN_SHOWN_THIS_SESSION, false)
                .apply();
    }

    /**
     * Not a pure query: while the launch count is under the threshold, each call increments it.
     * Calling it twice in one launch uses up the warm-up faster. Once the count reaches 3 it is no
     * longer written.
     */
    public static boolean shouldShowAppOpenAd(Context ctx, Activity activity) {
        // 統一的廣告檢查
        if (!shouldShowAds(ctx)) return false;

        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE);

        // ===== App Open Ad 限制 =====
        int appOpenCount = prefs.getInt(KEY_APP_OPEN_COUNT, 0);
        if (appOpenCount < APP_OPEN_AD_THRESHOLD) {
            // 記錄次數＋1
            prefs.edit().putInt(KEY_APP_OPEN_COUNT, appOpenCount + 1).apply();
            return false;
        }

        // 本次 session 已顯示過則返回 false
        if (prefs.getBoolean(KEY_APP_OPEN_SHOWN_THIS_SESSION, false)) {
            return false;
        }

        // 新增寶寶後短時間內不顯示（創建提示優先）
        long babyCreatedAt = prefs.getLong(KEY_BABY_CREATED_TIMESTAMP, 0L);
        // Zero means recordBabyCreated has never run, so there is no suppression.
        if (babyCreatedAt > 0) {
            long sinceMs = System.currentTimeMillis() - babyCreatedAt;
            if (sinceMs < BABY_CREATION_AD_SUPPRESSION_MS) {
                return false;
            }
        }

        // 前台 activity 需在白名單內
        if (activity != null && !isActivityAllowedForAppOpenAd(activity)) {
            return false;
        }

        return true;
    }

    public static void recordAppOpenAdShown(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_APP_OPEN_SHOWN_THIS_SESSION, true).apply();
    }

    public static void recordBabyCreated(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_AD_SESSION, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_BABY_CREATED_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    /**
     * Matches the exact simple class name, so a renamed screen or a subclass with a different name
     * is not allowed.
     */
    private static boolean isActivityAllowedForAppOpenAd(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        // 白名單：主要頁面
        return activityName.equals("BabyCareMain")
                || activityName.equals("DiaryBook")
                || activityName.equals("EventStatisticalComparison")
                || activityName.equals("BabyGrowth")
                || activityName.equals("BabyGrowUpStatistics");
    }

    public static boolean shouldShowAdsInActivity(Activity activity) {
        // A null activity gets no activity-based restriction.
        if (activity == null) return true;

        String activityName = activity.getClass().getSimpleName();

        // 1. BabyInfoEdit (AddBaby 模式) 不顯示廣告
        if ("BabyInfoEdit".equals(activityName)) {
            // Defaults to true when the extra is absent, so only an explicit false (add mode)
            // blocks ads here.
            boolean isUpdate = activity.getIntent().getBooleanExtra(BabyCarePlus.IS_UPDATE, true);
            if (!isUpdate) {
                return false; // AddBaby 模式不顯示廣告
            }
        }

        // 2. AddEventActivity 中所有頁面都不顯示廣告
        if ("AddEventActivity".equals(activityName)) {
            return false; // AddEventActivity 中的所有 Fragment 都不顯示廣告
        }

        // 3. 事件 Activity 不顯示廣告
        if (isEventActivity(activityName)) {
            return false; // Event Activities 不顯示廣告
        }

        return true;
    }

    /**
     * Walks the getBaseContext chain until it finds an Activity or reaches a context that is not a
     * ContextWrapper. An application context ends the walk and returns null.
     */
    private static Activity getActivityFromContext(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on simple class names. Any screen not listed is not treated as
     * an event screen.
     */
    private static boolean isEventActivity(String activityName) {
        return activityName.equals("BreastActivity")
                || activityName.equals("BottleActivity")
                || activityName.equals("SolidActivity")
                || activityName.equals("SleepActivity")
                || activityName.equals("DiaperActivity")
                || activityName.equals("MedicineActivity")
                || activityName.equals("VaccinationActivity")
                || activityName.equals("PumpingMilkActivity")
                || activityName.equals("MoodActivity")
                || activityName.equals("HealthActivity")
                || activityName.equals("HygieneActivity")
                || activityName.equals("OtherActivity")
                || activityName.equals("TeethActivity")
                || activityName.equals("AddPhoto")
                || activityName.equals("AddRecorder");
    }
}
