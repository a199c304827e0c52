/*
 * Checks the reminder from end to end. After the app starts, the test reads the repeating alarm
 * from Robolectric's AlarmManager shadow and fires its PendingIntent twice, first with the
 * notification preference off and then on. It runs the main looper after each send so the
 * receiver's work completes. It then sends the posted notification's content intent and builds the
 * word list from the intent that starts, waiting until all its words are loaded.
 */
package com.selrevan.cet4dede;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import unnamed.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordReminderTest {

    /**
     * J29: the start arms the reminder (20 minutes, then every 8 hours); when it fires with the
     * notification switch on, the word after the saved list position is posted, and tapping it
     * opens the word list.
     */
    @Test
    public void startArmsReminderThatPostsTheSavedWord() throws Exception {
        // AdsTest.launch runs the app's start, which arms the alarm read below.
        AppTestSupport.freshApp();
        AdsTest.launch();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // 8 × 60 × 60 × 1000 = 28,800,000 ms between repeats.
        assertEquals(8 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // The first trigger must lie more than 19 minutes ahead of now. The 20-minute delay is
        // measured from when launch armed it, so the one-minute margin absorbs the time the test
        // has spent since then.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 19 * 60 * 1000L);
        // Explicit, so it reaches the manifest's receiver on Android 8 and later too.
        assertEquals(app.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Saved list position 4 is expected to give the notification title "absence".
        PrefsStore.putIntIgnoreCase(app, 4, "all_name-");
        // With the switch at "0", firing the alarm must post nothing at all.
        PrefsStore.putString("show_notification", "0");
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        PrefsStore.putString("show_notification", "1");
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("absence", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's channel must be registered, because Android 8 and later do not show a
        // notification whose channel is missing.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));

        // The tap's intent is recorded on the application, and the list is built directly from
        // that intent.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        final WordListActivity list = Robolectric.buildActivity(WordListActivity.class, tap).setup().get();
        // The words load off the main thread, so the test polls until the adapter holds all 40.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView rows = (ListView) list.findViewById(R.id.wordlistview);
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 40;
            }
        });
    }
}
