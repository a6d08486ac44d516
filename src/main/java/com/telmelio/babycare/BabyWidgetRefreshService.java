/*
 * Keeps the full and little baby widgets current while the service runs. A Timer posts a message
 * every minute, starting at once, and the Handler redraws each widget of BabyWidgetProvider and
 * BabyLittleWidgetProvider with the baby chosen for it. A static flag lets only the first start
 * schedule the timer, and onDestroy cancels the timer and clears the flag.
 */
package com.telmelio.babycare;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class BabyWidgetRefreshService extends Service {
	private static boolean isRunningService = false;
	private SharedPreferences saveData;
	private Timer timer;
	private Handler mHandler;
	private ComponentName babyWidgetName;
	private ComponentName babyLittleWidgetName;
	private AppWidgetManager appWidgetManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		saveData = getSharedPreferences(BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
		timer = new Timer(false);
		// Created in onCreate, so the Handler is bound to the main thread; the timer thread only
		// sends messages, and the widget updates run on the main thread.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Code 2 is the only message sent, by the timer task in onStart.
				case 2:
					babyWidgetName = new ComponentName(getBaseContext(),
							BabyWidgetProvider.class);
					int[] allWidgetIds = AppWidgetManager.getInstance(
							getBaseContext()).getAppWidgetIds(babyWidgetName);
					for (int i = 0; i < allWidgetIds.length; i++) {
						int currentWidgetId = allWidgetIds[i];
						int theSelectBabyID = saveData.getInt(
								"TheSelectedBabyIDToWidget" + currentWidgetId,
								-1);
						appWidgetManager = AppWidgetManager
								.getInstance(getBaseContext());
						BabyWidgetData.updateAppWidget(theSelectBabyID,
								getBaseContext(), appWidgetManager,
								currentWidgetId);
					}
					babyLittleWidgetName = new ComponentName(getBaseContext(),
							BabyLittleWidgetProvider.class);
					int[] allLittleWidgetIds = AppWidgetManager.getInstance(
							getBaseContext()).getAppWidgetIds(
							babyLittleWidgetName);
					for (int i = 0; i < allLittleWidgetIds.length; i++) {
						int currentLittleWidgetId = allLittleWidgetIds[i];
						int theSelectBabyID = saveData.getInt(
								"TheSelectedBabyIDToWidget"
										+ currentLittleWidgetId, -1);
						appWidgetManager = AppWidgetManager
								.getInstance(getBaseContext());
						BabyWidgetData.updateAppWidget(theSelectBabyID,
								getBaseContext(), appWidgetManager,
								currentLittleWidgetId);
					}
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Repeat starts while the flag is set do nothing, so at most one timer task runs at a
		// time.
		if (!isRunningService) {
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}, 0, 1000 * 60);// update every 60000 ms
			changedRunningServiceState(true);

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further messages, and resetting the flag lets a later start schedule
		// the timer again.
		timer.cancel();
		changedRunningServiceState(false);
	}

	public static synchronized void changedRunningServiceState(
			boolean isRunning) {
		isRunningService = isRunning;
	}
}
