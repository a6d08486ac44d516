/*
 * Refreshes the photo widgets on a timer, with each tick redrawing every photo widget instance
 * from the baby id saved for it. The interval comes from the stored phototimelag index into
 * BabyWidgetData.TIME_LAG, and a zero or negative index stops the service at once. A static flag
 * keeps a second start from adding another timer task, and task removal or destruction cancels the
 * timer and clears the flag.
 */
package com.telmelio.babycareplus.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.telmelio.babycareplus.BabyCarePlus;

import java.util.Timer;
import java.util.TimerTask;

public class PhotoWidgetRefreshService extends Service {
	
	private Timer timer;
	private Handler handler;
	private SharedPreferences saveData;
	public static int notificationRequestCode;
	private static boolean mIsRunningService;
	
	@Override
	public void onCreate() {
		super.onCreate();
		saveData = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		timer = new Timer(false);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int type = saveData.getInt("phototimelag", 0);
		if (type <= 0) {  
			stopSelfResult(startId);
			return START_NOT_STICKY;
		}

		if (!mIsRunningService) {
			// type is used as an array index, so it must lie inside TIME_LAG; only values above
			// zero reach this line.
			int time = BabyWidgetData.TIME_LAG[type];

			// Fixed-delay schedule: the first update runs after 1000 ms and then every time
			// milliseconds, on the Timer's own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					update();
				}
			}, 1000, time); 
			changedRunningServiceState(true);
		}
		// Not sticky, so the system does not recreate the service after killing it; a later start,
		// such as from BabyPhotoWidgetProvider, must start it again.
		return START_NOT_STICKY;
	}
	
	private void update() {
		ComponentName thisWidget = new ComponentName(getBaseContext(),
				BabyPhotoWidgetProvider.class);
		int[] ids = AppWidgetManager.getInstance(getBaseContext()).getAppWidgetIds(thisWidget);
		for (int i = 0; i < ids.length; i++) {
			int loadBabyId = saveData.getInt("TheSelectedBabyIDToWidget" + ids[i], -1);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
			BabyWidgetData.updatePhotoWidget(loadBabyId, getBaseContext(), appWidgetManager, ids[i]);
		}
	}

	public synchronized void changedRunningServiceState(boolean orientation) {
		if (orientation) {
			mIsRunningService = true;
		} else {
			mIsRunningService = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		changedRunningServiceState(false);
		stopSelf();
		super.onTaskRemoved(rootIntent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		changedRunningServiceState(false);
	}
}
