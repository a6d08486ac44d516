/*
 * Keeps the main and small baby widgets current by redrawing every instance of both providers,
 * each from the baby id saved under its widget id, whenever message 2 reaches the handler. Each
 * start tries to enter the foreground with a low-importance notification and posts one refresh at
 * once. An intent with the one_shot extra then stops the service, while any other start also
 * schedules a refresh every five minutes, guarded by a static flag. Task removal or destruction
 * cancels the timer, leaves the foreground and clears the flag.
 */
package com.telmelio.babycareplus.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service for refreshing data from Widget
 */
public class BabyWidgetRefreshService extends Service {

	private ComponentName babyWidgetName;
	private ComponentName babyLittleWidgetName;
	private AppWidgetManager appWidgetManager;
	private Timer timer;
	private SharedPreferences saveData;
	private Handler mHandler;
	/**
	 * Static, so it outlives one service instance; it stops a second start from scheduling another
	 * five-minute task while one is already running.
	 */
	private static boolean isRunningService;
	/**
	 * Must match between channel creation and createNotification() so the foreground notification
	 * has a channel on Android 8+.
	 */
	private static final String CHANNEL_ID = "1110";
	private static final String CHANNEL_NAME = "BabyCarePlusForegroundServiceChannel";
	private static final int NOTIFICATION_ID = 1110;
	/**
	 * Per-instance guard so startForeground runs once per instance, even though onStartCommand
	 * runs on every start.
	 */
	private boolean isForeground = false;

	@Override
	public void onCreate() {
		super.onCreate();
		saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		timer = new Timer(false);
		// The handler binds to the thread running onCreate, the main thread, so timer ticks sent
		// from the Timer thread are redrawn there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					babyWidgetName = new ComponentName(getBaseContext(),
							BabyWidgetProvider.class);
					int[] ids = AppWidgetManager.getInstance(getBaseContext())
							.getAppWidgetIds(babyWidgetName);

					for (int i : ids) {
						// Defaults to -1 when no baby was chosen for this widget; BabyWidgetData
						// handles that case.
						int loadBabyId = saveData.getInt(
								"TheSelectedBabyIDToWidget" + i, -1);
						appWidgetManager = AppWidgetManager
								.getInstance(getBaseContext());
						BabyWidgetData.updateAppWidget(loadBabyId,
								getBaseContext(), appWidgetManager, i);
					}
					// Small widgets use the same preference key scheme and the same update routine
					// as the main widgets.
					babyLittleWidgetName = new ComponentName(getBaseContext(),
							BabyLittleWidgetProvider.class);
					int[] idd = AppWidgetManager.getInstance(getBaseContext())
							.getAppWidgetIds(babyLittleWidgetName);

