package com.telmelio.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmelio.babycare.provider.DataCenter;

public class MyNotificationManager
{
	private Context          context;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendIntent;

	public MyNotificationManager(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	

	public void updateIconStatus( int notificationId, Intent intent, int flag, int flag_ud, int icon, int style, String msg_ticker, String action, String msg_status)
	{
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(icon);
		builder.setDefaults(style);
		builder.setOngoing(true);
		
		if ( msg_ticker != null )
		{
			builder.setTicker(msg_ticker);
		}
		
		DataCenter dataCenter = new DataCenter(context);
		dataCenter.openDataBase();
		
		intent.putExtra("lastreminderid", dataCenter.getNearestReminderBaby());		
		dataCenter.closeDataBase();
		
		builder.setContentIntent(PendingIntent.getActivity( context, notificationId, intent, flag_ud));
		builder.setContentTitle(action);
		builder.setContentText(msg_status);
		notificationManager.notify(notificationId, builder.build());
	}

	public void cancel( int notificationId)
	{
		notificationManager.cancel(notificationId);
	}

}
