/*
 * Posts the reminder notification each time the alarm broadcast arrives: on Android O and later it
 * first makes sure the channel exists, then posts a notification whose tap opens MainActivity. The
 * notification id and the PendingIntent request code are both AlarmScheduler.requestCode, so a new
 * reminder replaces one still showing.
 */
package com.alvovan.boysphotoeditor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import unnamed.AlarmScheduler;
import unnamed.MainActivity;

/**
 * Fired by the reminder alarm of AlarmScheduler: posts a notification whose tap opens the start
 * screen.
 */
public class ReminderReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = AlarmScheduler.getNotificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so repeating it on every
            // broadcast is allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP closes
        // screens above an existing MainActivity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tap = PendingIntent.getActivity(context, AlarmScheduler.requestCode, open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(AlarmScheduler.requestCode, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