					for (int i : idd) {
						int loadBabyId = saveData.getInt(
								"TheSelectedBabyIDToWidget" + i, -1);
						appWidgetManager = AppWidgetManager
								.getInstance(getBaseContext());
						BabyWidgetData.updateAppWidget(loadBabyId,
								getBaseContext(), appWidgetManager, i);
					}

				}
				super.handleMessage(msg);
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannelOnly();
		}


	}

	/**
	 * Only create notification channel without starting foreground service
	 */
	private void createNotificationChannelOnly() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel(
					CHANNEL_ID,
					CHANNEL_NAME,
					NotificationManager.IMPORTANCE_LOW
			);
			channel.setDescription("Widget refresh service notification");
			channel.setShowBadge(false);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * Try to start foreground service; on failure keep running as a background service
	 */
	private void tryStartForeground() {
		if (isForeground) {
			Log.d("BabyWidgetRefreshService", "Service is already in foreground, skipping startForeground call");
			return;
		}
		
		Notification notification = createNotification();
		
		try {
			// Both branches call startForeground the same way; only the API 29+ branch logs
			// success.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29+
				startForeground(NOTIFICATION_ID, notification);
				isForeground = true;
				Log.d("BabyWidgetRefreshService", "Successfully started foreground service");
			} else {
				startForeground(NOTIFICATION_ID, notification);
				isForeground = true;
			}
		} catch (Exception e) {
			// A refused start is only logged; refreshes still run, just not as a foreground
			// service.
			Log.w("BabyWidgetRefreshService", "Unable to start foreground service (will continue as background): " + e.getMessage());
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				Log.i("BabyWidgetRefreshService", "Running as background service on Android 12+ due to foreground service restrictions");
			}
		}
	}

	/**
	 * Create notification for foreground service
	 */
	private Notification createNotification() {
		// The notification is ongoing and does not auto-cancel, so it stays while the service is
		// in the foreground.
		return new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_stat_babycare)
				.setContentTitle("\"" + getString(R.string.app_name) + "\"" +
							   getString(R.string.notification_title_is_running))
				.setContentText(getString(R.string.widget_update_service))
				.setPriority(NotificationCompat.PRIORITY_LOW) // 降低优先级
				.setCategory(NotificationCompat.CATEGORY_SERVICE)
				.setOngoing(true) 
				.setAutoCancel(false)
				.setShowWhen(false) 
				.build();
	}
	
	/**
	 * Creates the channel and starts the service in the foreground in one step
	 */
	@Deprecated
	private void createNotificationChannel() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(
				CHANNEL_ID,
				CHANNEL_NAME,
				NotificationManager.IMPORTANCE_LOW 
			);
			manager.createNotificationChannel(channel);
		}
		
		Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
			.setSmallIcon(R.drawable.ic_stat_babycare)
			.setContentTitle("\"" + getString(R.string.app_name) + "\"" +
							 getString(R.string.notification_title_is_running))
			.setPriority(NotificationCompat.PRIORITY_LOW) // 降低优先级
			.setCategory(NotificationCompat.CATEGORY_SERVICE) 
			.setAutoCancel(true)
			.build();

		try {
			startForeground(NOTIFICATION_ID, notification);
		} catch (Exception e) {
			Log.w("BabyWidgetRefreshService", "Failed to start foreground service: " + e.getMessage());
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, counts as a repeating start.
		boolean oneShot = intent != null && intent.getBooleanExtra("one_shot", false);

		// Runs first so that a service started with startForegroundService enters the foreground
		// within the system's time limit.
		tryStartForeground();
		
		Message msg = mHandler.obtainMessage();
		msg.what = 2;
		mHandler.sendMessage(msg);
		
		// The refresh message is already queued before stopSelf() is requested, and
		// START_NOT_STICKY keeps the system from recreating the service.
		if (oneShot) {
			stopSelf();
			return START_NOT_STICKY;
		}
		
		// Check if already running service
		if (!isRunningService) {
			// The first run is immediate, then every 1000*60*5 = 300000 ms at a fixed rate.
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}, 0, 1000*60*5);

			changedRunningServiceState(true);
		}
		
		// START_STICKY lets the system recreate a killed service, which then arrives here with a
		// null intent and schedules the timer again.
		return START_STICKY; 
	}
	
	/**
	 * When app task is swiped from recents, clean up resources
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		try {
			stopForeground(STOP_FOREGROUND_REMOVE);
		} catch (Exception e) {
			Log.w("BabyWidgetRefreshService", "Error stopping foreground in onTaskRemoved", e);
		}
		
		isForeground = false;
		
		if (timer != null) {
			timer.cancel();
		}
		
		// Clearing the flag lets the next service instance, which creates its own Timer in
		// onCreate, schedule again.
		changedRunningServiceState(false);
		stopSelf();
		super.onTaskRemoved(rootIntent);
		
		// 记录日志
		Log.d("BabyWidgetRefreshService", "Service stopped due to task removal");
	}
	
	/**
	 * Clean up resources when service is destroyed
	 */
	@Override
	public void onDestroy() {
		// Cancelling stops the repeating task, so no more refresh messages are queued.
		if (timer != null) {
			timer.cancel();
		}
		
		try {
			stopForeground(STOP_FOREGROUND_REMOVE);
		} catch (Exception e) {
			Log.e("BabyWidgetRefreshService", "Error stopping foreground", e);
		}
		
		isForeground = false;
		changedRunningServiceState(false);
		Log.d("BabyWidgetRefreshService", "Service destroyed");
		super.onDestroy();
	}

	/**
	 * Change the service running value
	 */
	synchronized public static void changedRunningServiceState(boolean state) {
		isRunningService = state;
	}

}
