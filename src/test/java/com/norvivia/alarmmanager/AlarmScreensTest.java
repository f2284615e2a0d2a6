/*
 * Drives the alarm screens under Robolectric. Each test builds an Alarm from a TestHost bundle and
 * opens a screen through an intent that carries the alarm and an event source. It then acts on the
 * screen's views, keys or dialogs and inspects what the shadow application recorded: started and
 * stopped activities and services, scheduled alarms, notifications and toasts. The helpers find
 * those recorded intents by component class name, so the order in which a screen starts things
 * does not matter. setUp reads the time from TestHost before starting it, and the expected clock
 * text on the screens is formatted from that value.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.TestHost.MINUTE;
import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static com.norvivia.TestHost.map;
import static com.norvivia.TestHost.module;
import static com.norvivia.TestHost.scheduledAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ncorti.slidetoact.SlideToActView;
import com.norvivia.MainActivity;
import com.norvivia.R;
import com.norvivia.TestHost;
import com.norvivia.TestHost.JsPromise;
import com.norvivia.devicestate.DeviceStateModule;
import com.norvivia.notifications.AlarmActionHandlerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The full-screen alarm, snooze, pre-reminder and status screens, and their actions. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    /**
     * Set once per test in setUp. Every alarm built here is dated at this instant, and the time
     * text expected on the screens is formatted from it.
     */
    private long now;

    @Before
    public void setUp() {
        now = TestHost.now();
        TestHost.start();
    }

    /**
     * Builds an Alarm with id gym, dated now, by passing a TestHost bundle through fromBundle.
     * alarmType chooses the action button: Personal, Recipient or Group in these tests. A
     * non-empty repeatType such as daily makes the done message name the next ring.
     */
    private Alarm alarm(String alarmType, String repeatType) {
        Bundle bundle = TestHost.alarm("gym", now);
        bundle.putString("alarmType", alarmType);
        bundle.putString("repeatType", repeatType);
        // The notification id is the hash of the alarm id, the same hash-of-id keying the
        // notification and scheduled-alarm lookups in these tests use.
        bundle.putInt("notificationID", "gym".hashCode());
        Alarm alarm = new Alarm();
        alarm.fromBundle(bundle);
        return alarm;
    }

    /**
     * Runs the screen through the full lifecycle with setup, with the Alarm in the alarm extra.
     * eventSource may be null; the snooze tests pass HeadsUpAlarmNotification or
     * FullScreenAlarmActivity to say where the request came from.
     */
    private static <T extends Activity> T open(Class<T> screen, Alarm alarm, String eventSource) {
        Intent intent = new Intent(app(), screen);
        intent.putExtra("alarm", alarm);
        intent.putExtra("eventSource", eventSource);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Pops started activities off the shadow queue until one of the given class turns up. Entries
     * popped before it are lost, so a later call only sees activities started after the match.
     * Returns null once the queue is empty.
     */
    private static Intent nextStarted(Class<?> component) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(component.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Unlike nextStarted, it scans without consuming. It returns the first
     * AlarmActionHandlerService start recorded in the test, or null if there is none.
     */
    private static Intent startedActionService() {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(AlarmActionHandlerService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The snooze alarm is set that long after the snooze that JavaScript is told of. */
    private static void assertSnoozedFor(long duration) {
        // The started service's alarm bundle must carry the snooze event. The alarm keyed by the
        // hash of gymsnooze must trigger at snoozeDate plus duration: a snoozeDate of T and ten
        // minutes gives T + 600000 ms.
        Bundle snooze = startedActionService().getBundleExtra("alarm");
        assertEquals("snoozeAlarmEvent", snooze.getString("eventType"));
        assertEquals(duration, snooze.getLong("snoozeDuration"));
        assertEquals(snooze.getLong("snoozeDate") + duration, scheduledAlarm("gymsnooze".hashCode()).triggerAtTime);
    }

    /**
     * Takes the next stopped-service entry, so each call consumes one. It is true only when that
     * entry is AlarmRingerService.
     */
    private static boolean ringerStopped() {
        Intent stopped = shadowOf(app()).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(AlarmRingerService.class.getName());
    }

    /**
     * An id missing from the layout makes findViewById return null and the test fail with a
     * NullPointerException, rather than report the view as hidden.
     */
    private static boolean visible(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachAlarmTypeShowsItsNameTimeLabelAndOneAction() {
        // Each row pairs an alarm type with the one action button that must be visible for it; the
        // other two must be hidden.
        String[][] cases = {{"Personal", "done"}, {"Recipient", "close"}, {"Group", "confirm"}};
        for (String[] alarmCase : cases) {
            Alarm alarm = alarm(alarmCase[0], "");
            // The same alarm is opened on both full-screen variants, so the layout rules hold for
            // the button screen and the slider screen alike.
            for (Class<? extends Activity> screen : java.util.List.of(FullScreenActivityWithButton.class,
                    FullScreenAlarmActivityWithSlider.class)) {
                Activity activity = open(screen, alarm, null);
                assertEquals("Alarm gym", ((TextView) activity.findViewById(R.id.alertTitle)).getText().toString());
                // Formatted in English with the pattern the screen must match, for example 7:05
                // AM, Mar 14.
                assertEquals(new java.text.SimpleDateFormat("h:mm a, MMM dd", java.util.Locale.ENGLISH).format(now),
                        ((TextView) activity.findViewById(R.id.time)).getText().toString());
                assertEquals("Wake up", ((TextView) activity.findViewById(R.id.itsTimeLabel)).getText().toString());
                assertEquals(alarmCase[1].equals("done"), visible(activity, R.id.done));
                assertEquals(alarmCase[1].equals("close"), visible(activity, R.id.close));
                assertEquals(alarmCase[1].equals("confirm"), visible(activity, R.id.confirm));
                // Snooze and view are visible for every alarm type.
                assertTrue(visible(activity, R.id.snooze) && visible(activity, R.id.view));
            }
        }
    }

    @Test
    public void doneFinishesTheAlarmAndHandsItToJavaScript() {
        // A pending snooze alarm and a snoozed notification are set up first, so the done click
        // can be shown to clear both.
        AlarmManagerModule alarmManager = module(AlarmManagerModule.class);
        Bundle snoozed = TestHost.alarm("gym", now + 10 * MINUTE);
        alarmManager.scheduleSnoozeAlarm(map(snoozed));
        AlarmManagerUtils.sendSnoozedAlarmNotification(app(), alarm("Personal", ""));
        // repeatType daily makes the status message announce the next ring.
        Activity screen = open(FullScreenActivityWithButton.class, alarm("Personal", "daily"), null);

        screen.findViewById(R.id.done).performClick();

        assertTrue(screen.isFinishing());
        Intent status = nextStarted(StatusMessageActivity.class);
        // Only the start of the message is compared; the text after tomorrow is not fixed by this
        // test.
        assertTrue(status.getStringExtra("statusMessage").startsWith("Alarm gym is done.\n\nThe alarm will ring next tomorrow"));
        assertTrue(ringerStopped());
        // Done cancels the snooze alarm scheduled above.
        assertNull(scheduledAlarm("gymsnooze".hashCode()));
        assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // The recorded service start is replayed through a real service instance. It must post a
        // foreground notification, stop itself after one command and pass the done event with the
        // alarm id on as a task.
        Intent action = startedActionService();
        AlarmActionHandlerService service = Robolectric.buildService(AlarmActionHandlerService.class, action)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        String task = js().get(0);
        // The task text doubles as the failure message, so a mismatch prints the whole task.
        assertTrue(task, task.startsWith("task AlarmActionHandlerService {"));
        assertTrue(task, task.contains("eventType=alarmDoneEvent") && task.contains("alarmId=gym"));

        // An alarm that won't ring again is done with the message alone.
        open(FullScreenActivityWithButton.class, alarm("Personal", ""), null).findViewById(R.id.done).performClick();
        // The first status screen was already consumed by the earlier nextStarted call, so this
        // call finds the one for the non-repeating alarm.
        assertEquals("Alarm gym is done.", nextStarted(StatusMessageActivity.class).getStringExtra("statusMessage"));
    }

    @Test
    public void theSliderConfirmsAGroupAlarmAndShowsTheAnimatedStatus() {
        Activity screen = open(FullScreenAlarmActivityWithSlider.class, alarm("Group", ""), null);
        SlideToActView confirm = screen.findViewById(R.id.confirm);
        // The completion listener is called directly, not through a touch slide, so this covers
        // what the slider does on completion rather than the gesture.
        confirm.getOnSlideCompleteListener().onSlideComplete(confirm);

        assertTrue(screen.isFinishing());
        Intent status = nextStarted(AnimatedStatusMessageActivity.class);
        assertEquals("Alarm gym is confirmed.", status.getStringExtra("statusMessage"));
        // A confirmed group alarm reaches the handler with the same alarmDoneEvent as done.
        assertTrue(startedActionService().getBundleExtra("alarm").getString("eventType").equals("alarmDoneEvent"));
    }

    @Test
    public void snoozeOpensTheSnoozeDialogAndViewOpensTheApp() {
        Activity screen = open(FullScreenActivityWithButton.class, alarm("Personal", ""), null);
        screen.findViewById(R.id.snooze).performClick();
        // Snooze hands the alarm to SnoozeAlarmActivity with FullScreenAlarmActivity as its
        // source, and the ringer is stopped.
        Intent snooze = nextStarted(SnoozeAlarmActivity.class);
        assertEquals("FullScreenAlarmActivity", snooze.getStringExtra("eventSource"));
        assertEquals("gym", ((Alarm) snooze.getParcelableExtra("alarm")).getAlarmId());
        assertTrue(ringerStopped());

        screen = open(FullScreenActivityWithButton.class, alarm("Personal", ""), null);
        screen.findViewById(R.id.view).performClick();
        // View starts MainActivity with viewAlarmEvent and the alarm id as plain string extras.
        Intent view = nextStarted(MainActivity.class);
        assertEquals("viewAlarmEvent", view.getStringExtra("eventType"));
        assertEquals("gym", view.getStringExtra("alarmId"));
    }

    /** A press of a key: Android dispatches it going down and coming up. */
    private static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void volumeKeysAndScreenOffAutoSnooze() {
        Activity screen = open(FullScreenActivityWithButton.class, alarm("Personal", ""), null);
        // Volume down acts as a ten-minute snooze. The screen finishes, exactly one service start
        // is recorded (the action handler's) and a status screen reports the snooze.
        press(screen, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(screen.isFinishing());
        assertSnoozedFor(10 * MINUTE);
        assertEquals(1, shadowOf(app()).getAllStartedServices().size());
        assertTrue(nextStarted(StatusMessageActivity.class).getStringExtra("statusMessage")
                .equals("Alarm snoozed for 10 minutes"));

        screen = open(FullScreenAlarmActivityWithSlider.class, alarm("Personal", ""), null);
        // Screen off also ends the slider screen once TestHost.idle has run.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestHost.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whileTheUserIsLockedDoneAndSnoozeAreKeptForJavaScript() {
        // With the user locked, neither the volume-up snooze nor the done click starts the action
        // service. Both are read back later through DeviceStateModule.
        shadowOf(app().getSystemService(UserManager.class)).setUserUnlocked(false);
        press(open(FullScreenActivityWithButton.class, alarm("Personal", ""), null), KeyEvent.KEYCODE_VOLUME_UP);
        open(FullScreenActivityWithButton.class, alarm("Personal", "daily"), null).findViewById(R.id.done).performClick();
        assertNull(startedActionService());

        DeviceStateModule deviceState = module(DeviceStateModule.class);
        JsPromise snoozing = new JsPromise();
        deviceState.getSnoozingAlarms(snoozing);
        // The snoozing map pairs the alarm id with digits, a colon and the 600000 ms snooze, for
        // example {gym=123:600000}.
        assertTrue(snoozing.value.toString().matches("\\{gym=\\d+:600000}"));
        JsPromise acknowledged = new JsPromise();
        deviceState.getAcknowledgedAlarms(acknowledged);
        assertTrue(acknowledged.value.toString().startsWith("{gym="));
        // A second read returns empty maps, so each getter hands over its entries once and then
        // has none left.
        deviceState.getSnoozingAlarms(snoozing);
        deviceState.getAcknowledgedAlarms(acknowledged);
        assertEquals("{}", snoozing.value.toString());
        assertEquals("{}", acknowledged.value.toString());
    }

    /**
     * Clicks the list item at the given index in the newest dialog, using the index as both
     * position and id. It then idles so that whatever the click posts is processed.
     */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        TestHost.idle();
    }

    @Test
    public void aPresetSnoozesFromTheNotification() {
        SnoozeAlarmActivity screen = open(SnoozeAlarmActivity.class, alarm("Personal", ""), "HeadsUpAlarmNotification");
        // Item 0 is the preset that the ten-minute check below proves.
        choose(0);

        assertTrue(screen.isFinishing());
        assertSnoozedFor(10 * MINUTE);
        assertEquals("Alarm snoozed for 10 minutes", ShadowToast.getTextOfLatestToast());
        // From the notification source, the outcome is a toast and a snoozed notification keyed by
        // the hash of gymsnoozed, not a status screen.
        assertNotNull(shadowOf(app().getSystemService(NotificationManager.class)).getNotification("gymsnoozed".hashCode()));
    }

    @Test
    public void aCustomValueAndUnitSnoozeFromTheFullScreen() {
        SnoozeAlarmActivity screen = open(SnoozeAlarmActivity.class, alarm("Personal", ""), "FullScreenAlarmActivity");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idle();
        // The neutral button opens the custom dialog, which starts at 15 Minutes.
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        Button value = custom.findViewById(R.id.snoozeValueOptions);
        Button unit = custom.findViewById(R.id.snoozeUnitOptions);
        assertEquals("15", value.getText().toString());
        assertEquals("Minutes", unit.getText().toString());

        // Item 1 of the unit list gives Hours and item 1 of the value list gives 2, so the snooze
        // is 2 × 60 = 120 minutes.
        unit.performClick();
        choose(1);
        value.performClick();
        choose(1);
        assertEquals("Hours", unit.getText().toString());
        assertEquals("2", value.getText().toString());
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();

        assertTrue(screen.isFinishing());
        assertSnoozedFor(120 * MINUTE);
        // From the full-screen source, the outcome is a status screen and the message uses the
        // chosen unit.
        assertEquals("Alarm snoozed for 2 hours", nextStarted(StatusMessageActivity.class).getStringExtra("statusMessage"));
    }

    @Test
    public void aNumberFieldChecksItsTextWithTheEditInPlace() {
        // The arguments follow InputFilter.filter: the typed source and its range, then the
        // current text and the span being replaced. Returning null keeps the edit; returning an
        // empty string drops it. The check is on the whole text after the edit, so 12 passes and
        // 915 does not.
        MinMaxFilter oneToSixty = new MinMaxFilter(1, 60);
        // "2" typed over the selected "5" of "15" makes 12.
        assertNull(oneToSixty.filter("2", 0, 1, new android.text.SpannedString("15"), 1, 2));
        // "9" typed before "15" makes 915.
        assertEquals("", oneToSixty.filter("9", 0, 1, new android.text.SpannedString("15"), 0, 0).toString());
    }

    @Test
    public void untouchedForAMinuteTheDialogAutoSnoozesOrCloses() {
        // Advancing the main looper sixty seconds reaches the dialog's timeout. This alarm keeps
        // its default auto-snooze, so it is snoozed for ten minutes.
        SnoozeAlarmActivity screen = open(SnoozeAlarmActivity.class, alarm("Personal", ""), "HeadsUpAlarmNotification");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertSnoozedFor(10 * MINUTE);

        Alarm noAutoSnooze = alarm("Personal", "");
        noAutoSnooze.setAutoSnooze("false");
        // The earlier snooze alarm is cancelled first, so the null check below can pass only if
        // this dialog schedules none.
        module(AlarmManagerModule.class).cancelSnoozeAlarm("gym");
        screen = open(SnoozeAlarmActivity.class, noAutoSnooze, "HeadsUpAlarmNotification");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertNull(scheduledAlarm("gymsnooze".hashCode()));

        // Closed within the minute, it snoozes nothing later.
        Intent intent = new Intent(app(), SnoozeAlarmActivity.class).putExtra("alarm", alarm("Personal", ""))
                .putExtra("eventSource", "HeadsUpAlarmNotification");
        // The activity is destroyed before the minute runs out. Advancing the looper afterwards
        // must not schedule a snooze.
        Robolectric.buildActivity(SnoozeAlarmActivity.class, intent).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(scheduledAlarm("gymsnooze".hashCode()));
    }

    @Test
    public void thePreReminderShowsItsTitleAndTimeWithViewAndClose() {
        Alarm alarm = alarm("Personal", "");
        // A ten-minute pre-reminder duration gives the title Alarm in 10 minutes.
        alarm.setPreReminderDuration(10 * MINUTE);
        PreReminderFullScreenActivity screen = open(PreReminderFullScreenActivity.class, alarm, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back is ignored, and the reminder dialog stays open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals("Alarm in 10 minutes", ((TextView) dialog.findViewById(R.id.preReminderTitle)).getText().toString());
        assertEquals("Alarm gym at " + new java.text.SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(now),
                ((TextView) dialog.findViewById(R.id.time)).getText().toString());

        // The negative button is View: it finishes the screen and opens MainActivity with
        // viewAlarmDetailsEvent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertTrue(screen.isFinishing());
        assertEquals("viewAlarmDetailsEvent", nextStarted(MainActivity.class).getStringExtra("eventType"));

        // On a fresh screen, the positive button closes the reminder and stops AlarmRingerService.
        screen = open(PreReminderFullScreenActivity.class, alarm, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(screen.isFinishing());
        assertTrue(ringerStopped());
    }

    @Test
    public void theStatusMessageShowsAndClosesItself() {
        Intent intent = new Intent(app(), StatusMessageActivity.class).putExtra("statusMessage", "Alarm snoozed");
        Activity screen = Robolectric.buildActivity(StatusMessageActivity.class, intent).setup().get();
        assertEquals("Alarm snoozed", ((TextView) screen.findViewById(R.id.statusMessage)).getText().toString());
        // Three seconds on the main looper are enough for the status screen to finish itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
