/*
 * Schedules a repeating wake-up broadcast to ReminderReceiver, either daily from a given calendar
 * date and time or every half hour from a given epoch time. It also enables BootReceiver through
 * the package manager. Both scheduling methods build their PendingIntent from the same request
 * code and intent with FLAG_UPDATE_CURRENT, so they share one PendingIntent. The alarm manager
 * cancels an alarm already set for that intent, so a later call replaces the earlier alarm. The
 * static alarmManager and alarmIntent keep the values from the most recent call.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alvovan.boysphotoeditor.BootReceiver;
import com.alvovan.boysphotoeditor.ReminderReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmScheduler {

    /**
     * Shared by both scheduling methods. A different code would create a separate PendingIntent,
     * and the earlier alarm would keep running next to the new one.
     */
    public static int requestCode=100;
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;

    public static void scheduleRepeatingAlarmAt(Context context, int year, int month, int day, int time_hr, int time_min)
    {

        // get a Calendar object with current time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based, so month 0 is January. set with five fields leaves the
        // seconds and milliseconds from the current time. If the time is already past, the first
        // trigger is delivered right away.
        calendar.set(year,month,day,time_hr,time_min);

        // MONTH is printed as stored, so March appears as 2 in this log line.
        String timing=calendar.get(Calendar.DAY_OF_MONTH)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.YEAR)+"- at "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        Log.w("msg","scheduleRepeatingRTCN "+timing);
        Log.w("msg", "calendar.getTimeInMillis()  " + calendar.getTimeInMillis());
        Intent intent = new Intent(context, ReminderReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device. Inexact repeating lets the system
        // shift each delivery to batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public static void scheduleHalfHourlyAlarm(Context context, long triggerAtMillis)
    {

        // triggerAtMillis is epoch milliseconds. The calendar only feeds the log lines, and the
        // same millisecond value reaches the alarm manager.
        Calendar calendar=Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(triggerAtMillis);

        String timing=calendar.get(Calendar.DAY_OF_MONTH)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.YEAR)+"- at "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        Log.w("msg","scheduleRepeatingRTCN "+timing);
        Log.w("msg", "calendar.getTimeInMillis()  " + calendar.getTimeInMillis());
        Intent intent = new Intent(context, ReminderReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // After the first trigger, the alarm repeats about every 30 minutes.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HALF_HOUR, alarmIntent);

    }



    public static NotificationManager getNotificationManager(Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void enableBootReceiver(Context context)
    {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Turns the receiver component on at runtime so it can receive its broadcasts.
        // DONT_KILL_APP keeps the running process alive through the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
