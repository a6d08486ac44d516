package com.telmelio.babycareplus.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;

/**
 * Main widget includes the ability to quickly switch to the recent baby and record the feeding.
 */
public class BabyWidgetProvider extends AppWidgetProvider {

    private SharedPreferences saveData;

    public static String REFRESH_ACTION = "com.telmelio.babycareplus.REFRESH";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        saveData = context.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, 0);
        ComponentName appWidgetComponentName = new ComponentName(context, BabyWidgetProvider.class);
        // The passed ids are ignored and every instance of this provider is redrawn. This is what
        // lets onReceive pass null.
        appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(appWidgetComponentName);

        for (int i = 0; i < appWidgetIds.length; i++) {
            BabyWidgetData.updateAppWidget(
                    saveData.getInt("TheSelectedBabyIDToWidget" + appWidgetIds[i], -1),
                    context, appWidgetManager, appWidgetIds[i]);
            /**
             * Ask the refresh service for a one-shot update
             */

            Intent serviceIntent = new Intent(context, BabyWidgetRefreshService.class);
            // Each start asks for a single refresh of all main and little widgets, after which the
            // service stops. One request is sent per widget instance.
            serviceIntent.putExtra("one_shot", true);
            WidgetServiceStarter.startOnce(context, serviceIntent);
        }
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
        // The custom refresh action redraws all widgets directly. Afterwards the base class still
        // handles the standard widget broadcasts.
        if (intent.getAction().equals(REFRESH_ACTION)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, null);
        }
        super.onReceive(context, intent);
    }

}
