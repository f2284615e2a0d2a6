/*
 * Exposes device and app state to React Native JavaScript under the module name "DeviceState", and
 * lets scripts open system settings screens, start other apps' activities, adjust audio and
 * notifications, and listen for incoming SMS. Most methods look up a system service through the
 * stored context and answer through a Promise. When a permission or grant is missing, they start a
 * settings activity with FLAG_ACTIVITY_NEW_TASK, which is required because the start comes from an
 * application context rather than an Activity. Three getters drain SharedPreferences stores
 * obtained from DataModel: each reads every entry, hands the entries to JavaScript and then clears
 * the store, so each entry is delivered once. SMS listening is a start/stop pair that shares the
 * single smsReceiver field.
 */
package com.norvivia.devicestate;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.DataModel;
import com.norvivia.R;
import com.norvivia.logmanager.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DeviceStateModule extends ReactContextBaseJavaModule {

    /**
     * The React application context passed to the constructor; every system service lookup and
     * activity start in this module goes through it or its application context.
     */
    private final Context context;
    /**
     * Receiver registered by startReceivingSmses and unregistered by stopReceivingSmses; null
     * until the first start.
     */
    private SmsReceiver smsReceiver;
    /**
     * Static, so the last name set from JavaScript through setCurrentScreenName is shared by all
     * instances and can be read through getCurrentScreenName without a module instance.
     */
    private static String currentScreenName = "";

    /**
     * Constructs the {@link DeviceStateModule}.
     *
     * @param reactContext The current application context.
     */
    DeviceStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        smsReceiver = null;
    }

    /**
     * Returns rootPackageName when that package is installed, and also when it is not installed
     * but the package of any listed component is; otherwise returns the empty string. For example,
     * with root "a.b" missing and components [{packageName: "c.d"}] where "c.d" is installed, the
     * result is still "a.b". isValidAction only tests the result for emptiness.
     */
    private String findValidPackageName(String rootPackageName, ReadableArray packageNames) {
        ArrayList<Object> list = packageNames.toArrayList();
        if (isPackageExists(rootPackageName))
            return rootPackageName;
        if (list.size() > 0) {
            // The raw double cast lets each element be read as a map with a "packageName" key; an
            // element that is not a HashMap throws ClassCastException here.
            for (HashMap<String, Object> map : (ArrayList<HashMap<String, Object>>) (ArrayList) list) {
                Component component = new Component(map);
                if (isPackageExists(component.packageName)) {
                    return rootPackageName;
                }
            }
        }
        return "";
    }

    public static String getCurrentScreenName(){
        return currentScreenName;
    }

    /**
     * Utility method that checks if a given package exists on the device.
     *
     * @param targetPackage The name of the target package.
     * @return Whether the package exists.
     */
    private boolean isPackageExists(String targetPackage) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        boolean packageExists = false;
        List<ApplicationInfo> list = pm.getInstalledApplications(0);

        // Linear scan over every installed application, stopping at the first exact name match; an
        // empty list leaves the result false.
        for (ApplicationInfo packageInfo : list) {
            if (packageInfo.packageName.equals(targetPackage)) {
                packageExists = true;
                break;
            }
        }
        return packageExists;
    }

    /**
     * Sends event named by eventName.
     *
     * @param eventName The name of the event.
     * @param params    The extended data.
     */
    private void sendEvent(String eventName, Object params) {
        // A failure to reach the JavaScript event emitter is logged and swallowed, so callers
        // never see an exception from sending.
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            Logger.e("Galarm", "Unable to send device state event", e);
        }
    }

    /**
     * Builds an explicit intent for packageName/className with NEW_TASK, because the start comes
     * from the application context. When no activity resolves, it returns without starting
     * anything and without throwing, so callers cannot tell that nothing opened.
     */
    private void startIntent(String packageName, String className) {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            context.getApplicationContext().startActivity(intent);
        }
    }

    @ReactMethod()
    public void areNotificationsEnabled(Promise promise) {
        // Reports the app-level notification switch only; it does not check whether individual
        // channels are blocked.
        promise.resolve(NotificationManagerCompat.from(getReactApplicationContext()).areNotificationsEnabled());
    }

    @ReactMethod
    public void canDrawOverlays(Promise promise) {
        if (Settings.canDrawOverlays(context.getApplicationContext())) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void canScheduleExactAlarm(Promise promise) {
        AlarmManager alarmManager = (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Below Android 12 (S) exact alarms need no special grant. The && short-circuit resolves
        // true there without calling canScheduleExactAlarms, which is unavailable on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void canShowFullScreenIntents(Promise promise) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The full-screen intent grant exists only from Android 14 (UPSIDE_DOWN_CAKE); earlier
        // versions resolve true without calling canUseFullScreenIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !mNotificationManager.canUseFullScreenIntent()) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod()
    public void clearAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, whichever part of the app posted it.
        notificationManager.cancelAll();
    }

    @ReactMethod()
    public void clearNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only a notification that was posted with this id and no tag.
        notificationManager.cancel(id);
    }

    @ReactMethod
    public void emitPendingAppEvents(Promise promise) {
        SharedPreferences appEventsPreferences = DataModel.getInstance().getAppEventsPreferences();
        // Each key is sent as an event name and its value as the event payload; a value that is
        // not a String makes the cast below throw before the store is cleared.
        Map<String, ?> allEntries = appEventsPreferences.getAll();
        Logger.d("Galarm", "Found " + allEntries.size() + " pending events");
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            sendEvent(entry.getKey(), (String) entry.getValue());
        }
        // Clearing runs only after every entry has been emitted, so the store is emptied once the
        // events are sent; apply writes to disk asynchronously.
        SharedPreferences.Editor editor = appEventsPreferences.edit();
        editor.clear();
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getAcknowledgedAlarms(Promise promise) {
        // Each stored value must be a long acknowledgement time. It is returned as its decimal
        // string under the same alarm id; for example, key "x" holding 1500L becomes "x": "1500".
        // The store is then cleared, so each acknowledgement is reported once.
        SharedPreferences acknowledgedAlarmsPreferences = DataModel.getInstance().getAcknowledgedAlarmsPreferences();
        Map<String, ?> allEntries = acknowledgedAlarmsPreferences.getAll();
        WritableMap alarmIdToAcknowledgeTimeMap = Arguments.createMap();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            long acknowledgeTime = (long) entry.getValue();
            alarmIdToAcknowledgeTimeMap.putString(entry.getKey(), String.valueOf(acknowledgeTime));
        }
        SharedPreferences.Editor editor = acknowledgedAlarmsPreferences.edit();
        editor.clear();
        editor.apply();
        promise.resolve(alarmIdToAcknowledgeTimeMap);
    }

    /**
     * Holder that copies four string fields from a JavaScript contact map and writes them back
     * out. A missing key becomes null and is written back as null.
     */
    private static class Contact {
        private String givenName;
        private String middleName;
        private String familyName;
        private String phoneNumber;

        public Contact(HashMap<String, Object> map) {
            this.givenName = (String) map.get("givenName");
            this.middleName = (String) map.get("middleName");
            this.familyName = (String) map.get("familyName");
            this.phoneNumber = (String) map.get("phoneNumber");
        }

        public WritableMap toWriteableMap() {
            WritableMap contactWriteableMap = Arguments.createMap();
            contactWriteableMap.putString("givenName", this.givenName);
            contactWriteableMap.putString("middleName", this.middleName);
            contactWriteableMap.putString("familyName", this.familyName);
            contactWriteableMap.putString("phoneNumber", this.phoneNumber);
            return contactWriteableMap;
        }
    }

    /**
     * Returns delta between two contact lists.
     */
    @ReactMethod
    public void getContactsDelta(ReadableArray oldContacts, ReadableArray newContacts, Promise promise) {
        // Computes set differences on the converted maps. Two contacts match only when every key
        // and value is equal, and duplicates within one list collapse to one. For example, old
        // [{givenName: "A", phoneNumber: "1"}] and new [{givenName: "A", phoneNumber: "2"}] give
        // that contact once in newContacts with "2" and once in deletedContacts with "1".
        ArrayList<Object> oldContactsAsList = oldContacts.toArrayList();
        ArrayList<Object> newContactsAsList = newContacts.toArrayList();
        final Set<Object> oldContactsAsSet = new HashSet<>(oldContactsAsList);
        final Set<Object> newContactsAsSet = new HashSet<>(newContactsAsList);
        final Set<Object> addedContacts = new HashSet<>(newContactsAsSet);
        addedContacts.removeAll(oldContactsAsSet);
        final Set<Object> deletedContacts = new HashSet<>(oldContactsAsSet);
        deletedContacts.removeAll(newContactsAsSet);
        // Only the four Contact fields are copied into the result, so other keys in the input maps
        // are dropped from the output even though they still counted toward matching.
        WritableArray addedWritableArray = Arguments.createArray();
        for (HashMap<String, Object> map : (Set<HashMap<String, Object>>) (Set) addedContacts) {
            Contact contact = new Contact(map);
            addedWritableArray.pushMap(contact.toWriteableMap());
        }
        WritableArray deletedWritableArray = Arguments.createArray();
        for (HashMap<String, Object> map : (Set<HashMap<String, Object>>) (Set) deletedContacts) {
            Contact contact = new Contact(map);
            deletedWritableArray.pushMap(contact.toWriteableMap());
        }
        WritableMap changedContactsWritableMap = Arguments.createMap();
        changedContactsWritableMap.putArray("newContacts", addedWritableArray);
        changedContactsWritableMap.putArray("deletedContacts", deletedWritableArray);
        promise.resolve(changedContactsWritableMap);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.DeviceState.
        return "DeviceState";
    }

    @ReactMethod
    public void getRingerMode(Promise promise) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Resolves the raw AudioManager ringer mode integer (the normal, vibrate or silent
        // constant); turning it into a name is left to the caller.
        promise.resolve(audioManager.getRingerMode());
    }

    @ReactMethod
    public void getSnoozingAlarms(Promise promise) {
        // Stored values may be a Long or a String; both come back as strings under the same alarm
        // id key, and the store is cleared afterwards.
        SharedPreferences snoozingAlarmsPreferences = DataModel.getInstance().getSnoozingAlarmsPreferences();
        Map<String, ?> allEntries = snoozingAlarmsPreferences.getAll();
        WritableMap completeAlarmIdsToSnoozeTimesMap = Arguments.createMap();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            if (entry.getValue() instanceof Long) {

                // A Long gets ":600000" appended; for example, 1200 becomes "1200:600000". A
                // String value is passed through unchanged.
                String snoozeTime = entry.getValue() + ":600000";
                completeAlarmIdsToSnoozeTimesMap.putString(entry.getKey(), snoozeTime);
            } else if (entry.getValue() instanceof String) {
                String snoozeTime = (String) entry.getValue();
                completeAlarmIdsToSnoozeTimesMap.putString(entry.getKey(), snoozeTime);
            } else {
                // Entries of any other type are logged and left out of the result, but the clear
                // below still removes them.
                Logger.e("DeviceStateModule", "Unknown snooze entry " + entry.getValue().toString());
            }
        }
        SharedPreferences.Editor editor = snoozingAlarmsPreferences.edit();
        editor.clear();
        editor.apply();
        promise.resolve(completeAlarmIdsToSnoozeTimesMap);
    }

    /**
     * stream is an AudioManager stream type constant passed through unchanged; the resolved
     * maximum index is the upper bound for setStreamVolume.
     */
    @ReactMethod
    public void getStreamMaxVolume(int stream, Promise promise) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        promise.resolve(audioManager.getStreamMaxVolume(stream));
    }

    /**
     * Resolves the stream's current volume index, which is at most the value from
     * getStreamMaxVolume.
     */
    @ReactMethod
    public void getStreamVolume(int stream, Promise promise) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        promise.resolve(audioManager.getStreamVolume(stream));
    }

    @ReactMethod()
    public void getTimezone(Promise promise) {
        // Resolves the ID of the JVM default time zone, which follows the device setting, such as
        // "Asia/Tokyo".
        promise.resolve(TimeZone.getDefault().getID());
    }

    @ReactMethod()
    public void is24HourFormat(Promise promise) {
        // Follows the user's 12/24-hour system setting and falls back to the locale's default when
        // the user has not set it.
        promise.resolve(DateFormat.is24HourFormat(getReactApplicationContext()));
    }

    @ReactMethod
    public void isAlarmNotificationChannelPopupEnabled(Promise promise) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android 8.0 (O) there are no notification channels, so the check counts as passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            promise.resolve(true);
        } else {
            // Importance HIGH or above, which makes the notification pop up as a heads-up, counts
            // as enabled; DEFAULT and lower resolve false.
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("Alarm notifications");
            if (notificationChannel.getImportance() >= NotificationManager.IMPORTANCE_HIGH)
                promise.resolve(true);
            else
                promise.resolve(false);
        }
    }

    @ReactMethod()
    public void isIgnoringBatteryOptimizations(Promise promise) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // Resolves whether this package is on the system's battery optimization exemption list.
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {

            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isLockScreenNotificationEnabled(Promise promise) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            promise.resolve(true);
        } else {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("Alarm notifications");
            // Every lockscreen visibility except VISIBILITY_SECRET counts as enabled, including
            // private, public and the no-override default.
            if (notificationChannel.getLockscreenVisibility() != Notification.VISIBILITY_SECRET)
                promise.resolve(true);
            else
                promise.resolve(false);
        }
    }

    @ReactMethod()
    public void isScreenLocked(Promise promise) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Resolves whether the keyguard currently restricts input, which is the case while the
        // lock screen is showing.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void isValidAction(String rootPackageName, String rootClassName, ReadableArray packageNames, Promise promise) {

        // Resolves true when the root package, or the package of any entry in packageNames, is
        // installed.
        String packageName = findValidPackageName(rootPackageName, packageNames);
        if (!packageName.isEmpty()) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod()
    public void openAppSettings(Promise promise) {

        // Opens this app's details page in system settings. The promise resolves true before
        // startActivity, so it reports that a handler exists, not that the screen opened.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            promise.resolve(true);
            context.getApplicationContext().startActivity(intent);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod()
    public void openBatteryOptimizationSettings(boolean skipIfAlreadyDisabled, Promise promise) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // When the app is already exempt, nothing is launched, and a toast appears only if the
        // flag is true. Otherwise the system dialog asking to exempt this package opens. The
        // promise resolves true after either branch.
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            if (skipIfAlreadyDisabled) {
                Toast.makeText(context, context.getString(R.string.battery_optimization_already_disabled), Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.getApplicationContext().startActivity(intent);
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void openDndSettings(Promise promise) {
        // Opens the system list of apps that can have Do Not Disturb access; the promise resolves
        // true once startActivity returns.
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(intent);
        promise.resolve(true);
    }

    @ReactMethod()
    public void openDrawOverOtherAppsSettings(boolean skipIfAlreadyEnabled, Promise promise) {
        // Follows the same pattern as the battery method: a toast when the overlay permission is
        // already granted and the flag is true, otherwise this package's overlay permission
        // screen.
        if (Settings.canDrawOverlays(context.getApplicationContext())) {
            if (skipIfAlreadyEnabled) {
                Toast.makeText(context, context.getString(R.string.overlay_permission_already_enabled), Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.getApplicationContext().startActivity(intent);
        }
        promise.resolve(true);
    }

    @ReactMethod()
    public void openFullScreenIntentSetting(boolean skipIfAlreadyEnabled, Promise promise) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opens the full-screen intent grant page only on Android 14+ when the grant is missing.
        // On older versions, or when the grant is present, only the flag decides whether the toast
        // shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !mNotificationManager.canUseFullScreenIntent()) {
            Intent intent = new Intent();
            intent.setAction(
                    Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
            intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.getApplicationContext().startActivity(intent);
        } else if (skipIfAlreadyEnabled) {
            Toast.makeText(context, context.getString(R.string.full_screen_intent_already_allowed), Toast.LENGTH_LONG).show();
        }
        promise.resolve(true);
    }

    @ReactMethod()
    public void openNotificationChannelSettings(Promise promise) {
        // Targets the settings page of the "Alarm notifications" channel of this package. The
        // intent is resolved first, and the promise resolves false when no handler exists; only
        // NEW_TASK is added here.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getApplicationContext().getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "Alarm notifications");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
            promise.resolve(true);
            context.getApplicationContext().startActivity(intent);
        } else {
            promise.resolve(false);
        }

    }

    @ReactMethod()
    public void openNotificationSettings(Promise promise) {
        // Opens the app-level notification settings page for this package.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(intent);
        promise.resolve(true);
    }

    @ReactMethod()
    public void openPowerSettings(Promise promise) {
        // Opens the system battery usage summary screen and resolves true once it is started.
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(intent);
        promise.resolve(true);
    }

    @ReactMethod
    public void requestPermissionToScheduleExactAlarm(boolean skipIfAlreadyDisabled, Promise promise) {
        AlarmManager alarmManager = (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Uses the same test as canScheduleExactAlarm: on Android 12+ without the grant, the exact
        // alarm request screen opens. Below 12, or when the grant is present, the toast branch
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.getApplicationContext().startActivity(intent);
        } else if (skipIfAlreadyDisabled) {
            Toast.makeText(context, context.getString(R.string.schedule_exact_alarms_already_disabled), Toast.LENGTH_LONG).show();
        }
        promise.resolve(true);
    }

    @ReactMethod
    public void sendSms(String phoneNumber, String message) {

        try {

            // Opens the default SMS app through smsto with the number and prefilled text, where
            // the user sends the message; "exit_on_sent" asks that app to return after sending. No
            // result reaches JavaScript, and failures are only logged.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
            smsIntent.putExtra("sms_body", message);
            smsIntent.putExtra("exit_on_sent", true);
            if (smsIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                context.getApplicationContext().startActivity(smsIntent);
            }
        } catch (Exception ex) {
            Logger.e("Galarm", "Unable to send sms " + ex);
        }
    }

    @ReactMethod()
    public void setCurrentScreenName(String screenName, Promise promise) {
        // Stores the name in the static field read by getCurrentScreenName; a null name is stored
        // as given.
        currentScreenName = screenName;
        promise.resolve(true);
    }

    @ReactMethod
    public void setStreamVolume(int stream, int index, Promise promise) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 means no volume UI and no feedback sound. index should lie within 0 to
        // getStreamMaxVolume for this stream.
        audioManager.setStreamVolume(stream, index, 0);
        promise.resolve(true);
    }

    @ReactMethod
    public void startIntentWithAction(String action) {
        try {

            // Opens action with this app's package URI. If nothing handles it, the general
            // settings screen opens instead; for example, ACTION_APPLICATION_DETAILS_SETTINGS
            // opens this app's details page.
            Intent intent = new Intent();
            intent.setAction(action);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (intent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                context.getApplicationContext().startActivity(intent);
            } else {
                Intent defaultIntent = new Intent();
                defaultIntent.setAction(Settings.ACTION_SETTINGS);
                defaultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(defaultIntent);
            }
        } catch (Exception ex) {
            Logger.e("Galarm", "Unable to launch activity,action: " + action, ex);
        }
    }

    @ReactMethod
    public void startIntentWithComponent(String rootPackageName, String rootClassName, ReadableArray components) {
        // Fallback components are tried only when starting the root throws. Because startIntent
        // returns quietly when nothing resolves, an unresolvable root still counts as started and
        // the list is skipped.
        boolean isRootStarted = false;
        try {
            startIntent(rootPackageName, rootClassName);
            isRootStarted = true;
        } catch (Exception ex) {
            Logger.e("Galarm", "Unable to launch activity, package name: " + rootPackageName + " className: " + rootClassName, ex);
        }
        if (!isRootStarted) {
            ArrayList<Object> list = components.toArrayList();
            if (list.size() > 0) {
                // Components are tried in order, and the loop ends at the first one whose start
                // does not throw. After a failure on the last one, this app's details page opens;
                // for example, [A, B] with both throwing tries A, then B, then opens app details.
                Iterator<Object> it = list.iterator();
                while (it.hasNext()) {
                    HashMap<String, Object> map = (HashMap<String, Object>) it.next();
                    Component component = new Component(map);
                    try {
                        startIntent(component.packageName, component.className);
                        break;
                    } catch (Exception e) {
                        Logger.e("Galarm", "Unable to launch activity, package name: " + component.packageName + " className: " + component.className, e);
                    }
                    if (!it.hasNext()) {
                        startIntentWithAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    }
                }
            } else {
                // An empty component list goes straight to this app's details page.
                startIntentWithAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        }
    }

    @ReactMethod
    public void startReceivingSmses() {
        // A receiver from an earlier start is let go before the new one is registered.
        stopReceivingSmses();
        try {
            // A fresh receiver replaces the field on each start and is bound to the React context
            // so it can emit to JavaScript; delivering SMS_RECEIVED also requires the RECEIVE_SMS
            // permission.
            smsReceiver = new SmsReceiver(getReactApplicationContext());
            // From Android 8.0 the not-exported flag is passed through ContextCompat; earlier
            // versions use the two-argument registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getReactApplicationContext().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), ContextCompat.RECEIVER_NOT_EXPORTED);
            } else {
                getReactApplicationContext().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
            }
        } catch (Exception ex) {
            Logger.e("Galarm", "Unable to register SMS receiver.", ex);
        }
    }

    @ReactMethod()
    public void stopAlarmRingerService() {
        // Delegates to DeviceStateUtil, which stops AlarmRingerService by explicit intent.
        DeviceStateUtil.stopAlarmRingerService(context.getApplicationContext());
    }

    @ReactMethod
    public void stopReceivingSmses() {
        try {
            // The field keeps its reference after unregistering. A failed unregister, such as one
            // for a receiver that is already unregistered, is logged rather than thrown.
            if (smsReceiver != null) {
                getReactApplicationContext().unregisterReceiver(smsReceiver);
            }
        } catch (Exception ex) {
            Logger.e("Galarm", "Unable to unregister from SMS receiver.", ex);
        }
    }

    @ReactMethod()
    public void uninstallApp() {
        // Opens the system uninstall prompt for the package named in this URI; NEW_TASK is needed
        // for a start from the application context.
        Uri packageUri = Uri.parse("package:com.norvivia");
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(uninstallIntent);
    }

    /**
     * Holder for an activity target read from a JavaScript map with "packageName" and "className"
     * keys; a missing key becomes null.
     */
    private static class Component {

        private String packageName;
        private String className;

        public Component(HashMap<String, Object> map) {
            this.packageName = (String) map.get("packageName");
            this.className = (String) map.get("className");
        }

        public WritableMap toWriteableMap() {
            WritableMap componentWritableMap = Arguments.createMap();
            componentWritableMap.putString("packageName", this.packageName);
            componentWritableMap.putString("className", this.className);
            return componentWritableMap;
        }
    }
}
