/*
 * Handles an alarm broadcast that fires while the device is still locked. The alarm comes as
 * marshalled Parcel bytes and is rebuilt and migrated with fixed settings. It is then posted as a
 * notification and rung through AlarmRingerService, and its next occurrence is scheduled.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.alarmmanager.AlarmManagerConstants.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;

import com.norvivia.logmanager.Logger;

public class AlarmReceiverInLockedMode extends AlarmReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The "action" extra, not the intent's own action, decides whether this receiver acts.
    String action = intent.getStringExtra("action");

    if (action.equalsIgnoreCase("AlarmReceiverInLockedMode")) {
      byte[] bytes = intent.getByteArrayExtra("alarm");
      Alarm alarm = null;

      if (bytes != null) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data; rewinding to 0 lets CREATOR
        // read the alarm from its start.
        parcel.setDataPosition(0);

        alarm = Alarm.CREATOR.createFromParcel(parcel);
        // The Parcel came from the pool through obtain, so it goes back once the alarm is built.
        parcel.recycle();
      }

      if (alarm != null) {
        // Migration gets these fixed settings, not stored ones; 60000 ms is one minute.
        String ringtonePath = "android.resource://com.norvivia/raw/summer_soft";
        String vibrate = "true";
        int volume = DEFAULT_VOLUME;
        long ringtoneDuration = 60000;
        long alarmEndDate = DEFAULT_ALARM_END_DATE;
        String autoSnooze = "true";
        String ringOnVibrate = "true";
        String announceAlarmName = "false";
        int autoSnoozeDuration = DEFAULT_ALARM_AUTO_SNOOZE_DURATION;
        int autoSnoozeCount = DEFAULT_ALARM_AUTO_SNOOZE_COUNT;
        long preReminderDuration = DEFAULT_PRE_REMINDER_DURATION;
        alarm.migrateToCurrentVersionIfNeeded(
            ringtonePath,
            vibrate,
            volume,
            ringtoneDuration,
            alarmEndDate,
            autoSnooze,
            ringOnVibrate,
            announceAlarmName,
            autoSnoozeDuration,
            autoSnoozeCount,
            preReminderDuration
        );
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A "type" extra equal to "PreReminder" in any case posts only the pre-reminder
        // notification, under the hash of the alarm ID plus "preReminder". A missing or other type
        // posts the main alarm notification.
        if (intent.getStringExtra("type")!=null && intent.getStringExtra("type").equalsIgnoreCase("PreReminder")) {
          Notification notification = AlarmNotificationHandler.getPreReminderNotification(context, alarm);
          notificationManager.notify((alarm.getAlarmId() + "preReminder").hashCode(), notification);
        } else {
          Notification notification = AlarmNotificationHandler.getAlarmNotification(context, alarm, true);
          // Any snoozed or pre-reminder notification for this alarm is removed first, found by the
          // same hashed-ID scheme.
          notificationManager.cancel((alarm.getAlarmId() + "snoozed").hashCode());
          notificationManager.cancel((alarm.getAlarmId() + "preReminder").hashCode());
          notificationManager.notify(alarm.getNotificationID(), notification);
        }
        // The ringer starts for both kinds of notification.
        ringAlarm(context, alarm);
        AlarmManagerUtils.scheduleNextAlarmInLockedMode(context.getApplicationContext(), alarm);
      } else {
        Logger.e("AlarmManager", "Unable to create the alarm object");
      }
    }
  }

  @Override
  protected void ringAlarm(Context context, Alarm alarm) {
    // start the ringer service to play the alarm
    Intent playAlarmIntent = new Intent(context.getApplicationContext(), AlarmRingerService.class);
    playAlarmIntent.setAction("playAlarmAction");
    playAlarmIntent.putExtra("alarm", alarm);
    // Ringing only on earphones and raising the volume step by step are both turned off for
    // locked-mode alarms.
    playAlarmIntent.putExtra("ringOnEarphoneOnly", false);
    playAlarmIntent.putExtra("graduallyIncreaseVolume", false);
    // From API 26 the service is started as a foreground service, which must then call
    // startForeground soon after it starts.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.getApplicationContext().startForegroundService(playAlarmIntent);
    } else {
      context.getApplicationContext().startService(playAlarmIntent);
    }
  }
}
