/*
 * Redraws every widget of this provider for the baby chosen for each one and starts
 * BabyWidgetRefreshService for periodic updates. The REFRESH broadcast triggers the same redraw
 * before the default handling runs.
 */
package com.telmelio.babycare;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class BabyWidgetProvider extends AppWidgetProvider {

	public static String REFRESH_ACTION = "com.telmelio.babycare.REFRESH";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences sharePreSaveData = context.getSharedPreferences(
				BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
		ComponentName Male = new ComponentName(context,
				BabyWidgetProvider.class);
		int[] allWidgetIds = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(Male);
		for (int i = 0; i < allWidgetIds.length; i++) {
			int currentWidgetId = allWidgetIds[i];
			int theSelectBabyID = sharePreSaveData.getInt(
					"TheSelectedBabyIDToWidget" + currentWidgetId, -1);
			BabyWidgetData.updateAppWidget(theSelectBabyID, context,
					appWidgetManager, currentWidgetId);
			// The service is started once per widget, but it schedules its timer only on the first
			// start while running, so repeated starts add no timers.
			Intent intent = new Intent(context, BabyWidgetRefreshService.class);
			context.startService(intent);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		if (action.equals(REFRESH_ACTION)) {
			AppWidgetManager vwManager = AppWidgetManager.getInstance(ctx);
			// onUpdate ignores its ids argument and queries every id itself, so null is accepted.
			onUpdate(ctx, vwManager, null);
		}
		super.onReceive(ctx, intent);
	}
}
