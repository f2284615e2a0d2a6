/*
 * Exposes alarm scheduling and alarm preferences to React Native JavaScript. Scheduling turns the
 * incoming map into a Bundle and an Alarm, then has AlarmManagerUtils compute the next occurrence
 * and register it only if that occurrence lies in the future. Every alarm is addressed by the
 * hashCode of its id, and its snooze by the hashCode of the id plus "snooze"; the cancel methods
 * rebuild the same number, pass it as a decimal string, and must stay in step with scheduleAlarm.
 * The update methods each write one setting into the module's preference store with apply, which
 * persists asynchronously.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.alarmmanager.AlarmManagerConstants.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.norvivia.DataModel;
import com.norvivia.logmanager.Logger;

public class AlarmManagerModule extends ReactContextBaseJavaModule {

    /**
     * Fetched once in the constructor; every mute and update method writes into this same store.
     */
    private final SharedPreferences mSharedPreferences ;

    public AlarmManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mSharedPreferences = DataModel.getInstance().getAlarmManagerModulePreferences();
    }

    /**
     * For alarmId "abc", "abc".hashCode() is 97*961 + 98*31 + 99 = 96354, and a snooze uses
     * "abcsnooze".hashCode() instead, so a snooze never collides with its parent alarm. A missing
     * ALARM_ID makes the non-snooze path throw a NullPointerException.
     */
    private void scheduleAlarm(ReadableMap alarmRNMap, boolean snoozeAlarm) {
        Bundle alarmBundle = Arguments.toBundle(alarmRNMap);
        String alarmId = alarmBundle.getString(ALARM_ID);
        int notificationID = snoozeAlarm ? (alarmId + "snooze").hashCode() : alarmId.hashCode();
        // The id is put into the bundle before fromBundle so the Alarm carries it.
        alarmBundle.putInt("notificationID", notificationID);
        Alarm alarm = new Alarm();
        alarm.fromBundle(alarmBundle);
        Alarm updatedAlarm = AlarmManagerUtils.getNextAlarm(alarm);
        // An alarm whose next fire date is not after now is dropped without any error or promise.
        if (updatedAlarm.getFireDate() > System.currentTimeMillis()) {
            AlarmManagerUtils.setAlarm(getReactApplicationContext(), updatedAlarm, snoozeAlarm);
        }
    }

    /**
     * Resolves true when the scheduled-alarms store is empty. It resolves false only when that
     * store has entries and the after-reboot store is empty.
     */
    @ReactMethod
    public void areExistingAlarmsScheduled(Promise promise) {
        SharedPreferences scheduledAlarms = DataModel.getInstance().getScheduledAlarmsPreferences();
        if (scheduledAlarms.getAll().isEmpty()) {
            promise.resolve(true);
            return;
        }
        scheduledAlarms = DataModel.getInstance().getScheduledAlarmsAfterRebootPreferences();
        if (scheduledAlarms.getAll().isEmpty()) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    /**
     * Cancels both the main alarm (for example "96354") and its snooze entry.
     */
    @ReactMethod
    public void cancelAlarm(String alarmId) {
        int notificationID = alarmId.hashCode();
        AlarmManagerUtils.cancelAlarm(getReactApplicationContext(), String.valueOf(notificationID));
        cancelSnoozeAlarm(alarmId);
    }

    @ReactMethod
    public void cancelAllAlarms() {
        AlarmManagerUtils.cancelAllAlarms(getReactApplicationContext());
    }

    /**
     * Leaves any pending snooze for the same id in place.
     */
    @ReactMethod
    public void cancelOnlyAlarm(String alarmId) {
        int notificationID = alarmId.hashCode();
        AlarmManagerUtils.cancelAlarm(getReactApplicationContext(), String.valueOf(notificationID));
    }

    @ReactMethod
    public void cancelSnoozeAlarm(String alarmId) {
        int notificationID = (alarmId + "snooze").hashCode();
        AlarmManagerUtils.cancelAlarm(getReactApplicationContext(), String.valueOf(notificationID));
    }

    @Override
    public String getName() {
        return "AlarmManagerModule";
    }

    /**
     * Copies the ids from AlarmManagerUtils into a JavaScript array in iteration order.
     */
    @ReactMethod
    public void getScheduledAlarmIds(Promise promise) {
        WritableArray scheduledAlarmIdsArray = Arguments.createArray();
        for (String alarmId : AlarmManagerUtils.getScheduledAlarmIds(getReactApplicationContext())) {
            scheduledAlarmIdsArray.pushString(alarmId);
        }
        promise.resolve(scheduledAlarmIdsArray);
    }

    @ReactMethod
    public void muteAlarms() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(MUTE_ALARMS, true);
        editor.apply();
    }

    /**
     * Removes every snooze-count entry for one alarm, across all its dates, with a separate editor
     * applied for each matching key.
     */
    @ReactMethod
    public void removeAlarmSnoozeCounts(String alarmId) {
        SharedPreferences snoozePreferences = DataModel.getInstance().getAlarmSnoozeCountsPreferences();
        for (String key : snoozePreferences.getAll().keySet()) {
            // Keys are "<alarmId>:<alarm date>", so "ab" matches "ab:..." but not "abc:...".
            if (key.startsWith(alarmId + ":")) {
                SharedPreferences.Editor editor = snoozePreferences.edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * Broadcasts the alarm intent at once instead of scheduling it, using the main notification
     * id, never the snooze one.
     */
    @ReactMethod
    public void ringInstantAlarm(ReadableMap alarmRNMap) {
        Logger.d("NorviVia", "Ringing instant alarm");
        Bundle alarmBundle = Arguments.toBundle(alarmRNMap);
        alarmBundle.putInt("notificationID", alarmBundle.getString(ALARM_ID).hashCode());
        Alarm alarm = new Alarm();
        alarm.fromBundle(alarmBundle);
        Intent intent = AlarmManagerUtils.getAlarmIntent(getReactApplicationContext(), alarm, ALARM);
        getReactApplicationContext().sendBroadcast(intent);
    }

    @ReactMethod
    public void scheduleAlarm(ReadableMap alarmRNMap) {
        scheduleAlarm(alarmRNMap, false);
    }

    @ReactMethod
    public void scheduleExistingAlarms() {
        AlarmManagerUtils.scheduleExistingAlarms(getReactApplicationContext(), false);
    }

    @ReactMethod
    public void scheduleSnoozeAlarm(ReadableMap alarmRNMap) {
        scheduleAlarm(alarmRNMap, true);
    }

    @ReactMethod
    public void unmuteAlarms() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(MUTE_ALARMS, false);
        editor.apply();
    }

    @ReactMethod
    public void updateAlarmListWidget() {
        AlarmManagerUtils.updateAlarmListAppWidget(getReactApplicationContext());
    }

    @ReactMethod
    public void updateAnnounceAlarmNamePreferences(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(ANNOUNCE_ALARM_NAME, value);
        editor.apply();
    }

    @ReactMethod
    public void updateAutoSnoozePreferences(boolean autoSnooze, int autoSnoozeDuration, int autoSnoozeCount) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(AUTO_SNOOZE, autoSnooze);
        editor.putInt(AUTO_SNOOZE_DURATION, autoSnoozeDuration);
        editor.putInt(AUTO_SNOOZE_COUNT, autoSnoozeCount);
        editor.apply();
    }

    @ReactMethod
    public void updateGestureToDismissAnAlarmPreferences(String gestureToDismiss) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(GESTURE_TO_DISMISS_AN_ALARM, gestureToDismiss);
        editor.apply();
    }

    @ReactMethod
    public void updateGraduallyIncreaseVolumePreferences(boolean graduallyIncreaseVolume) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(GRADUALLY_INCREASE_VOLUME, graduallyIncreaseVolume);
        editor.apply();
    }

    @ReactMethod
    public void updateRingOnEarphoneOnlyPreferences(boolean ringOnEarphoneOnly) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(RING_ON_EARPHONE_ONLY, ringOnEarphoneOnly);
        editor.apply();
    }

    @ReactMethod
    public void updateRingOnVibratePreferences(boolean ringOnVibrate) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(RING_ON_VIBRATE, ringOnVibrate);
        editor.apply();
    }

    /**
     * A JavaScript number arrives as a Double, and longValue drops any fraction, so 30000.9 is
     * stored as 30000.
     */
    @ReactMethod
    public void updateRingtoneDurationPreferences(Double ringtoneDuration) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(RINGTONE_DURATION, ringtoneDuration.longValue());
        editor.apply();
    }

    /**
     * The path is stored as given, with no check against RINGTONES.
     */
    @ReactMethod
    public void updateRingtonePreferences(String ringtone) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RINGTONE_PATH, ringtone);
        editor.apply();
    }

    @ReactMethod
    public void updateTimeFormatPreferences(String timeFormat) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TIME_FORMAT, timeFormat);
        editor.apply();
    }

    @ReactMethod
    public void updateVibratePreferences(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(VIBRATE, value);
        editor.apply();
    }

    /**
     * Stored unchecked as an int, compared with the default of 80 used elsewhere.
     */
    @ReactMethod
    public void updateVolumePreferences(int volume) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(VOLUME, volume);
        editor.apply();
    }
}
