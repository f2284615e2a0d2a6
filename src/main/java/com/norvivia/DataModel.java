package com.norvivia;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivia.alarmmanager.AlarmManagerConstants;

/**
 * Gives the app's stores, each a SharedPreferences named by its AlarmManagerConstants key.
 * MainApplication makes it ready at start. The snoozing and acknowledged stores are written while
 * the user is still locked, so they live in device-protected storage.
 */
public class DataModel {

    private static final DataModel INSTANCE = new DataModel();

    private Context context;

    public static DataModel getInstance() {
        return INSTANCE;
    }

    void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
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
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(AlarmManagerConstants.SNOOZING_ALARMS_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public SharedPreferences getAcknowledgedAlarmsPreferences() {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences("AcknowledgedAlarms", Context.MODE_PRIVATE);
    }
}
