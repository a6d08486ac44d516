/*
 * Handles two broadcasts: device boot and a reminder alarm. On boot it redraws every instance of
 * the three home-screen widget kinds, each with the baby ID stored for that widget, and starts the
 * photo refresh service when a photo interval is set. If auto start is also on, it opens the main
 * screen and may post a status-bar icon. On an alarm it loads the reminder from the database,
 * clears its status and saves it back, then takes one of two paths. If the application reports a
 * timer already triggering, it posts a status-bar notification. Otherwise it posts a high-priority
 * notification whose full-screen intent opens the alarm screen with the reminder's details.
 */
package com.telmelio.babycareplus;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telmelio.babycare.activity.AlarmTrigger;
import com.telmelio.babycare.activity.AlarmTriggerFullScreen;
import com.telmelio.babycare.activity.BabyCareMain;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycareplus.widget.BabyLittleWidgetProvider;
import com.telmelio.babycareplus.widget.BabyPhotoWidgetProvider;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.babycareplus.widget.BabyWidgetProvider;
import com.telmelio.babycareplus.widget.PhotoWidgetRefreshService;
import com.telmelio.babycareplus.widget.WidgetServiceStarter;
import com.telmelio.util.AlarmAlertWakeLock;
import com.telmelio.util.MyNotificationManager;

public class MyBroadcastReceiver extends BroadcastReceiver
{

	/**
	 * Same value as Intent.ACTION_BOOT_COMPLETED; onReceive compares the incoming action to it
	 * with equals.
	 */
	private static String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

	/**
	 * Custom action for reminder alarms; only an intent with exactly this action reaches the alarm
	 * branch.
	 */
	private static String ACTION_TRIGGER_ALARM = "com.telmelio.babycare.activity.AlarmTrigger";

	/**
	 * These four fields are reassigned inside onReceive before each use rather than carried
	 * between broadcasts.
	 */
	private SharedPreferences saveData;
	private BabyCarePlus babycare;
	private DataCenter dataCenter;
	private Reminder reminder;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Mode 0 is MODE_PRIVATE; every preference read in this method comes from this one file.
		saveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		// Defaults to true, so auto start happens unless the setting was stored as false.
		boolean auto = saveData.getBoolean("auto_start_status", true);
		MyNotificationManager myNotificationManager = new MyNotificationManager(
				context);

		// 开机时静静地更新一遍所有小部件
		if (action.equals(ACTION_BOOT))
		{
			SharedPreferences dataPref = context.getSharedPreferences(
					BabyCarePlus.PREFS_NAME, 0);
			ComponentName thisWidget = new ComponentName(context,
					BabyWidgetProvider.class);
			int[] appWidgetIds = AppWidgetManager.getInstance(context)
					.getAppWidgetIds(thisWidget);
			// When no widget of this kind is placed the array is empty and the loop does nothing.
			for (int i = 0; i < appWidgetIds.length; i++)
			{
				// Each widget keeps its own key, e.g. widget 17 reads
				// "TheSelectedBabyIDToWidget17"; -1 is used when nothing was saved for it.
				int TheSelectedBabyID = dataPref.getInt("TheSelectedBabyIDToWidget"
						+ appWidgetIds[i], -1);
				BabyWidgetData.updateAppWidget(TheSelectedBabyID, context,
						AppWidgetManager.getInstance(context), appWidgetIds[i]);
			}
			ComponentName thisWidget1 = new ComponentName(context,
					BabyLittleWidgetProvider.class);
			int[] appWidgetIds1 = AppWidgetManager.getInstance(context)
					.getAppWidgetIds(thisWidget1);
			for (int i = 0; i < appWidgetIds1.length; i++)
			{
				int TheSelectedBabyID = dataPref.getInt("TheSelectedBabyIDToWidget"
						+ appWidgetIds1[i], -1);
				BabyWidgetData.updateAppWidget(TheSelectedBabyID, context,
						AppWidgetManager.getInstance(context), appWidgetIds1[i]);
			}

			ComponentName thisWidget2 = new ComponentName(context,
					BabyPhotoWidgetProvider.class);
			int[] appWidgetIds2 = AppWidgetManager.getInstance(context)
					.getAppWidgetIds(thisWidget2);
			for (int i = 0; i < appWidgetIds2.length; i++)
			{
				int TheSelectedBabyID = dataPref.getInt("TheSelectedBabyIDToWidget"
						+ appWidgetIds2[i], -1);
				BabyWidgetData.updateAppWidget(TheSelectedBabyID, context,
						AppWidgetManager.getInstance(context), appWidgetIds2[i]);
			}

			// A stored interval of 0, the default, means the photo refresh service is not started.
			int myPhototimelag = saveData.getInt("phototimelag", 0);
			if (myPhototimelag > 0)
			{
				WidgetServiceStarter.startBackgroundServiceSafely(context, new Intent(
						context, PhotoWidgetRefreshService.class));
			}
		}

