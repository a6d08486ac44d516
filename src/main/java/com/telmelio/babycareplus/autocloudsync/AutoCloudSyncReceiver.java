/*
 * Starts the cloud-sync service when automatic sync is enabled. On the scheduled sync broadcast it
 * starts the service and records that the broadcast fired. After a boot or an app update it starts
 * the service only when the last sync is older than the chosen interval.
 */
package com.telmelio.babycareplus.autocloudsync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class AutoCloudSyncReceiver extends BroadcastReceiver
{
	
	public static final String ACTION_AUTO_CLOUD_SYNC = "com.telmelio.babycareplus.action.AUTO_CLOUD_SYNC";
	/**
	 * Request code reused by NotificationActionReceiver to rebuild and cancel the same alarm
	 * PendingIntent.
	 */
	public static final int AUTO_SYNC_SEND_PENDINTENT_CODE = 0x13;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final SharedPreferences settings = context.getSharedPreferences(
				BabyCarePlus.PREFS_NAME, 0);
		
		boolean sync = settings.getBoolean("auto_cloud_sync", false);
		
		if (!sync)
			return;
		
		long lastsync = settings.getLong("auto_cloud_last_sync_time", 0l);
		int time_array_index = settings.getInt("auto_cloud_sync_time_index", 2);
		// The resource array holds hours, converted to milliseconds, e.g. an entry of 24 gives
		// 86,400,000; index 2 is the default choice.
		long time = context.getResources().getIntArray(R.array.auto_cloud_sync_integer_time)[time_array_index]*3600000;
		
		
		String action = intent.getAction();
		if (action.equals(ACTION_AUTO_CLOUD_SYNC))
		{
			// Sync
			Intent i = new Intent(context, AutoCloudSyncService.class);
			i.putExtra("time", time);
			context.startService(i);
			
			SharedPreferences.Editor editor = settings.edit();
			// commit writes synchronously, so the flag is stored before onReceive returns.
			editor.putBoolean("auto_cloud_sync_is_broadcast", true).commit();
			
		}
		else
		if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED))
		{
			
			// With no recorded sync, lastsync is 0, so the test passes and a sync starts.
			if (lastsync + time < System.currentTimeMillis())
			{
				// Sync
				Intent i = new Intent(context, AutoCloudSyncService.class);
				i.putExtra("time", time);
				context.startService(i);
			}
			
			
		}
		
	}
}
