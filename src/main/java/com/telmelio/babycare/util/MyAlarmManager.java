/*
 * Schedules and cancels one wake-up broadcast per reminder id, sent to AlarmReceiver with the id
 * as an extra. The reminder id is also the PendingIntent request code. Registering the same id
 * again therefore replaces the earlier alarm, and unRegisterAlarm can find it. The alarm API is
 * chosen by platform level.
 */
package com.telmelio.babycare.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.util.Log;

import java.util.Calendar;

public class MyAlarmManager {
	private MyAlarmManager() {}

	public static void registerAlarm(Context context, int reminderId, long time){
		registerAlarm(context, reminderId, time, Build.VERSION.SDK_INT);
	}

	/**
	 * Takes the SDK level as a parameter instead of reading Build, so each branch can be driven by
	 * any supplied value.
	 */
	@SuppressLint("ObsoleteSdkInt")
	static void registerAlarm(Context context, int reminderId, long time, int sdkVersion) {
		if(Log.LOG_ENABLE) Log.e("RegisterAlarm: " + reminderId);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
	
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra(BabyCarePlus.REMINDER_ID, reminderId);
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same id.
		// A mutability flag is required for PendingIntents from API 31.
		PendingIntent sender = PendingIntent.getBroadcast(context, reminderId,
		        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context
		        .getSystemService(Context.ALARM_SERVICE);

		if(am == null) return;

		// Despite its name, this holds the caller's target alarm time, not the current time.
		long now = calendar.getTimeInMillis();
		if (sdkVersion >= 31) {
			// Android 12+ (API 31+): SCHEDULE_EXACT_ALARM may be denied — degrade gracefully.
			if (am.canScheduleExactAlarms()) {
				try {
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now, sender);
					return;
				} catch (SecurityException ignored) {
					// fall through to alarm clock
				}
			}
			try {
				am.setAlarmClock(new AlarmManager.AlarmClockInfo(now, sender), sender);
			} catch (Exception ignored) {
				// unable to schedule reminder — silently skip
			}
			return;
		}
		// Levels 23 to 30 set exact idle-permitting alarms without any permission check; lower
		// levels use the alarm-clock API.
		if (sdkVersion >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now, sender);
		} else {
			am.setAlarmClock(new AlarmManager.AlarmClockInfo(now, sender), sender);
		}
	}
	
	public static void unRegisterAlarm(Context context, int reminderId){
		if(Log.LOG_ENABLE) Log.e("urRegisterAlarm: " + reminderId);
		// Must match the intent used in registerAlarm for the cancel to take effect.
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Extras are not compared when PendingIntents are matched, so leaving out the reminder
		// extra still matches. The request code, however, must equal the one used at registration.
		PendingIntent sender = PendingIntent.getBroadcast(context,
		        reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context
		        .getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	
}
