/*
 * Runs a cloud sync on the IntentService worker thread by creating an AutoCloudSync, then calling
 * login and startNextSync in that order.
 */
package com.telmelio.babycareplus.autocloudsync;

import android.app.IntentService;
import android.content.Intent;

public class AutoCloudSyncService extends IntentService
{
	
	public AutoCloudSyncService()
	{
		super("AutoCloudSyncService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		long time = intent.getLongExtra("time", 0);
		// A missing "time" extra reads as 0, and then nothing runs.
		if (time != 0)
		{
			
			AutoCloudSync sync = new AutoCloudSync(AutoCloudSyncService.this);
			sync.login();
			sync.startNextSync();
			
		}
	}
}
