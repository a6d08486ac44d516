/*
 * Stores an action counter and a first-use time in a private SharedPreferences file, and uses them
 * to decide whether to ask Google Play for an in-app review. incrementActionCount is what makes
 * both values grow. showReviewIfEligible only reads them and checks the shown count, then the
 * action count, then the elapsed time. After a successful review request it launches the flow and
 * raises the shown counter.
 */
package com.telmelio.babycare.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * 半自動觸發 Google Play In-App Review
 *
 * 觸發條件（同時滿足才觸發）：
 *   1. 安裝後使用時間 >= MIN_DAYS_BEFORE_PROMPT 天
 *   2. 操作次數 >= MIN_ACTIONS_BEFORE_PROMPT 次
 *   3. 已顯示次數 < MAX_REVIEW_ATTEMPTS 次
 *
 * 使用方式：在使用者完成操作後呼叫
 *   InAppReviewHelper.incrementActionCount(activity);
 *   InAppReviewHelper.showReviewIfEligible(activity);
 */
public class InAppReviewHelper {

    private static final String TAG = "InAppReviewHelper";
    private static final String PREFS_NAME = "in_app_review_prefs";
    private static final String KEY_FIRST_USE_TIME = "first_use_time_ms";
    private static final String KEY_ACTION_COUNT = "action_count";
    private static final String KEY_REVIEW_SHOWN_COUNT = "review_shown_count";

    private static final int MIN_DAYS_BEFORE_PROMPT = 3;
    private static final int MIN_ACTIONS_BEFORE_PROMPT = 5;
    private static final int MAX_REVIEW_ATTEMPTS = 3;

    /**
     * 紀錄一次使用者操作，同時記錄首次使用時間
     */
    public static void incrementActionCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Zero means "not yet recorded", so only the first call stamps the time.
        if (prefs.getLong(KEY_FIRST_USE_TIME, 0) == 0L) {
            prefs.edit().putLong(KEY_FIRST_USE_TIME, System.currentTimeMillis()).apply();
        }
        // The counter is stored as a long, and showReviewIfEligible reads it with getLong, so the
        // two types must stay matched.
        long count = prefs.getLong(KEY_ACTION_COUNT, 0L) + 1L;
        prefs.edit().putLong(KEY_ACTION_COUNT, count).apply();
    }

    /**
     * 在滿足條件時向使用者顯示 Google Play In-App Review 對話框。
     * 此方法是非同步的，失敗時只記錄 Log。
     *
     * @param activity 可以啟動 review flow 的 Activity
     */
    public static void showReviewIfEligible(Activity activity) {
        SharedPreferences prefs = getPrefs(activity);

        int shownCount = prefs.getInt(KEY_REVIEW_SHOWN_COUNT, 0);
        if (shownCount >= MAX_REVIEW_ATTEMPTS) {
            return;
        }

        long actionCount = prefs.getLong(KEY_ACTION_COUNT, 0L);
        if (actionCount < MIN_ACTIONS_BEFORE_PROMPT) {
            return;
        }

        long firstUseTime = prefs.getLong(KEY_FIRST_USE_TIME, 0L);
        // This is computed in long: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The cast keeps
        // larger day counts from overflowing int.
        long minUsageMs = (long) MIN_DAYS_BEFORE_PROMPT * 24 * 60 * 60 * 1000;
        // Example: with the first action at time T, prompting is allowed from T + 259,200,000 ms
        // on. Reaching five actions implies the first-use key has already been stamped.
        if (System.currentTimeMillis() < firstUseTime + minUsageMs) {
            return;
        }

        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // shownCount was read before this asynchronous request, so the callback writes that
        // snapshot plus one. The counter grows only when requestReviewFlow succeeds, and it grows
        // whether or not the user finishes the review.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(activity, reviewInfo)
                        .addOnCompleteListener(flowTask -> {
                            Log.d(TAG, "Review flow completed");
                        });
                // 記錄已嘗試次數（無論使用者是否完成評論）
                prefs.edit()
                        .putInt(KEY_REVIEW_SHOWN_COUNT, shownCount + 1)
                        .apply();
            } else {
                Log.w(TAG, "requestReviewFlow failed: " + task.getException());
            }
        });
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
