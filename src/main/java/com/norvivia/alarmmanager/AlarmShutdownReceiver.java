package com.norvivia.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvivia.DataModel;
import com.norvivia.logmanager.Logger;

/**
 * Implements a broadcast listener to listen to mobile shutdown/reboot events to clear the
 * alarms stored for scheduling after reboot.
 *
 */
public class AlarmShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AlarmManager", "Received shutdown/reboot event");
        // Every stored entry is cleared. apply() writes asynchronously, so this returns without
        // waiting for the disk.
        SharedPreferences prefs = DataModel.getInstance().getScheduledAlarmsAfterRebootPreferences();
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.apply();
    }
}
