/*
 * Keeps at most one CPU wake lock and one screen wake lock in static fields, so an alarm can wake
 * the device and keep it awake until the handler calls release. Each acquire method creates and
 * acquires its lock only when its field is null. release drops whichever locks are held and clears
 * the fields, so the next acquire builds a fresh lock. The fields are shared process-wide, so any
 * caller's release ends both locks.
 */
package com.telmelio.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Helper to acquire/release a WakeLock for the alarm handler.
 *
 */

public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    private static PowerManager.WakeLock sScreenWakeLock;

    static public void acquireCpuWakeLock(Context context) {
        if (Log.LOG_ENABLE) Log.v("Acquiring cpu wake lock");
        // A lock that is already held is kept as is, so repeated calls do not stack acquisitions
        // that a single release could not undo.
        if (sCpuWakeLock != null) {
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Partial keeps only the CPU running; ACQUIRE_CAUSES_WAKEUP turns the screen on when
        // acquired, and ON_AFTER_RELEASE keeps it lit briefly after release.
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE,
                "Baby Care");

        sCpuWakeLock.acquire();
    }

    static public void acquireScreenWakeLock(Context context) {
        if (Log.LOG_ENABLE) Log.v("Acquiring screen wake lock");
        if (sScreenWakeLock != null) {
            return;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The full lock keeps screen and keyboard lit at full brightness while held.
        sScreenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "Baby Care");

        sScreenWakeLock.acquire();
    }

    static public void release() {

        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            // Nulling the field lets a later acquire create a new lock instead of returning early.
            sCpuWakeLock = null;
            if (Log.LOG_ENABLE) Log.v("Releasing cpu");
        }

        if (sScreenWakeLock != null) {
            sScreenWakeLock.release();
            sScreenWakeLock = null;
            if (Log.LOG_ENABLE) Log.v("Releasing screen");
        }

    }
}
