package com.telmelio.babycare.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Utility class for cross-version compatible alarm management.
 * Automatically selects the most appropriate AlarmManager API based on Android version.
 */
public class AlarmCompatUtil {

    private static final String TAG = "AlarmCompatUtil";

    /**
     * Set exact alarm with automatic API selection based on Android version.
     * Handles API level differences and permission requirements.
     *
     * @param context Application context
     * @param time Alarm trigger time in milliseconds
     * @param pendingIntent PendingIntent to fire when alarm triggers
     */
    public static void setExactAlarmCompat(Context context, long time, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Reflection result. If reflection fails it is 3, which routes to the plain set() call
        // below.
        int apiLevel = getApiLevel();

        // Android 12+: check whether exact alarms may be scheduled
        if (apiLevel >= Build.VERSION_CODES.S) {
            // Without exact-alarm permission, setAndAllowWhileIdle still fires in Doze but may be
            // delayed. The method returns so no exact API is tried.
            if (!canScheduleExactAlarms(alarmManager)) {
                Log.w(TAG, "Cannot schedule exact alarm - permission not granted. Falling back to inexact alarm.");
                // Fall back to inexact alarm if permission not granted
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                return;
            }
        }

        // Select appropriate API based on SDK version
        if (apiLevel < Build.VERSION_CODES.KITKAT) {
            // API 0-18: Basic alarm set
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (apiLevel < Build.VERSION_CODES.LOLLIPOP) {
            // API 19-20: Exact alarm
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            // API 21+: Alarm clock (most urgent, wakes device)
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, pendingIntent), pendingIntent);
        }
    }

    /**
     * Check if app can schedule exact alarms (Android 12+).
     * On earlier versions, always returns true as exact alarms don't require permission.
     *
     * @param alarmManager The AlarmManager instance
     * @return true if app can schedule exact alarms
     */
    private static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // canScheduleExactAlarms exists only from API 31. Any exception is treated as not allowed,
        // which leads to the inexact fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+: Check permission
            try {
                return alarmManager.canScheduleExactAlarms();
            } catch (Exception e) {
                Log.e(TAG, "Error checking canScheduleExactAlarms", e);
                return false;
            }
        } else {
            // Below Android 12: No permission check needed
            return true;
        }
    }

    /**
     * Get Android API level (SDK_INT constant value).
     *
     * @return Current Android API level
     */
    public static int getApiLevel() {
        // Reads SDK_INT by reflection. Any Throwable yields 3.
        try {
            Field f = Build.VERSION.class.getField("SDK_INT");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (Throwable th) {
            // Fallback for very old devices
            return 3; // CUPCAKE
        }
    }
}
