/*
 * Drives the alarm notification's View, Snooze and Done actions and the locked-boot path through
 * the app's components under Robolectric. Each test rings an alarm through AlarmManagerModule,
 * takes an action from the posted notification, replays its saved intent into AlarmActionActivity,
 * and then checks which activity or service started, whether AlarmRingerService stopped, and which
 * notification and toast remain. The boot test stores alarms, then simulates a shutdown, a cleared
 * AlarmManager and a locked boot, and checks what is set again before and after unlock.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.TestHost.MINUTE;
import static com.norvivia.TestHost.alarm;
import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.map;
import static com.norvivia.TestHost.module;
import static com.norvivia.TestHost.scheduledAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserManager;

import com.norvivia.MainActivity;
import com.norvivia.TestHost;
import com.norvivia.notifications.AlarmActionHandlerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The alarm notification's actions, through AlarmActionActivity, and alarms set again at a locked boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActionsTest {
    private AlarmManagerModule alarmManager;
    private ShadowNotificationManager notifications;
    private long now;

    /**
     * Each test starts from the wall clock, with TestHost reporting the app's process as cached
     * rather than foreground.
     */
    @Before
    public void setUp() {
        now = TestHost.now();
        alarmManager = module(AlarmManagerModule.class);
        notifications = shadowOf(app().getSystemService(NotificationManager.class));
        TestHost.setForeground(false);
    }

    /**
     * Rings at once, drains the main looper so the notification is posted, and forgets the
     * services started so far, so later getNextStartedService calls see only what a press starts.
     * The notification is looked up under the alarm ID's hashCode.
     */
    private Notification ring(Bundle alarm) {
        alarmManager.ringInstantAlarm(map(alarm));
        TestHost.idle();
        shadowOf(app()).clearStartedServices();
        return notifications.getNotification(alarm.getString("alarmId").hashCode());
    }

    /** Presses the action as the notification shade would: AlarmActionActivity opens with its intent. */
    private static AlarmActionActivity press(PendingIntent action) {
        // The saved intent is what the PendingIntent would deliver; only create() is run, so the
        // checks that follow see only what onCreate did.
        Intent intent = shadowOf(action).getSavedIntent();
        return Robolectric.buildActivity(AlarmActionActivity.class, intent).create().get();
    }

    private static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * getNextStoppedService consumes one entry per call, so each call checks the next stop; null
     * means no service was stopped.
     */
    private static boolean ringerStopped() {
        Intent stopped = shadowOf(app()).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(AlarmRingerService.class.getName());
    }

    @Test
    public void doneAndCloseEndTheAlarm() {
        // Action 2 is Done; for a repeating personal alarm it ends with an alarmDoneEvent handed
        // to AlarmActionHandlerService.
        Bundle daily = alarm("gym", now);
        daily.putString("repeatType", "daily");
        Notification notification = ring(daily);
        AlarmActionActivity done = press(notification.actions[2].actionIntent);
        assertTrue(done.isFinishing());
        assertTrue(ringerStopped());
        assertNull(notifications.getNotification("gym".hashCode()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm gym is done."));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmActionHandlerService.class.getName(), service.getComponent().getClassName());
        assertEquals("alarmDoneEvent", service.getBundleExtra("alarm").getString("eventType"));

        // For a Recipient alarm, Done also stops the ring and removes the notification, but it
        // starts no service.
        Bundle recipient = alarm("call", now);
        recipient.putString("alarmType", "Recipient");
        notification = ring(recipient);
        press(notification.actions[2].actionIntent);
        assertTrue(ringerStopped());
        assertNull(notifications.getNotification("call".hashCode()));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void viewOpensTheAlarmInTheAppAndSnoozeOpensTheSnoozeDialog() {
        // Action 0 is View: MainActivity opens with viewAlarmEvent from HeadsUpAlarmNotification,
        // and the ring stops.
        Notification notification = ring(alarm("gym", now));
        press(notification.actions[0].actionIntent);
        Intent view = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("viewAlarmEvent", view.getStringExtra("eventType"));
        assertEquals("HeadsUpAlarmNotification", view.getStringExtra("eventSource"));
        assertTrue(ringerStopped());

        // Action 1 is Snooze: the Alarm parcel passed to SnoozeAlarmActivity carries the same
        // alarm ID.
        notification = ring(alarm("gym", now));
        press(notification.actions[1].actionIntent);
        Intent snooze = nextStartedActivity();
        assertEquals(SnoozeAlarmActivity.class.getName(), snooze.getComponent().getClassName());
        assertEquals("gym", ((Alarm) snooze.getParcelableExtra("alarm")).getAlarmId());
        assertTrue(ringerStopped());
    }

    @Test
    public void whileLockedViewOnlyTellsTheUserToUnlock() {
        // With the user locked, View shows a toast and stops the ring, but it opens no activity.
        shadowOf(app().getSystemService(UserManager.class)).setUserUnlocked(false);
        Notification notification = ring(alarm("gym", now));
        press(notification.actions[0].actionIntent);
        assertEquals("Unlock the phone to view the alarm.", ShadowToast.getTextOfLatestToast());
        assertTrue(ringerStopped());
        assertNull(nextStartedActivity());
    }

    @Test
    public void viewDetailsAndSnoozeEventsReachTheAppAndJavaScript() {
        Bundle details = alarm("gym", now);
        details.putString("action", "alarmAction");
        details.putString("eventType", "viewAlarmDetailsEvent");
        details.putString("eventSource", "PreReminder");
        // These intents are built by hand because no notification is pressed. Only eventType
        // differs between the two: the details event opens MainActivity, and the snooze event
        // starts a service.
        Robolectric.buildActivity(AlarmActionActivity.class, new Intent(app(), AlarmActionActivity.class).putExtras(details)).create();
        assertEquals("viewAlarmDetailsEvent", nextStartedActivity().getStringExtra("eventType"));

        Bundle snooze = alarm("gym", now);
        snooze.putString("action", "alarmAction");
        snooze.putString("eventType", "snoozeAlarmEvent");
        snooze.putLong("snoozeDate", now);
        // snoozeDuration is put as a long and read back as a long, so its 600000 ms arrives
        // unchanged.
        snooze.putLong("snoozeDuration", 10 * MINUTE);
        Robolectric.buildActivity(AlarmActionActivity.class, new Intent(app(), AlarmActionActivity.class).putExtras(snooze)).create();
        Bundle task = shadowOf(app()).getNextStartedService().getBundleExtra("alarm");
        assertEquals("snoozeAlarmEvent", task.getString("eventType"));
        assertEquals(10 * MINUTE, task.getLong("snoozeDuration"));
    }

    @Test
    public void aLockedBootSetsStoredAlarmsAgainAndReportsMissedOnes() {
        // Three stored alarms: later at now + 60 min, and dentist and the daily one at now + 1
        // min. The clock then moves to now + 2 min, after both of the latter were due.
        alarmManager.scheduleAlarm(map(alarm("later", now + 60 * MINUTE)));
        alarmManager.scheduleAlarm(map(alarm("dentist", now + MINUTE)));
        Bundle daily = alarm("daily", now + MINUTE);
        daily.putString("repeatType", "daily");
        alarmManager.scheduleAlarm(map(daily));
        // The phone shuts down, is off while "daily" and "dentist" should ring, and boots locked.
        new AlarmShutdownReceiver().onReceive(app(), new Intent(Intent.ACTION_SHUTDOWN));
        android.os.SystemClock.setCurrentTimeMillis(now + 2 * MINUTE);
        TestHost.restart();
        shadowOf(app().getSystemService(UserManager.class)).setUserUnlocked(false);
        // At the locked boot, later is still ahead and is set through AlarmReceiverInLockedMode.
        // Dentist and daily were both missed: daily gets a Missed notification and moves a day on,
        // to now + 1 + 1440 min, while dentist, a one-off, is left out of the scheduled IDs.
        new AlarmLockedBootEventReceiver().onReceive(app(), new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));

        assertEquals(AlarmReceiverInLockedMode.class.getName(),
                shadowOf(scheduledAlarm("later".hashCode()).operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Missed: Alarm daily",
                notifications.getNotification("daily".hashCode()).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(now + MINUTE + 24 * 60 * MINUTE, scheduledAlarm("daily".hashCode()).triggerAtTime);
        assertEquals(java.util.Set.of("later", "daily"), new java.util.HashSet<>(TestHost.scheduledAlarmIds()));

        // The alarm set in locked mode rings through AlarmReceiverInLockedMode.
        TestHost.fire("later".hashCode());
        // The notification posted for the locked-mode ring carries the same three actions that the
        // other tests press by index.
        assertEquals(java.util.List.of("View", "Snooze", "Done"), java.util.Arrays.stream(
                notifications.getNotification("later".hashCode()).actions).map(a -> a.title.toString()).toList());
        assertNotNull(shadowOf(app()).getNextStartedService());

        // The user unlocks and opens the app, which sets the stored alarms again: each is set once and rings once.
        shadowOf(app().getSystemService(UserManager.class)).setUserUnlocked(true);
        alarmManager.scheduleExistingAlarms();
        // After the unlock and the re-set, only one alarm is in AlarmManager, the daily one, so
        // re-setting added no second entry for it.
        assertEquals(1, TestHost.scheduledAlarms().size());
        shadowOf(app()).clearStartedServices();
        // Firing daily then starts AlarmRingerService exactly once, so the earlier locked-mode
        // setting adds no duplicate ring.
        TestHost.fire("daily".hashCode());
        assertEquals(1, shadowOf(app()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(AlarmRingerService.class.getName())).count());
    }
}
