/*
 * Wraps service starts in Android-version and visibility checks, returning false instead of
 * throwing when a start is skipped or refused. On Android 8+, startOnce uses
 * startForegroundService, but skips it on Android 12+ while the app is not visible.
 * startBackgroundServiceSafely uses plain startService and skips it on Android 8+ while the app is
 * not visible. The package-private overloads take the SDK level and foreground state as arguments
 * instead of reading them.
 */
package com.telmelio.babycareplus.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public final class WidgetServiceStarter {
    private static final String TAG = "WidgetServiceStarter";

    private WidgetServiceStarter() {
    }

    /**
     * Start Widget service, use startForegroundService on Build>=26 to trigger foreground within limit
     */
    public static boolean startOnce(Context context, Intent intent) {
        return startOnce(context, intent, Build.VERSION.SDK_INT, isAppInForeground(context));
    }

    static boolean startOnce(Context context, Intent intent, int sdkInt) {
        return startOnce(context, intent, sdkInt, isAppInForeground(context));
    }

    /**
     * For example, sdk 31 with the app not visible returns false without any call, sdk 28 calls
     * startForegroundService, and sdk 23 calls startService; a RuntimeException from the system
     * becomes false.
     */
    static boolean startOnce(Context context, Intent intent, int sdkInt, boolean appInForeground) {
        if (sdkInt >= Build.VERSION_CODES.O) {
            if (sdkInt >= Build.VERSION_CODES.S && !appInForeground) {
                Log.i(TAG, "Skip foreground service start from background on Android 12+");
                return false;
            }
            try {
                context.startForegroundService(intent);
                return true;
            } catch (RuntimeException e) {
                Log.w(TAG, "Foreground service start blocked", e);
                return false;
            }
        }
        try {
            context.startService(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Service start blocked", e);
            return false;
        }
    }

    /**
     * Start background service safely, prioritize no foreground service
     */
    public static boolean startBackgroundServiceSafely(Context context, Intent intent) {
        return startBackgroundServiceSafely(context, intent, Build.VERSION.SDK_INT, isAppInForeground(context));
    }

    static boolean startBackgroundServiceSafely(Context context, Intent intent, int sdkInt, boolean appInForeground) {
        // Below Android 8 the visibility check is skipped and startService is called directly.
        if (sdkInt >= Build.VERSION_CODES.O && !appInForeground) {
            Log.i(TAG, "Skip background service start from background on Android 8+");
            return false;
        }
        try {
            context.startService(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "Background service start blocked", e);
            return false;
        }
    }

    /**
     * Simply check if the application is "visible" to the user (foreground or visible process).
     * This is used as heuristics to decide whether startForegroundService / startService
     * can/should be called in O+.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }
        // Only the entry whose process name equals the package name, the app's default process,
        // decides the result.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            if (processInfo == null) continue;
            if (processInfo.processName == null) continue;
            if (packageName.equals(processInfo.processName)) {
                // Lower importance means more visible: foreground (100), foreground service (125)
                // and visible (200) pass, while service (300) and cached processes do not.
                return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        // If no process matches the package name, the app counts as not visible.
        return false;
    }
}
