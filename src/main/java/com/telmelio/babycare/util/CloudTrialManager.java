/*
 * Keeps a persistent count of used cloud-sync trial runs in the app's shared preferences and works
 * out how many of the three allowed runs remain. consumeTrialUse raises the stored count up to
 * that limit, and resetTrial deletes it so the default of 0 applies again. Most methods check
 * isTrialSupported first.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;

/**
 * 云同步试用机制管理器
 */
public final class CloudTrialManager {
    
    private static final String PREF_KEY_TRIAL_USED_COUNT = "cloud_trial_used_count";
    private static final int MAX_TRIAL_USES = 3;
    
    private CloudTrialManager() {
        // 实用工具类，防止实例化
    }
    
    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * 获取剩余的试用次数
     */
    public static int getRemainingUses(Context context) {
        if (!isTrialSupported()) {
            return 0;
        }

        SharedPreferences prefs = getPrefs(context);
        // Example: a stored count of 1 leaves 2 uses. A count above the limit, such as 5, gives
        // −2, which Math.max clamps to 0.
        int usedCount = prefs.getInt(PREF_KEY_TRIAL_USED_COUNT, 0);
        int remaining = MAX_TRIAL_USES - usedCount;
        return Math.max(0, remaining);
    }
    
    /**
     * 检查用户是否还有试用次数
     */
    public static boolean hasTrialUses(Context context) {
        if (!isTrialSupported()) {
            return false;
        }

        return getRemainingUses(context) > 0;
    }

    /**
     * 消耗一次试用机会
     */
    public static void consumeTrialUse(Context context) {
        if (!isTrialSupported()) {
            return;
        }

        SharedPreferences prefs = getPrefs(context);
        int currentCount = prefs.getInt(PREF_KEY_TRIAL_USED_COUNT, 0);
        
        // 如果已经用完了所有次数，不再增加
        if (currentCount >= MAX_TRIAL_USES) {
            return;
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediate getRemainingUses call already sees the new count.
        editor.putInt(PREF_KEY_TRIAL_USED_COUNT, currentCount + 1).apply();
    }
    
    /**
     * 重置试用次数
     */
    public static void resetTrial(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_KEY_TRIAL_USED_COUNT).apply();
    }
    
    /**
     * 获取最大试用次数
     */
    public static int getMaxTrialUses() {
        return MAX_TRIAL_USES;
    }

    /**
     * Always returns true, so the early returns it guards in the other methods are never taken.
     */
    public static boolean isTrialSupported() {
        return true;
    }
}
