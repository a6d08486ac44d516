/*
 * Posts and cancels ongoing status bar notifications that open an activity when tapped. The
 * constructor looks up the notification service and, on Android 8 and later, registers a
 * low-importance channel that every notification from this class uses. updateIconStatus builds the
 * notification, reads the nearest baby reminder from the database into the intent, and posts it
 * under the caller's id; cancel removes it by that same id.
 */
package com.telmelio.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telmelio.babycare.provider.DataCenter;

public class MyNotificationManager
{
	/** Android 8+ drops a notification without a channel; this quiet one carries the app's icon. */
	private static final String CHANNEL_ID = "status_bar_icon";
	private Context          context;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendIntent;

	public MyNotificationManager(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Registering a channel that already exists with the same values does nothing, so each
			// new instance may call this.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Status bar icon", NotificationManager.IMPORTANCE_LOW));
		}
	}
	

	public void updateIconStatus( int notificationId, Intent intent, int flag, int flag_ud, int icon, int style, String msg_ticker, String action, String msg_status)
	{
		if (!(context instanceof Activity))
		{
			// Starting an activity from a non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		builder.setSmallIcon(icon);
		builder.setDefaults(style);
		// Ongoing notifications cannot be swiped away; only cancel removes them.
		builder.setOngoing(true);
		
		if ( msg_ticker != null )
		{
			builder.setTicker(msg_ticker);
		}
		
		DataCenter dataCenter = new DataCenter(context);
		// The database is opened and closed within each call just to read the reminder id added to
		// the intent.
		dataCenter.openDataBase();
		
		intent.putExtra("lastreminderid", dataCenter.getNearestReminderBaby());		
		dataCenter.closeDataBase();
		
		// Using notificationId as the request code gives each notification its own PendingIntent;
		// flag_ud is passed on as the PendingIntent flags.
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
