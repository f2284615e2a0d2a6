package com.norvivia;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivia.alarmmanager.AlarmManagerConstants;

/**
 * Gives the app's stores, each a SharedPreferences named by its AlarmManagerConstants key.
 * MainApplication makes it ready at start. Alarms ring, snooze and are done while the user is still
 * locked, so the stores live in device-protected storage.
 */
public class DataModel {

    private static final DataModel INSTANCE = new DataModel();

    private Context deviceProtectedContext;

    public static DataModel getInstance() {
        return INSTANCE;
    }

    void initialize(Context context) {
        deviceProtectedContext = context.getApplicationContext().createDeviceProtectedStorageContext();
    }

    private SharedPreferences getPreferences(String name) {
        return deviceProtectedContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getAlarmManagerModulePreferences() {
        return getPreferences(AlarmManagerConstants.ALARM_MANAGER_MODULE_PREFERENCES_KEY);
    }

    public SharedPreferences getScheduledAlarmsPreferences() {
        return getPreferences(AlarmManagerConstants.SCHEDULED_ALARMS_PREFERENCES_KEY);
    }

    public SharedPreferences getScheduledAlarmsAfterRebootPreferences() {
        return getPreferences(AlarmManagerConstants.SCHEDULED_ALARMS_AFTER_REBOOT_PREFERENCES_KEY);
    }

    public SharedPreferences getAlarmSnoozeCountsPreferences() {
        return getPreferences(AlarmManagerConstants.ALARM_SNOOZE_COUNTS_PREFERENCES_KEY);
    }

    public SharedPreferences getAppEventsPreferences() {
        return getPreferences(AlarmManagerConstants.APP_EVENTS_PREFERENCES_KEY);
    }

    public SharedPreferences getSnoozingAlarmsPreferences() {
        return getPreferences(AlarmManagerConstants.SNOOZING_ALARMS_PREFERENCES_KEY);
    }

    public SharedPreferences getAcknowledgedAlarmsPreferences() {
        return getPreferences("AcknowledgedAlarms");
    }
}
