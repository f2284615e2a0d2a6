/*
 * Exercises the path from a scheduled or instant alarm to what the user sees and hears.
 * AlarmManagerModule schedules or rings alarms, TestHost fires a scheduled one by its request
 * code, and the tests then read the posted notification, the AlarmRingerService start intent and
 * the next scheduled trigger. The foreground flag set through TestHost before the fire decides
 * between a notification with the ringer and an event to JavaScript. The ringer tests build
 * AlarmRingerService from the recorded start intent and advance the main looper to reach the
 * spoken name, the end of ringing and auto-snooze.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.TestHost.MINUTE;
import static com.norvivia.TestHost.alarm;
import static com.norvivia.TestHost.fire;
import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static com.norvivia.TestHost.map;
import static com.norvivia.TestHost.module;
import static com.norvivia.TestHost.scheduledAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.norvivia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An alarm or pre-reminder firing, the notification it posts and the ringer service. */
@RunWith(RobolectricTestRunner.class)
public class RingingTest {
    private AlarmManagerModule alarmManager;
    private NotificationManager notificationManager;
    private long now;

    @Before
    public void setUp() {
        now = TestHost.now();
        alarmManager = module(AlarmManagerModule.class);
        notificationManager = app().getSystemService(NotificationManager.class);
        // Each built-in ringtone URI is given MediaInfo, so ShadowMediaPlayer can load whichever
        // ringtone an alarm names.
        for (String ringtone : AlarmManagerConstants.RINGTONES) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(ringtone)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /**
     * Scans without consuming and returns the first AlarmRingerService start recorded, or null.
     */
    private Intent startedRinger() {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(AlarmRingerService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Action titles are collected in notification order, so the list comparisons check order as
     * well as names.
     */
    private static List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /**
     * Returns the component's class name relative to the package, for example
     * .alarmmanager.FullScreenActivityWithButton.
     */
    private static String target(android.app.PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void aFiredAlarmInTheBackgroundNotifiesRingsAndSetsItsNextOccurrence() {
        TestHost.setForeground(false);
        Bundle daily = alarm("gym", now + MINUTE);
        daily.putString("repeatType", "daily");
        alarmManager.scheduleAlarm(map(daily));
        // The alarm is fired by the hash of its id, the same key scheduledAlarm reads it back
        // with.
        fire("gym".hashCode());

        Notification notification = shadowOf(notificationManager).getNotification("gym".hashCode());
        assertEquals("Alarm notifications", notification.getChannelId());
        assertEquals("Alarm gym", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of("View", "Snooze", "Done"), actions(notification));
        assertEquals(".alarmmanager.FullScreenActivityWithButton", target(notification.fullScreenIntent));
        Alarm ringing = startedRinger().getParcelableExtra("alarm");
        assertEquals("gym", ringing.getAlarmId());
        // With a daily repeat, the next trigger is one day later: now + 1 minute + 1440 minutes.
        assertEquals(now + MINUTE + 24 * 60 * MINUTE, scheduledAlarm("gym".hashCode()).triggerAtTime);
        // The last broadcast sent is the widget update.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(app()).getBroadcastIntents()
                .get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void eachAlarmTypeGetsItsActionAndTheGestureItsScreen() {
        TestHost.setForeground(false);
        Bundle recipient = alarm("r", now);
        recipient.putString("alarmType", "Recipient");
        // Each instant ring is idled before the next call. The gesture preference changes between
        // them, so only the Group alarm rings with slide set.
        alarmManager.ringInstantAlarm(map(recipient));
        TestHost.idle();
        alarmManager.updateGestureToDismissAnAlarmPreferences("slide");
        Bundle group = alarm("g", now);
        group.putString("alarmType", "Group");
        alarmManager.ringInstantAlarm(map(group));
        TestHost.idle();

        Notification close = shadowOf(notificationManager).getNotification("r".hashCode());
        assertEquals(List.of("View", "Snooze", "Close"), actions(close));
        assertEquals(".alarmmanager.FullScreenActivityWithButton", target(close.fullScreenIntent));
        Notification confirm = shadowOf(notificationManager).getNotification("g".hashCode());
        assertEquals(List.of("View", "Snooze", "Confirm"), actions(confirm));
        // The Group alarm under slide targets the slider screen, while the Recipient alarm, rung
        // before the change, targets the button screen.
        assertEquals(".alarmmanager.FullScreenAlarmActivityWithSlider", target(confirm.fullScreenIntent));
        assertNotNull(startedRinger());
    }

    @Test
    public void inTheForegroundTheAlarmGoesToJavaScriptInstead() {
        TestHost.setForeground(true);
        alarmManager.scheduleAlarm(map(alarm("gym", now + MINUTE)));
        fire("gym".hashCode());

        // No notification is posted and no ringer starts; the event passed on carries the alarm id
        // and foreground=true.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertNull(startedRinger());
        assertTrue(js().get(0).startsWith("event alarmNotificationReceived {"));
        assertTrue(js().get(0).contains("alarmId=gym"));
        assertTrue(js().get(0).contains("foreground=true"));
    }

    @Test
    public void aPreReminderNotifiesAndLeavesItsAlarmSet() {
        Bundle meeting = alarm("meeting", now + 60 * MINUTE);
        meeting.putDouble("preReminderDuration", 10 * MINUTE);
        alarmManager.scheduleAlarm(map(meeting));
        // The pre-reminder's request code is the hash of the alarm's hash code as text with
        // PreReminder appended: a hash code of 123 gives the hash of 123PreReminder. This is a
        // separate key from the alarm's own.
        int preReminderCode = (String.valueOf("meeting".hashCode()) + "PreReminder").hashCode();

        TestHost.setForeground(false);
        fire(preReminderCode);
        // The notification id is the hash of the id followed by preReminder with a lowercase p,
        // which differs from the request-code text.
        Notification notification = shadowOf(notificationManager).getNotification(("meeting" + "preReminder").hashCode());
        assertEquals("Alarm in 10 minutes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(".alarmmanager.PreReminderFullScreenActivity", target(notification.fullScreenIntent));
        // The alarm itself stays set for its own time, one hour out.
        assertEquals(now + 60 * MINUTE, scheduledAlarm("meeting".hashCode()).triggerAtTime);

        // In the foreground, a pre-reminder becomes a preReminderNotificationReceived event
        // instead.
        TestHost.setForeground(true);
        Bundle standup = alarm("standup", now + 120 * MINUTE);
        standup.putDouble("preReminderDuration", 10 * MINUTE);
        alarmManager.scheduleAlarm(map(standup));
        fire((String.valueOf("standup".hashCode()) + "PreReminder").hashCode());
        assertTrue(js().get(0).startsWith("event preReminderNotificationReceived {"));
    }

    @Test
    public void settingsReachTheRingingPath() {
        TestHost.setForeground(false);
        // While muted, an instant ring posts nothing and starts no ringer.
        alarmManager.muteAlarms();
        alarmManager.ringInstantAlarm(map(alarm("muted", now)));
        TestHost.idle();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertNull(startedRinger());

        alarmManager.unmuteAlarms();
        alarmManager.updateTimeFormatPreferences(AlarmManagerConstants.TIME_FORMAT_24_HOUR);
        alarmManager.updateVolumePreferences(30);
        alarmManager.updateVibratePreferences(false);
        alarmManager.updateRingtonePreferences(AlarmManagerConstants.RINGTONES[3]);
        alarmManager.updateRingtoneDurationPreferences(5000.0);
        alarmManager.updateRingOnVibratePreferences(false);
        alarmManager.updateAnnounceAlarmNamePreferences(true);
        alarmManager.updateAutoSnoozePreferences(false, 300000, 1);
        alarmManager.updateRingOnEarphoneOnlyPreferences(true);
        alarmManager.updateGraduallyIncreaseVolumePreferences(false);
        // An alarm stored by an older version takes its missing settings from these.
        Bundle old = alarm("old", now);
        // Version 0 marks the alarm as stored by an older version, so each setting set above is
        // filled in.
        old.putDouble("version", 0);
        alarmManager.ringInstantAlarm(map(old));
        TestHost.idle();

        Notification notification = shadowOf(notificationManager).getNotification("old".hashCode());
        // The 24-hour setting shows as H:mm, so 19:05 stays 19:05 rather than 7:05 PM.
        assertEquals(new SimpleDateFormat("H:mm, MMM dd", Locale.ENGLISH).format(now),
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent ringer = startedRinger();
        Alarm alarm = ringer.getParcelableExtra("alarm");
        assertEquals(30, alarm.getVolume());
        assertEquals("false", alarm.getVibrate());
        assertEquals(AlarmManagerConstants.RINGTONES[3], alarm.getRingtonePath());
        // The 5000.0 passed as a double comes back as the int 5000.
        assertEquals(5000, alarm.getRingtoneDuration());
        assertEquals("false", alarm.getRingOnVibrate());
        assertEquals("true", alarm.getAnnounceAlarmName());
        assertEquals("false", alarm.isAutoSnooze());
        assertEquals(300000, alarm.getAutoSnoozeDuration());
        assertEquals(1, alarm.getAutoSnoozeCount());
        // These two settings travel as extras on the ringer intent, not on the Alarm.
        assertTrue(ringer.getBooleanExtra("ringOnEarphoneOnly", false));
        assertFalse(ringer.getBooleanExtra("graduallyIncreaseVolume", true));
    }

    @Test
    public void theRingerPlaysVibratesAnnouncesThenStopsAndAutoSnoozesUpToItsCount() {
        TestHost.setForeground(false);
        Bundle gym = alarm("gym", now);
        gym.putDouble("volume", 50);
        gym.putString("announceAlarmName", "true");
        gym.putDouble("autoSnoozeCount", 2);
        alarmManager.ringInstantAlarm(map(gym));
        TestHost.idle();
        Intent ringerIntent = startedRinger();
        AudioManager audioManager = app().getSystemService(AudioManager.class);
        // Volume 50 maps to a share of the alarm stream's maximum with integer division: a maximum
        // of 7 gives 7 * 50 / 100 = 3.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        // Three rings run on fresh service instances with start ids 1 to 3. Each must set the
        // volume and vibrate, speak the name after 3 seconds and have stopped itself after another
        // 60 seconds.
        for (int ring = 1; ring <= 3; ring++) {
            AlarmRingerService ringer = Robolectric.buildService(AlarmRingerService.class, ringerIntent).create().get();
            ringer.onStartCommand(ringerIntent, 0, ring);
            assertEquals(maxVolume * 50 / 100, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
            assertTrue(shadowOf(app().getSystemService(Vibrator.class)).isVibrating());
            ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals("Alarm gym", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

            ShadowLooper.idleMainLooper(60000, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertTrue(shadowOf(ringer).isStoppedBySelf());
            // onDestroy is called by hand to end each instance before the next one is built.
            ringer.onDestroy();
        }
        // Two auto-snoozes, each ten minutes from the ringer's end, and no third.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Alarm snoozed for 10 minutes", ShadowToast.getTextOfLatestToast());
        // The last auto-snooze leaves a snoozed notification and a snooze alarm, keyed by the
        // hashes of gymsnoozed and gymsnooze.
        assertNotNull(shadowOf(notificationManager).getNotification(("gym" + "snoozed").hashCode()));
        assertNotNull(scheduledAlarm(("gym" + "snooze").hashCode()));
    }

    @Test
    public void anAnnouncementThatCannotBeSpokenLetsTheRingtonePlayOn() {
        Bundle gym = alarm("gym", now);
        gym.putString("announceAlarmName", "true");
        Alarm alarm = new Alarm();
        alarm.fromBundle(gym);
        // The ringer is started directly with the playAlarmAction intent, without a notification.
        Intent ringerIntent = new Intent(app(), AlarmRingerService.class).setAction("playAlarmAction").putExtra("alarm", alarm);
        AlarmRingerService ringer = Robolectric.buildService(AlarmRingerService.class, ringerIntent).create().startCommand(0, 1).get();
        // The speech engine is gone when the name is due.
        ShadowTextToSpeech.getLastTextToSpeechInstance().shutdown();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The private mMediaPlayer field is read by reflection. It must still be playing at the
        // 3-second mark, when the name would have been spoken.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(ringer, "mMediaPlayer");
        assertTrue(player.isPlaying());
    }
}
