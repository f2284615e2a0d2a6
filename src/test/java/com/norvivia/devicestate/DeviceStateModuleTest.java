/*
 * Calls DeviceStateModule's methods as JavaScript would and checks the results against
 * Robolectric's shadows of the system services. The answer helper hands in a fresh JsPromise and
 * returns its value, startedAction pops the next activity the app started, and resolvable
 * registers a fake activity so an intent can resolve. Device values are set on the shadows first
 * and then queried; settings screens and their fallbacks, DataModel stores that are read and
 * emptied, notifications and the SMS receiver each get their own test.
 */
package com.norvivia.devicestate;

import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static com.norvivia.TestHost.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.norvivia.DataModel;
import com.norvivia.TestHost;
import com.norvivia.TestHost.JsPromise;
import com.norvivia.alarmmanager.AlarmRingerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** DeviceState's queries, settings screens, stores, notifications and SMS, as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateModuleTest {
    private DeviceStateModule deviceState;

    @Before
    public void setUp() {
        deviceState = module(DeviceStateModule.class);
    }

    /**
     * Runs the call against a new promise and returns its value field, so only what the call
     * resolved before returning is seen.
     */
    private static Object answer(Consumer<JsPromise> call) {
        JsPromise promise = new JsPromise();
        call.accept(promise);
        return promise.value;
    }

    /**
     * Pops the next started activity, so each call consumes one; null means nothing was started
     * since the last pop.
     */
    private static String startedAction() {
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : started.getAction();
    }

    /**
     * Makes the package manager answer this exact intent with a settings activity, so code that
     * checks whether an intent resolves before starting it finds a target.
     */
    private static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Builds the packageName and className map that isValidAction reads from each entry of its
     * list.
     */
    private static ReadableMap component(String packageName, String className) {
        Bundle component = new Bundle();
        component.putString("packageName", packageName);
        component.putString("className", className);
        return Arguments.fromBundle(component);
    }

    @Test
    public void queriesAnswerFromTheDevice() {
        // Every device value is set before any query, so each answer below can be traced to one of
        // these lines.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        shadowOf(app().getSystemService(KeyguardManager.class)).setInRestrictedInputMode(true);
        ShadowSettings.set24HourTimeFormat(true);
        AudioManager audioManager = app().getSystemService(AudioManager.class);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        assertEquals(false, answer(deviceState::areNotificationsEnabled));
        assertEquals(true, answer(deviceState::canDrawOverlays));
        assertEquals(true, answer(deviceState::canScheduleExactAlarm));
        // Only the type is checked, since no shadow value is set for full-screen intents here.
        assertTrue(answer(deviceState::canShowFullScreenIntents) instanceof Boolean);
        assertEquals(true, answer(deviceState::isIgnoringBatteryOptimizations));
        // The alarm channel as created at start-up answers true for both the popup and the
        // lock-screen check; the next test changes it to get false.
        assertEquals(true, answer(deviceState::isAlarmNotificationChannelPopupEnabled));
        assertEquals(true, answer(deviceState::isLockScreenNotificationEnabled));
        assertEquals(true, answer(deviceState::isScreenLocked));
        assertEquals(true, answer(deviceState::is24HourFormat));
        assertEquals(java.util.TimeZone.getDefault().getID(), answer(deviceState::getTimezone));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, answer(deviceState::getRingerMode));
        // Setting the alarm volume to 3 resolves true and the following read returns that 3, so
        // the set reaches the audio service.
        assertEquals(true, answer(promise -> deviceState.setStreamVolume(AudioManager.STREAM_ALARM, 3, promise)));
        assertEquals(3, answer(promise -> deviceState.getStreamVolume(AudioManager.STREAM_ALARM, promise)));
        // The maximum is compared to the audio service's own value rather than to a fixed number.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                answer(promise -> deviceState.getStreamMaxVolume(AudioManager.STREAM_ALARM, promise)));
        assertEquals(true, answer(promise -> deviceState.setCurrentScreenName("Alarms", promise)));
        // The name set through the promise call is read back through a static getter, so it lives
        // in static state outside the module instance.
        assertEquals("Alarms", DeviceStateModule.getCurrentScreenName());

        WritableArray packages = Arguments.createArray();
        packages.pushMap(component(app().getPackageName(), "Main"));
        // The named package is not installed, yet the call answers true when the list holds this
        // app's own package, and false when the list is empty.
        assertEquals(true, answer(promise -> deviceState.isValidAction("com.absent", "Main", packages, promise)));
        assertEquals(false, answer(promise -> deviceState.isValidAction("com.absent", "Main", Arguments.createArray(), promise)));
    }

    @Test
    public void theAlarmChannelsPopupAndLockScreenSettingsAreRead() {
        // The user lowers the channel MainApplication made and hides it from the lock screen.
        NotificationChannel channel = app().getSystemService(NotificationManager.class).getNotificationChannel("Alarm notifications");
        // The test relies on edits to the channel object returned by the manager being seen by the
        // module's next reads without registering it again.
        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        assertEquals(false, answer(deviceState::isAlarmNotificationChannelPopupEnabled));
        assertEquals(false, answer(deviceState::isLockScreenNotificationEnabled));
    }

    @Test
    public void settingsScreensOpen() {
        // Each opener starts one activity, read straight after so each check sees only its own
        // intent.
        deviceState.openDndSettings(new JsPromise());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, startedAction());
        deviceState.openNotificationSettings(new JsPromise());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, startedAction());
        deviceState.openPowerSettings(new JsPromise());
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, startedAction());
        deviceState.openBatteryOptimizationSettings(true, new JsPromise());
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, startedAction());
        deviceState.openDrawOverOtherAppsSettings(true, new JsPromise());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, startedAction());
        deviceState.requestPermissionToScheduleExactAlarm(false, new JsPromise());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, startedAction());
        // This opener is checked only through its true answer; the started-activity queue is then
        // cleared so the uninstall check reads its own intent.
        assertEquals(true, answer(promise -> deviceState.openFullScreenIntentSetting(false, promise)));
        shadowOf(app()).clearNextStartedActivities();
        deviceState.uninstallApp();
        assertEquals(Intent.ACTION_DELETE, startedAction());
        // With no app resolving an smsto: intent, nothing is started; once one is registered, the
        // message text is passed as the sms_body extra.
        deviceState.sendSms("+123", "Join me");
        assertNull(startedAction());
        resolvable(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:+123")));
        deviceState.sendSms("+123", "Join me");
        assertEquals("Join me", shadowOf(app()).getNextStartedActivity().getStringExtra("sms_body"));

        // openAppSettings answers false until the details-settings intent for this package
        // resolves, then answers true and starts that screen.
        assertEquals(false, answer(deviceState::openAppSettings));
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.parse("package:" + app().getPackageName())).addCategory(Intent.CATEGORY_DEFAULT);
        resolvable(appSettings);
        assertEquals(true, answer(deviceState::openAppSettings));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, startedAction());
        // The channel settings opener answers false in this setup.
        assertEquals(false, answer(deviceState::openNotificationChannelSettings));
    }

    @Test
    public void settingsAlreadyGrantedShowAToastInstead() {
        // Each permission is granted before its opener is called with true, so a toast is shown in
        // place of the settings screen.
        shadowOf(app().getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        deviceState.openBatteryOptimizationSettings(true, new JsPromise());
        assertEquals("Battery optimization is already off for this app.", ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        deviceState.openDrawOverOtherAppsSettings(true, new JsPromise());
        assertEquals("Drawing over other apps is already allowed.", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        deviceState.requestPermissionToScheduleExactAlarm(true, new JsPromise());
        assertEquals("Exact alarms are already allowed.", ShadowToast.getTextOfLatestToast());
        // None of the three calls started an activity.
        assertNull(startedAction());
    }

    @Test
    public void startIntentWithActionFallsBackToSettingsAndComponentsStartWhenTheyExist() {
        // With no activity resolving the vendor action for this package, the generic settings
        // screen opens in its place.
        deviceState.startIntentWithAction("com.vendor.AUTOSTART");
        assertEquals(Settings.ACTION_SETTINGS, startedAction());
        // Once an activity handles the action with this app's package URI and the default
        // category, that action itself is started.
        resolvable(new Intent("com.vendor.AUTOSTART", android.net.Uri.parse("package:" + app().getPackageName()))
                .addCategory(Intent.CATEGORY_DEFAULT));
        deviceState.startIntentWithAction("com.vendor.AUTOSTART");
        assertEquals("com.vendor.AUTOSTART", startedAction());

        ComponentName power = new ComponentName("com.vendor", "com.vendor.Power");
        // The vendor activity is installed with a MAIN and DEFAULT filter so it can be started by
        // its component.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(power);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(power,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        deviceState.startIntentWithComponent("com.vendor", "com.vendor.Power", Arguments.createArray());
        assertEquals(power, shadowOf(app()).getNextStartedActivity().getComponent());
        // A root that isn't installed gives way to the first alternative that is.
        WritableMap alternative = Arguments.createMap();
        alternative.putString("packageName", "com.vendor");
        alternative.putString("className", "com.vendor.Power");
        WritableArray alternatives = Arguments.createArray();
        alternatives.pushMap(alternative);
        // With activity checks on, the uninstalled com.other root cannot be started, so the call
        // moves on to the alternative.
        shadowOf(app()).checkActivities(true);
        deviceState.startIntentWithComponent("com.other", "com.other.Power", alternatives);
        assertEquals(power, shadowOf(app()).getNextStartedActivity().getComponent());
    }

    @Test
    public void pendingEventsContactsAndNotificationsAreHandled() {
        // A pending event is stored as name and value; emitting sends it as one event line and
        // empties the store.
        DataModel.getInstance().getAppEventsPreferences().edit().putString("alarmKilled", "gym").commit();
        assertEquals(true, answer(deviceState::emitPendingAppEvents));
        assertEquals(java.util.List.of("event alarmKilled gym"), js());
        assertTrue(DataModel.getInstance().getAppEventsPreferences().getAll().isEmpty());

        // The old list has two contacts and the new one swaps their order and changes the first
        // contact's number from 1 to 3; the delta ignores the reordering, lists that contact as
        // new with 3 and as deleted with 1, and fills the missing name fields with null.
        Bundle anna = new Bundle();
        anna.putString("givenName", "Anna");
        anna.putString("phoneNumber", "1");
        Bundle bob = new Bundle();
        bob.putString("givenName", "Bob");
        bob.putString("phoneNumber", "2");
        Bundle annaNewNumber = new Bundle(anna);
        annaNewNumber.putString("phoneNumber", "3");
        WritableArray oldContacts = Arguments.createArray();
        oldContacts.pushMap(Arguments.fromBundle(anna));
        oldContacts.pushMap(Arguments.fromBundle(bob));
        WritableArray newContacts = Arguments.createArray();
        newContacts.pushMap(Arguments.fromBundle(bob));
        newContacts.pushMap(Arguments.fromBundle(annaNewNumber));
        Object delta = answer(promise -> deviceState.getContactsDelta(oldContacts, newContacts, promise));
        assertEquals("{newContacts=[{givenName=Anna, middleName=null, familyName=null, phoneNumber=3}], "
                + "deletedContacts=[{givenName=Anna, middleName=null, familyName=null, phoneNumber=1}]}", delta.toString());

        NotificationManager notificationManager = app().getSystemService(NotificationManager.class);
        Notification notification = new Notification.Builder(app(), "Other notifications")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Two notifications share one channel; clearing id 1 leaves one, and clearing all leaves
        // none.
        notificationManager.notify(1, notification);
        notificationManager.notify(2, notification);
        deviceState.clearNotification(1);
        assertEquals(1, notificationManager.getActiveNotifications().length);
        deviceState.clearAllNotifications();
        assertEquals(0, notificationManager.getActiveNotifications().length);

        // The stop request targets the alarm ringer service by its class name.
        deviceState.stopAlarmRingerService();
        assertEquals(AlarmRingerService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void snoozingAlarmsAcceptLongAndStringEntries() {
        // One entry is stored as a long and one as a string of two numbers; the long 5000 comes
        // back as 5000:600000, the string passes through unchanged, and both are removed from the
        // store after reading.
        DataModel.getInstance().getSnoozingAlarmsPreferences().edit().putLong("old", 5000).putString("new", "7000:300000").commit();
        assertEquals(java.util.Map.of("old", "5000:600000", "new", "7000:300000"),
                ((ReadableMap) answer(deviceState::getSnoozingAlarms)).toHashMap());
        assertTrue(DataModel.getInstance().getSnoozingAlarmsPreferences().getAll().isEmpty());
    }

    @Test
    public void receivedSmsesReachJavaScriptUntilStopped() {
        // An SMS-DELIVER from +12345678901 saying "Hi" (GSM 7-bit).
        byte[] pdu = java.util.HexFormat.of().parseHex("0004" + "0B912143658709F1" + "0000" + "62101271000000" + "02C834");
        // The intent carries the pdus array and the 3gpp format extra under the platform's
        // SMS-received action.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu});
        sms.putExtra("format", "3gpp");

        // A broadcast reaches JavaScript only between start and stop; after stopping, the second
        // broadcast adds no event and the log stays at one line.
        deviceState.startReceivingSmses();
        app().sendBroadcast(sms);
        assertEquals(java.util.List.of("event smsReceived {originatingAddress=+12345678901, messageBody=Hi}"), js());
        deviceState.stopReceivingSmses();
        app().sendBroadcast(sms);
        assertEquals(1, js().size());
    }
}
