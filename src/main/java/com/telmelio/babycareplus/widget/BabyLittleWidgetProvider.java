package com.telmelio.babycareplus.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;

/**
 * Widget provider
 */
public class BabyLittleWidgetProvider extends AppWidgetProvider {

    private SharedPreferences saveData;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        saveData = context.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 0);
        ComponentName appWidgetComponentName = new ComponentName(context, BabyLittleWidgetProvider.class);
        AppWidgetManager.getInstance(context).getAppWidgetIds(appWidgetComponentName);

        for (int appWidgetId : appWidgetIds) {
            // -1 is read when no baby has been chosen for this widget instance.
            BabyWidgetData.updateAppWidget(
                    saveData.getInt("TheSelectedBabyIDToWidget" + appWidgetId, -1),
                    context, appWidgetManager, appWidgetId);
            // A refresh request is sent once per widget instance. On Android 12+ from the
            // background, startOnce skips it, and only the direct update above takes effect.
            triggerUpdateService(context);
        }

    }

    /**
     * Asks the refresh service for a one-shot update through the safe startup mechanism
     */

    private void triggerUpdateService(Context context) {
        // "one_shot" makes the service refresh once and stop, instead of scheduling its
        // five-minute timer.
        android.content.Intent serviceIntent = new android.content.Intent(context, BabyWidgetRefreshService.class);
        serviceIntent.putExtra("one_shot", true);
        WidgetServiceStarter.startOnce(context, serviceIntent);
    }

    /**
     * Receive:
     * <p/>
     * BroadcastReceiver BroadcastSystem Receive
     * <p/>
     * 1, sent from the system broadcast, will call back on this method
     * 2. For getting the widget, you need to create BroadcastReceiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks.
        super.onReceive(context, intent);
    }
}
