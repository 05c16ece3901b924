package com.alvovan.boysphotoeditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;

/**
 * Disabled in the manifest until AlarmScheduler.enableBootReceiver turns it on; after a reboot it
 * schedules the reminder again, half-hourly from the time of boot.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmScheduler.scheduleHalfHourlyAlarm(context, System.currentTimeMillis());
        }
    }
}
