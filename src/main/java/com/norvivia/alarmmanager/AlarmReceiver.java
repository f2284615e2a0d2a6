/*
 * Handles the broadcast sent when an alarm or its pre-reminder comes due. onReceive rebuilds the
 * Alarm from parcel bytes and upgrades it with the current settings. If the app is not running, it
 * posts a notification and starts AlarmRingerService through ringAlarm; if the app is running, it
 * forwards the event to React Native through the two sendEvent overloads. Muted alarms get
 * neither. After that, the next occurrence is always scheduled, and the alarm list widget is
 * refreshed once the user has unlocked the device.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.alarmmanager.AlarmManagerConstants.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserManager;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.DataModel;
import com.norvivia.MainApplication;
import com.norvivia.R;
import com.norvivia.devicestate.DeviceStateUtil;
import com.norvivia.logmanager.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * A helper broadcast receiver class that listens for the alarm time to ring and displays the notification to the user.
 * If the app is in foreground the alert notification will not be displayed but the notification
 * data will be sent to the JS side.
 * @see #onReceive(Context, Intent) for more details.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * When an alarm or pre-reminder is received and alarms are not muted, the user is informed
     * by a notification and the ringer service is started if the app is not running; otherwise
     * the event is sent to the JS side. The next alarm is then scheduled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts whose "action" extra is not "AlarmReceiver" (compared ignoring case) are
        // ignored.
        if (!intent.getStringExtra("action").equalsIgnoreCase("AlarmReceiver")){
            return;
        }
        // unmarshall copies the bytes and leaves the read position at the end, so
        // setDataPosition(0) is needed before createFromParcel. recycle hands the Parcel back to
        // the pool. A missing extra leaves alarm null, which is logged below and ends the call.
        byte[] data = intent.getByteArrayExtra("alarm");
        Alarm alarm = null;
        if (data != null) {
            Parcel parcel =  Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }

        if(alarm == null){
            Logger.e("AlarmManager", "Unable to create the alarm object");
            return;
        }

        // These settings are passed with the constant defaults into
        // migrateToCurrentVersionIfNeeded. Only "muteAlarms" affects the branches below.
        SharedPreferences preferences = DataModel.getInstance().getAlarmManagerModulePreferences();
        boolean vibrateSetting = preferences.getBoolean("vibrate", true);
        int volumeSetting = preferences.getInt("volume", DEFAULT_VOLUME);
        long selectedRingtoneDurationSetting = preferences.getLong("ringtoneDuration", 60 * 1000);
        String selectedRingtonePathSetting = preferences.getString("ringtonePath", "android.resource://com.norvivia/raw/summer_soft");
        boolean autoSnoozeSetting = preferences.getBoolean("autoSnooze", true);
        boolean ringOnVibrateSetting =  preferences.getBoolean("ringOnVibrate", true);
        boolean announceAlarmNameSetting =  preferences.getBoolean("announceAlarmName", false);
        boolean muteAlarmsPreviously = preferences.getBoolean("muteAlarms", false);
        int autoSnoozeDurationSetting = preferences.getInt("autoSnoozeDuration", DEFAULT_ALARM_AUTO_SNOOZE_DURATION);
        int autoSnoozeCountSetting = preferences.getInt("autoSnoozeCount", DEFAULT_ALARM_AUTO_SNOOZE_COUNT);
        alarm.migrateToCurrentVersionIfNeeded(selectedRingtonePathSetting, Boolean.toString(vibrateSetting), volumeSetting, selectedRingtoneDurationSetting, DEFAULT_ALARM_END_DATE, Boolean.toString(autoSnoozeSetting), Boolean.toString(ringOnVibrateSetting), Boolean.toString(announceAlarmNameSetting), autoSnoozeDurationSetting, autoSnoozeCountSetting, DEFAULT_PRE_REMINDER_DURATION);
        // Muted alarms skip both the notification and the React event, but still reach the
        // scheduling step below.
        if (!DeviceStateUtil.isApplicationRunning(context) && !muteAlarmsPreviously){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(intent.getStringExtra("type")!=null && intent.getStringExtra("type").equalsIgnoreCase("PreReminder")){
                Notification notification = AlarmNotificationHandler.getPreReminderNotification(context, alarm);
                // This id is the same hash that the alarm branch cancels, so the pre-reminder is
                // cleared when the alarm itself fires.
                int notificationId = (alarm.getAlarmId() + "preReminder").hashCode();
                notificationManager.notify(notificationId, notification);
            }else{
                Notification notification = AlarmNotificationHandler.getAlarmNotification(context, alarm, true);
                // Before posting, drops the saved entry keyed by the notification id and cancels
                // this alarm's snoozed and pre-reminder notifications, leaving only the ringing
                // one.
                AlarmManagerUtils.removeAlarmFromSharedPreferences(context, String.valueOf(alarm.getNotificationID()));
                notificationManager.cancel((alarm.getAlarmId() + "snoozed").hashCode());
                notificationManager.cancel((alarm.getAlarmId() + "preReminder").hashCode());
                notificationManager.notify(alarm.getNotificationID(), notification);
            }
            // Runs for pre-reminders as well as alarms, so both start the ringer service.
            ringAlarm(context, alarm);
        }else if(!muteAlarmsPreviously){
            // Both events carry the same title and body. The title is the pre-reminder text, and
            // the body has the alarm name with its time only if it falls today, as in
            // getPreReminderNotification.
            Bundle bundle = alarm.toBundle();
            bundle.putBoolean("foreground", true);
            String patternHourOnly = AlarmManagerUtils.is24HourMode(context) ? "H:mm" : "h:mm a";
            Date date = new Date(alarm.getAlarmDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            String datePattern = AlarmManagerUtils.isToday(calendar) ? patternHourOnly : (AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd");
            String dateString = new SimpleDateFormat(datePattern, Locale.ENGLISH).format(alarm.getAlarmDate());
            String alarmText = context.getResources().getString(R.string.alarmTitle, alarm.getAlarmName(), dateString);
            String alarmTitle = context.getResources().getString(R.string.preReminder, AlarmManagerUtils.getDurationString(alarm.getPreReminderDuration(), context));
            bundle.putString("title",  alarmTitle);
            bundle.putString("alertBody",  alarmText);
            if(intent.getStringExtra("type")!=null && intent.getStringExtra("type").equalsIgnoreCase("PreReminder")){
                Logger.d("AlarmManager", "Sending pre-reminder notification received event as app is in foreground");
                sendEvent(bundle, context, "preReminderNotificationReceived");
            }else{
                sendEvent(bundle, context, "alarmNotificationReceived");
            }
        }
        // Schedule next alarm
        AlarmManagerUtils.scheduleNextAlarm(context.getApplicationContext(), alarm);

        // The widget update is skipped on Android 7+ while the user has not unlocked the device.
        // The next alarm has already been scheduled by then.
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !um.isUserUnlocked()) {
            return;
        }
        /* Update App Widget */
        AlarmManagerUtils.updateAlarmListAppWidget(context);
    }

    /**
     * Starts the ringer service for the alarm.
     * @param context the context
     * @param alarm the alarm that is ringing
     */
    protected void ringAlarm(Context context, Alarm alarm){
        // On Android 8+, startForegroundService is used because starting a service from the
        // background is restricted there. The service must then call startForeground within the
        // system's time limit. The ringer settings travel as extras next to the Alarm.
        Intent intent = new Intent(context.getApplicationContext(), AlarmRingerService.class);
        intent.setAction("playAlarmAction");
        intent.putExtra("alarm", alarm);
        SharedPreferences preferences = DataModel.getInstance().getAlarmManagerModulePreferences();
        boolean ringOnEarphoneOnlySetting = preferences.getBoolean("ringOnEarphoneOnly", false);
        boolean graduallyIncreaseVolumeSetting = preferences.getBoolean("graduallyIncreaseVolume", true);
        intent.putExtra("ringOnEarphoneOnly", ringOnEarphoneOnlySetting);
        intent.putExtra("graduallyIncreaseVolume", graduallyIncreaseVolumeSetting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getApplicationContext().startForegroundService(intent);
        } else {
            context.getApplicationContext().startService(intent);
        }
    }

    /**
     * Sends the event to the current React context, if there is one.
     * @param bundle the bundle containing the data relevant to the notification
     * @param context the context
     * @param eventName the name of the event
     */
    protected void sendEvent(Bundle bundle, Context context, String eventName){
        // If React Native has no current context, the event is dropped without a log.
        WritableMap writableMap = Arguments.fromBundle(bundle);
        MainApplication mainApplication = (MainApplication) context.getApplicationContext();
        ReactNativeHost reactNativeHost = mainApplication.getReactNativeHost();
        if (reactNativeHost != null && reactNativeHost.getReactInstanceManager() != null && reactNativeHost.getReactInstanceManager().getCurrentReactContext() != null){
            ReactContext reactContext = reactNativeHost.getReactInstanceManager().getCurrentReactContext();
            sendEvent(reactContext, eventName, writableMap);
        }
    }

    /**
     * Errors from the emitter are logged and swallowed so that onReceive can go on to schedule the
     * next alarm.
     */
    protected void sendEvent(ReactContext reactContext, String eventName, Object params) {
        try{
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e){
            Logger.e("Galarm", "Unable to send alarm notification received event", e);
        }
    }
}
