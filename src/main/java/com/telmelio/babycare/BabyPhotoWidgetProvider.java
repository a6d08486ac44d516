/*
 * Redraws every photo widget of this provider, each for the baby chosen for it. It starts
 * PhotoWidgetRefreshService when a positive photo interval is saved. A custom refresh broadcast
 * reruns the same update.
 */
package com.telmelio.babycare;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BabyPhotoWidgetProvider extends AppWidgetProvider {
	
	public static String REFRESH_PHOTO_ACTION = "com.telmelio.babycare.PHOTO_REFRESH";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences sharePreSaveData = context.getSharedPreferences(BabyCare.PREFS_NAME, Context.MODE_PRIVATE);
		ComponentName Male=new ComponentName(context, BabyPhotoWidgetProvider.class);
		int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(Male);
		for(int currentWidgetId : allWidgetIds){
			// Each widget's baby is stored under TheSelectedBabyIDToWidget plus the widget id, and
			// reads as -1 when none was chosen.
			int theSelectBabyID = sharePreSaveData.getInt("TheSelectedBabyIDToWidget"+currentWidgetId, -1);
			BabyWidgetData.updatePhotoWidget(theSelectBabyID, context, appWidgetManager, currentWidgetId);
			
		}
		int photoTimeLag = sharePreSaveData.getInt("phototimelag",0);
		if(photoTimeLag>0){
			Intent intent=new Intent(context,PhotoWidgetRefreshService.class);
			context.startService(intent);
		}
		}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (REFRESH_PHOTO_ACTION.equals(intent.getAction())) {

		
		        Log.i("TAG", "update photo");
		        // Passing null works because onUpdate looks up the widget ids itself and ignores
		        // its argument.
		        onUpdate(context, AppWidgetManager.getInstance(context), null);
			}
	}
	
}
