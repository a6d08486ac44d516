/*
 * Handles the broadcast for a reminder alarm. It loads the reminder by its ID extra, switches the
 * reminder's status off in the database, and fetches the baby's name. It then posts a
 * high-priority notification that opens AlarmTrigger with the reminder's details. The database is
 * opened and closed within the single onReceive call. The database update happens before the
 * permission check, so it takes effect even when the notification is not shown.
 */
package com.telmelio.babycare.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.telmelio.babycare.activity.AlarmTrigger;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.Reminder;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * If the ID extra is missing, the lookup uses -1.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // get info that set when receives this broadcast
        int intReminderID = intent.getIntExtra(BabyCarePlus.REMINDER_ID, -1);

        // load the reminder info
        DataCenter db = new DataCenter(context);
        // The database must be opened before the reminder and baby queries and is closed only
        // after the last one.
        db.openDataBase();
        Reminder reminder = db.getReminderInfo(intReminderID);
        // The status is switched off and saved before any notification work.
        reminder.setStatus(false);
        db.updateReminderInfo(reminder);
        // get the baby's name
        String babyName = db.getBabyInfoByID(reminder.getBabyID()).getBabyName();
        db.closeDataBase();

        // pick the notification icon by reminder type
        int icon;
        // Types with no case here, such as 3, 7, 10, 11 and 14, get the ic_other_bullet icon.
        switch (reminder.getReminderType()) {
            case 0:
                icon = R.drawable.ic_solid_bullet;
                break;
            case 1:
                icon = R.drawable.ic_sleep_bullet;
                break;
            case 2:
                icon = R.drawable.ic_diaper_bullet;
                break;
            case 4:
                icon = R.drawable.ic_bottle_bullet;
                break;
            case 5:
                icon = R.drawable.ic_breastfeed_bullet;
                break;
            case 6:
                icon = R.drawable.ic_medicine_bullet;
                break;
            case 8:
                icon = R.drawable.ic_vaccination_bullet;
                break;
            case 9:
                icon = R.drawable.ic_pumping_milk_bullet;
                break;
            case 12:
                icon = R.drawable.ic_mood_bullet;
                break;
            case 13:
                icon = R.drawable.ic_health_bullet;
                break;
            case 15:
                icon = R.drawable.ic_hygiene_bullet;
                break;
            case 16:
                icon = R.drawable.ic_teeth_bullet;
                break;
            default:
                icon = R.drawable.ic_other_bullet;
                break;
        }

        // initalize intent
        Intent alarmTrigger = new Intent(context, AlarmTrigger.class);
        // The chosen icon goes both into these extras and onto the notification, so both show the
        // same image.
        Bundle bundle = new Bundle();
        bundle.putString("BabyName", babyName);
        bundle.putInt("ReminderID", intReminderID);
        bundle.putInt("Icon", icon);
        bundle.putByte("MusicType", reminder.getMusicType());
        bundle.putString("MusicUri", reminder.getMusicUri());
        bundle.putString("Message", reminder.getMessage());
        bundle.putBoolean("Vibrate", reminder.getViberate());
        bundle.putInt("ReminderTime", reminder.getTime());
        alarmTrigger.putExtras(bundle);

        // Because the request code below is always 0, FLAG_UPDATE_CURRENT makes each alarm replace
        // the extras of any earlier pending intent. FLAG_IMMUTABLE satisfies the explicit
        // mutability rule on Android 12 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context, 0, alarmTrigger, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Baby Care Plus")
                .setSmallIcon(icon)
                .setContentTitle(babyName)
                .setContentText(reminder.getMessage())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(mPendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Check POST_NOTIFICATIONS permission
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted - notification won't show
            return;
        }

        // The notification ID is fixed at 0, so a new reminder replaces any earlier reminder
        // notification that is still showing.
        notificationManager.notify(0, builder.build());
    }
}
