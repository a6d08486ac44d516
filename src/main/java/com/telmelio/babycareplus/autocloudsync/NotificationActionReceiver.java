/*
 * Handles the actions of the cloud-sync notification, dismissing notification ID 3 for each action
 * it recognises. The see-detail and manual-sync actions open the cloud login screen with one
 * extra, and the auth-error action opens it with another. Cancel-sync also stops the sync service,
 * turns automatic sync off in preferences and cancels the scheduled sync alarm.
 */
package com.telmelio.babycareplus.autocloudsync;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telmelio.babycare.activity.CloudLoginActivity;
import com.telmelio.babycareplus.BabyCarePlus;

public class NotificationActionReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		String action = intent.getAction();
		
		NotificationManager notiMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		
		
		// Any action not listed below matches no case and has no effect.
		switch (action)
		{
			
			case "com.telmelio.babycareplus.ACTION_SYNC_SEE_DETAIL":
			case "com.telmelio.babycareplus.ACTION_SYNC_MANUALLY":
				notiMgr.cancel(3);
				Intent i = new Intent(context, CloudLoginActivity.class);
				i.putExtra("fromNotification", true);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				break;
			
			case "com.telmelio.babycareplus.ACTION_SYNC_CANCEL_SYNC":
				notiMgr.cancel(3);
				
				Intent intent1 = new Intent(context, AutoCloudSyncService.class);
				context.stopService(intent1);
				
				SharedPreferences.Editor editor = context.getSharedPreferences(
						BabyCarePlus.PREFS_NAME, 0).edit();
				editor.putBoolean("auto_cloud_sync", false);
				editor.putBoolean("auto_cloud_sync_is_broadcast", false);
				// Once "auto_cloud_sync" is committed as false, AutoCloudSyncReceiver returns
				// immediately on any later broadcast.
				editor.commit();
				
				// AlarmManager.cancel finds the alarm only if this PendingIntent matches the
				// scheduled one: same action, package and request code.
				PendingIntent sender = PendingIntent.getBroadcast(context,
						AutoCloudSyncReceiver.AUTO_SYNC_SEND_PENDINTENT_CODE,
						new Intent(
								AutoCloudSyncReceiver.ACTION_AUTO_CLOUD_SYNC).setPackage(context.getPackageName()),
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				
				break;
			
			case "com.telmelio.babycareplus.ACTION_SYNC_CANCEL":
				notiMgr.cancel(3);
				break;
			
			case "com.telmelio.babycareplus.ACTION_SYNC_AUTH_ERROR":
				notiMgr.cancel(3);
				Intent i1 = new Intent(context, CloudLoginActivity.class);
				i1.putExtra("fromNotificationError", true);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i1);
				break;
			
		}
	}
}
