/*
 * Redraws every photo widget instance from the baby id saved for it and, when a photo interval is
 * set, starts the periodic photo refresh service; a custom broadcast triggers the same refresh.
 */
package com.telmelio.babycareplus.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.telmelio.babycareplus.BabyCarePlus;

/**
 * Widget for showing the baby's photo and related information
 */
public class BabyPhotoWidgetProvider extends AppWidgetProvider {

	private SharedPreferences saveData;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		saveData = context.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		ComponentName appWidgetComponentName = new ComponentName(context, BabyPhotoWidgetProvider.class);
		// The passed ids are replaced by all instances of this provider, which is why onReceive
		// can pass null.
		appWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(appWidgetComponentName);

		for (int i = 0; i < appWidgetIds.length; i++) {
			BabyWidgetData.updatePhotoWidget(
					saveData.getInt("TheSelectedBabyIDToWidget" + appWidgetIds[i], -1),
					context, appWidgetManager, appWidgetIds[i]);
		}
		// A value above zero means timed photo refresh is on; PhotoWidgetRefreshService also stops
		// itself for zero or less.
		if (saveData.getInt("phototimelag", 0) > 0) {
			Intent serviceIntent = new Intent(context, PhotoWidgetRefreshService.class);
			WidgetServiceStarter.startBackgroundServiceSafely(context, serviceIntent);
		}
	}



	public static String REFRESH_PHOTO_ACTION = "com.telmelio.babycare.PHOTO_REFRESH";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (REFRESH_PHOTO_ACTION.equals(intent.getAction())) {
			Log.i("TAG", "update photo");
			onUpdate(context, AppWidgetManager.getInstance(context), null);
		}

	}	
}
