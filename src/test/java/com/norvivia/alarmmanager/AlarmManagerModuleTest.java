/*
 * Calls AlarmManagerModule as JavaScript would, then checks the result in Robolectric's
 * AlarmManager, in the stored alarm preferences and in what getScheduledAlarmIds resolves with.
 * Alarms are found by request code: the alarm ID's hashCode, the ID plus snooze for a snooze, and
 * a derived code for a pre-reminder. Each test starts from the wall clock and computes trigger
 * times as offsets from it.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.TestHost.MINUTE;
import static com.norvivia.TestHost.alarm;
import static com.norvivia.TestHost.map;
import static com.norvivia.TestHost.module;
import static com.norvivia.TestHost.scheduledAlarm;
import static com.norvivia.TestHost.scheduledAlarmIds;
import static com.norvivia.TestHost.scheduledAlarms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;

import com.norvivia.DataModel;
import com.norvivia.TestHost;
import com.norvivia.TestHost.JsPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** AlarmManagerModule's calls from JavaScript: setting, listing, cancelling and re-setting alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagerModuleTest {
    private AlarmManagerModule alarmManager;
    private long now;

    @Before
    public void setUp() {
        now = TestHost.now();
        alarmManager = module(AlarmManagerModule.class);
    }

    /**
     * The promise is read right after the call, so this relies on areExistingAlarmsScheduled
     * resolving before it returns; if the promise has no value, unboxing null throws.
     */
    private boolean existingAlarmsScheduled() {
        JsPromise promise = new JsPromise();
        alarmManager.areExistingAlarmsScheduled(promise);
        return (Boolean) promise.value;
    }

    @Test
    public void scheduleAlarmSetsAnExactWakeUpAlarmAndStoresIt() {
        alarmManager.scheduleAlarm(map(alarm("gym", now + 60 * MINUTE)));
        alarmManager.scheduleSnoozeAlarm(map(alarm("gym", now + 10 * MINUTE)));

        // The snooze is kept under request code "gymsnooze".hashCode(), apart from the alarm.
        // getScheduledAlarmIds lists only gym, while the preferences hold two entries.
        ShadowAlarmManager.ScheduledAlarm set = scheduledAlarm("gym".hashCode());
        assertEquals(AlarmManager.RTC_WAKEUP, set.type);
        assertEquals(now + 60 * MINUTE, set.triggerAtTime);
        assertEquals(now + 10 * MINUTE, scheduledAlarm("gymsnooze".hashCode()).triggerAtTime);
        assertEquals(List.of("gym"), scheduledAlarmIds());
        assertEquals(2, DataModel.getInstance().getScheduledAlarmsPreferences().getAll().size());
    }

    @Test
    public void aPastOneOffIsNotSetButAPastRepeatingAlarmIsSetAtItsNextOccurrence() {
        // A one-off an hour in the past is neither set nor listed.
        alarmManager.scheduleAlarm(map(alarm("past", now - 60 * MINUTE)));
        assertTrue(scheduledAlarms().isEmpty());
        assertTrue(scheduledAlarmIds().isEmpty());

        Bundle daily = alarm("daily", now - 60 * MINUTE);
        daily.putString("repeatType", "daily");
        alarmManager.scheduleAlarm(map(daily));
        // A daily alarm due at now - 60 min moves on by 24 h: now - 60 + 1440 = now + 1380 min,
        // which is now + 23 h.
        assertEquals(now + 23 * 60 * MINUTE, scheduledAlarm("daily".hashCode()).triggerAtTime);
    }

    @Test
    public void aPreReminderIsSetAheadOfItsAlarm() {
        Bundle alarm = alarm("meeting", now + 60 * MINUTE);
        alarm.putDouble("preReminderDuration", 15 * MINUTE);
        alarmManager.scheduleAlarm(map(alarm));

        // The pre-reminder's request code hashes the alarm code's decimal string followed by
        // PreReminder. Its trigger is 60 - 15 = 45 min from now.
        int preReminderCode = (String.valueOf("meeting".hashCode()) + "PreReminder").hashCode();
        ShadowAlarmManager.ScheduledAlarm preReminder = scheduledAlarm(preReminderCode);
        assertEquals(now + 45 * MINUTE, preReminder.triggerAtTime);
        Intent broadcast = org.robolectric.Shadows.shadowOf(preReminder.operation).getSavedIntent();
        assertEquals("PreReminder", broadcast.getStringExtra("type"));

        // cancelAlarm removes the pre-reminder too, which leaves nothing set.
        alarmManager.cancelAlarm("meeting");
        assertTrue(scheduledAlarms().isEmpty());
    }

    @Test
    public void cancellingTheAlarmLeavesItsSnoozeAndTheOtherWayRound() {
        alarmManager.scheduleAlarm(map(alarm("a", now + 60 * MINUTE)));
        alarmManager.scheduleSnoozeAlarm(map(alarm("a", now + 10 * MINUTE)));
        // cancelOnlyAlarm and cancelSnoozeAlarm each leave the other entry set. cancelAlarm and
        // cancelAllAlarms clear both, and cancelAllAlarms also empties the stored preferences.
        alarmManager.cancelOnlyAlarm("a");
        assertNull(scheduledAlarm("a".hashCode()));
        assertNotNull(scheduledAlarm("asnooze".hashCode()));

        alarmManager.scheduleAlarm(map(alarm("a", now + 60 * MINUTE)));
        alarmManager.cancelSnoozeAlarm("a");
        assertNotNull(scheduledAlarm("a".hashCode()));
        assertNull(scheduledAlarm("asnooze".hashCode()));

        alarmManager.scheduleSnoozeAlarm(map(alarm("a", now + 10 * MINUTE)));
        alarmManager.cancelAlarm("a");
        assertTrue(scheduledAlarms().isEmpty());
        assertTrue(scheduledAlarmIds().isEmpty());

        alarmManager.scheduleAlarm(map(alarm("b", now + 60 * MINUTE)));
        alarmManager.scheduleAlarm(map(alarm("c", now + 60 * MINUTE)));
        alarmManager.cancelAllAlarms();
        assertTrue(scheduledAlarms().isEmpty());
        assertTrue(DataModel.getInstance().getScheduledAlarmsPreferences().getAll().isEmpty());
    }

    @Test
    public void existingAlarmsAreSetAgainAfterAShutdown() {
        // With no alarms stored, the check is already true. It turns false only after a shutdown
        // and a cleared AlarmManager, and scheduleExistingAlarms sets alarm a back at its stored
        // time.
        assertTrue(existingAlarmsScheduled());
        alarmManager.scheduleAlarm(map(alarm("a", now + 60 * MINUTE)));
        assertTrue(existingAlarmsScheduled());

        new AlarmShutdownReceiver().onReceive(TestHost.app(), new Intent(Intent.ACTION_SHUTDOWN));
        TestHost.restart();
        assertFalse(existingAlarmsScheduled());
        assertTrue(scheduledAlarms().isEmpty());

        alarmManager.scheduleExistingAlarms();
        assertTrue(existingAlarmsScheduled());
        assertEquals(now + 60 * MINUTE, scheduledAlarm("a".hashCode()).triggerAtTime);
    }

    @Test
    public void removeAlarmSnoozeCountsClearsOnlyThatAlarmsCounts() {
        // commit writes the counts before the call. The keys are the alarm ID, a colon and a
        // number, and only the keys for gym are removed.
        DataModel.getInstance().getAlarmSnoozeCountsPreferences().edit()
                .putInt("gym:1", 2).putInt("gym:2", 1).putInt("run:1", 1).commit();
        alarmManager.removeAlarmSnoozeCounts("gym");
        assertEquals(List.of("run:1"), new ArrayList<>(DataModel.getInstance().getAlarmSnoozeCountsPreferences().getAll().keySet()));
    }
}
