/*
 * Checks AlarmScheduler, BootReceiver, ReminderReceiver and two single-value stores through
 * Robolectric shadows. Scheduled alarms are read back from the shadow AlarmManager. A fired alarm
 * is simulated by sending its PendingIntent by hand and idling the main looper, so the receiver
 * can post its notification. The boot path goes the same way: enable the receiver, broadcast,
 * idle, then inspect the alarms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alvovan.boysphotoeditor.BootReceiver;
import com.alvovan.boysphotoeditor.R;
import com.alvovan.boysphotoeditor.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The list is fetched anew on every call, so assertions made after a later scheduling call see
     * the current alarms, not an earlier snapshot.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    @Test
    public void dailyAlarmAtDateIsReplacedByHalfHourlyOne() {
        // The month is Calendar's zero-based constant. The check below decodes triggerAtTime with
        // Calendar.getInstance in the default time zone, so it compares local wall-clock fields:
        // 15 March 2030, 09:45.
        AlarmScheduler.scheduleRepeatingAlarmAt(app, 2030, Calendar.MARCH, 15, 9, 45);
        assertEquals(1, alarms().size());
        ScheduledAlarm daily = alarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.triggerAtTime);
        assertEquals(Arrays.asList(2030, Calendar.MARCH, 15, 9, 45), Arrays.asList(at.get(Calendar.YEAR),
                at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // The alarm's target receiver is only visible through the intent saved in its
        // PendingIntent.
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());

        AlarmScheduler.scheduleHalfHourlyAlarm(app, 1900000000000L);
        // Still one alarm, so the half-hourly call replaced the daily one rather than adding a
        // second. The interval of 1800000 ms is 30 minutes, and the trigger time passed in is kept
        // unchanged.
        assertEquals(1, alarms().size());
        assertEquals(1800000L, alarms().get(0).interval);
        assertEquals(1900000000000L, alarms().get(0).triggerAtTime);
    }

    @Test
    public void firedAlarmPostsNotificationOpeningMainActivity() throws Exception {
        AlarmScheduler.scheduleHalfHourlyAlarm(app, System.currentTimeMillis());
        // Sending the PendingIntent plays the part of the alarm going off; the broadcast reaches
        // ReminderReceiver only once the main looper is idled on the next line.
        alarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must open MainActivity; its content intent's saved component
        // shows the target.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void enabledBootReceiverSchedulesHalfHourlyAlarmOnBoot() {
        // enableBootReceiver changes the manifest component's enabled state, which the assertion
        // reads back from the package manager.
        AlarmScheduler.enableBootReceiver(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are dispatched on the main looper. Without this idle no alarm would exist
        // yet, and get(0) would throw on the empty list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1800000L, alarms().get(0).interval);
    }

    @Test
    public void eachStoreKeepsOnlyTheLastValue() {
        AdsDatabase ads = new AdsDatabase(app);
        // Two writes then one read: a store that appended would return ["a", "b"], so a
        // single-element list holding "b" shows that the earlier value was replaced.
        ads.replaceAdsData("a");
        ads.replaceAdsData("b");
        assertEquals(Collections.singletonList("b"), ads.getAdsData());

        DefaultConfigDatabase config = new DefaultConfigDatabase(app);
        config.replaceDefaultConfigData("a");
        config.replaceDefaultConfigData("b");
        assertEquals(Collections.singletonList("b"), config.getDefaultConfigData());
    }
}
