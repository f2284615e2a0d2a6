/*
 * Restores saved alarms just after a locked boot, before the user unlocks the device. On API 24
 * and up it reads each JSON alarm from the "ScheduledAlarmsForReboot" preferences and passes it to
 * AlarmManagerUtils, either as missed or to be set again, then deletes those preferences.
 */
package com.norvivia.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.norvivia.logmanager.Logger;

import java.util.Set;

import org.json.JSONObject;

public class AlarmLockedBootEventReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.d("AlarmManager", "AlarmLockedBootEventReceiver: Setting existing alarms");
    if (intent.getAction().equals("android.intent.action.LOCKED_BOOT_COMPLETED")) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Context deviceContext = context.createDeviceProtectedStorageContext();
        // Normal storage can't be read before unlock, so the file is moved to device-protected
        // storage, where it can be read now.
        deviceContext.moveSharedPreferencesFrom(context, "ScheduledAlarmsForReboot");
        SharedPreferences sharedPreferences = deviceContext.getSharedPreferences("ScheduledAlarmsForReboot", Context.MODE_PRIVATE);
        Set<String> keys = sharedPreferences.getAll().keySet();
        Logger.d("Galarm", "Found following alarms while scheduling existing alarms in locked mode " + keys.toString());
        for(String key: keys) {
          try {
            if (sharedPreferences.getString(key, null) != null) {
              String alarmJSON = sharedPreferences.getString(key, null);
              Alarm alarm = new Alarm();
              alarm.fromJson(new JSONObject(alarmJSON));
              long currentTime = System.currentTimeMillis();
              // A fire date earlier than now means the alarm passed while the device was off, so
              // the user is told it was missed and its next occurrence is scheduled instead.
              if (alarm.getFireDate() < currentTime) {
                AlarmManagerUtils.sendMissedAlarmNotification(context.getApplicationContext(), alarm);
                AlarmManagerUtils.scheduleNextAlarmInLockedMode(context.getApplicationContext(), alarm);
              } else {
                String snoozedAlarmIdentifier = alarm.getAlarmId() + "snooze";
                // A snoozed alarm is one whose notification ID equals the hash of its ID plus
                // "snooze".
                int snoozedAlarmReminderRequestCode = snoozedAlarmIdentifier.hashCode();
                boolean isSnoozedAlarm = snoozedAlarmReminderRequestCode == alarm.getNotificationID();
                AlarmManagerUtils.setAlarmInLockedMode(context.getApplicationContext(), alarm, isSnoozedAlarm);
              }
            }
          } catch (Exception e) {
            // Each key has its own try, so one bad entry is logged and skipped while the rest are
            // still handled.
            Logger.e("AlarmManager", "Error while scheduling existing alarms in locked mode", e);
          }
        }
        deviceContext.deleteSharedPreferences("ScheduledAlarmsForReboot");
      }
    }
  }
}