		// The widget refresh above runs on every boot; this second test adds the auto-start work
		// only when the setting allows it. A boot with auto start off matches neither this branch
		// nor the alarm branch.
		if (action.equals(ACTION_BOOT) && auto)
		{// 自動啟動
			Intent stop = new Intent(context, BabyCareMain.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			stop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(stop);

			if (saveData.getBoolean("show_icon_in_statusbar", true))
			{
				myNotificationManager.updateIconStatus(0, new Intent(context,
						BabyCareMain.class), Notification.FLAG_ONGOING_EVENT,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,
						R.drawable.ic_stat_babycare,
						4, null, null, null);
			}
		}
		else if (action.equals(ACTION_TRIGGER_ALARM))
		{// 提醒觸發
			// Assumes the application object is a BabyCarePlus; any other application class would
			// throw ClassCastException here.
			babycare = (BabyCarePlus) context.getApplicationContext();
			dataCenter = new DataCenter(context);
			// CPU and screen wake locks are taken before anything is shown, so the device stays
			// awake long enough to display the alarm.
			AlarmAlertWakeLock.acquireCpuWakeLock(context);
			AlarmAlertWakeLock.acquireScreenWakeLock(context);
			Class<?> alarm = AlarmTrigger.class;
			KeyguardManager mKeyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			// On a locked device the full-screen variant of the alarm screen is chosen instead.
			if (mKeyguardManager.inKeyguardRestrictedInputMode())
			{
				alarm = AlarmTriggerFullScreen.class;
			}

			// -1 when the intent carries no reminder ID.
			int reminderID = intent.getIntExtra(BabyCarePlus.REMINDER_ID, -1);
			dataCenter.openDataBase();
			reminder = dataCenter.getReminderInfo(reminderID);
			reminder.setStatus(false);
			dataCenter.updateReminderInfo(reminder);
			int babyID = reminder.getBabyID();
			String babyName = dataCenter.getBabyInfoByID(babyID).getBabyName();
			// All database reads and the status update happen between open and close, before any
			// UI work.
			dataCenter.closeDataBase();
			if (babycare.iSTimerTriggering())
			{// 狀態列通知
				myNotificationManager.updateIconStatus(0, new Intent(context,
						BabyCareMain.class), Notification.FLAG_AUTO_CANCEL,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE,
						R.drawable.ic_stat_babycare, -1,
						context.getString(R.string.app_name),
						context.getString(R.string.missing), babyName + ": "
								+ reminder.getMessage());
			}
			else
			{// 跳到鬧鐘Activity
				int icon = R.drawable.ic_other_bullet;
				// Maps reminder type codes to bullet icons; a type not listed, such as 3, keeps
				// the generic bullet set above.
				switch (reminder.getReminderType())
				{
					case 4 :
					{
						icon = R.drawable.ic_bottle_bullet;
						break;
					}
					case 5 :
					{
						icon = R.drawable.ic_breastfeed_bullet;
						break;
					}
					case 0 :
					{
						icon = R.drawable.ic_solid_bullet;
						break;
					}
					case 13 :
					{
						icon = R.drawable.ic_health_bullet;
						break;
					}
					case 2 :
					{
						icon = R.drawable.ic_diaper_bullet;
						break;
					}
					case 16 :
					{
						icon = R.drawable.ic_teeth_bullet;
						break;
					}
					case 1 :
					{
						icon = R.drawable.ic_sleep_bullet;
						break;
					}
					case 8 :
					{
						icon = R.drawable.ic_vaccination_bullet;
						break;
					}
					case 6 :
					{
						icon = R.drawable.ic_medicine_bullet;
						break;
					}
					case 9 :
					{
						icon = R.drawable.ic_pumping_milk_bullet;
						break;
					}
					case 15 :
					{
						icon = R.drawable.ic_hygiene_bullet;
						break;
					}
					case 12 :
					{
						icon = R.drawable.ic_mood_bullet;
						break;
					}
				}
				Intent startAlarmByServiceintent = new Intent(context, alarm);
				Bundle bundle = new Bundle();
				// Copies the reminder's details into extras under fixed string keys; the reading
				// side must use the same key names and types.
				bundle.putString("BabyName", babyName);
				bundle.putInt("ReminderID", reminderID);
				bundle.putInt("Icon", icon);
				bundle.putByte("MusicType", reminder.getMusicType());
				bundle.putString("MusicUri", reminder.getMusicUri());
				bundle.putString("Message", reminder.getMessage());
				bundle.putBoolean("Vibrate", reminder.getViberate());
				bundle.putInt("ReminderTime", reminder.getTime());
				startAlarmByServiceintent.putExtras(bundle);

				PendingIntent fullScreenPendingIntent;
				// setFlags replaces any existing flags and addFlags then adds NEW_TASK, giving
				// CLEAR_TASK|NEW_TASK; CLEAR_TASK only takes effect together with NEW_TASK.
				startAlarmByServiceintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startAlarmByServiceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with FLAG_UPDATE_CURRENT means a later alarm reuses this
				// PendingIntent and overwrites its extras with the newer reminder.
				fullScreenPendingIntent = PendingIntent.getActivity(context, 0,
						startAlarmByServiceintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				NotificationCompat.Builder mBuilder;
				// A fixed ID means each new alarm notification replaces the previous one rather
				// than stacking.
				int NOTIFICATION_ID = 0;
				// On Android 8 and later the notification is shown only if a channel with this ID
				// has been created.
				mBuilder = new NotificationCompat.Builder(context, "Baby Care Plus")
						.setSmallIcon(R.drawable.ic_launcher_babycare)
						.setContentTitle("Alarm Trigger")
						.setContentText("Alarm Trigger Time")
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setCategory(NotificationCompat.CATEGORY_ALARM)
						.setFullScreenIntent(fullScreenPendingIntent, true);

				NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
				notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}
		}

	}
}
