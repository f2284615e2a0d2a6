/*
 * Base for the alarm screens. It turns user actions into three kinds of work: starting the alarm
 * action service, opening other activities, and stopping the ringer and clearing notifications.
 * The alarm always comes from the launching intent's "alarm" extra. onCreate registers a
 * screen-off receiver and onDestroy removes it. A screen-off or a released volume key runs
 * handleHardwareButtonPress, which auto-snoozes when enabled, and then closes the screen.
 * Subclasses supply showStatusMessage. startAlarmActionService starts the service only while the
 * user is unlocked; otherwise it records snoozes and acknowledgements through AlarmManagerUtils.
 */
package com.norvivia.alarmmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.view.KeyEvent;

import com.norvivia.MainActivity;
import com.norvivia.R;
import com.norvivia.devicestate.DeviceStateUtil;
import com.norvivia.logmanager.Logger;
import com.norvivia.notifications.AlarmActionHandlerService;
import com.norvivia.notifications.NotificationHandler;

import java.util.Date;

public abstract class BaseAlarmActivity extends Activity {
    /**
     * The alarm is read from the launching intent when the broadcast arrives, not when the
     * receiver is made. If that intent has no alarm, a screen-off leaves the activity open.
     */
    private final BroadcastReceiver screenTurnedOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Alarm alarm = getIntent().getParcelableExtra("alarm");
            if(alarm != null) {
                BaseAlarmActivity.this.handleScreenOff(alarm);
            }
        }
    };

    /**
     * Notification ids are String hash codes of the alarm id and two suffixed forms. For alarm id
     * "a1" it cancels the ids "a1".hashCode(), "a1snooze".hashCode() and "a1snoozed".hashCode().
     * Only notifications posted under ids derived this same way are removed.
     */
    private void cancelAlarmNotification(Context context, String alarmId){
        String snoozeId = alarmId + "snooze";
        String snoozedId = alarmId + "snoozed";
        int alarmIdCode = alarmId.hashCode();
        int snoozeIdCode = snoozeId.hashCode();
        int snoozedIdCode = snoozedId.hashCode();

        NotificationHandler.cancelNotification(context, alarmIdCode);
        NotificationHandler.cancelNotification(context,snoozeIdCode);
        NotificationHandler.cancelNotification(context, snoozedIdCode);
    }

    /**
     * The snooze alarm is keyed by the decimal text of the hash of alarmId + "snooze". A negative
     * hash keeps its minus sign in that key.
     */
    private void cancelSnoozeAlarm(Context context, String alarmId){
        String snoozeId = alarmId + "snooze";
        int snoozeIdCode = snoozeId.hashCode();
        AlarmManagerUtils.cancelAlarm(context, Integer.toString(snoozeIdCode));
    }

    /**
     * A screen-off is handled like a volume press: it auto-snoozes if that is enabled and then
     * always finishes.
     */
    private void handleScreenOff(Alarm alarm) {
        handleHardwareButtonPress(alarm);
        finish();
    }

    /**
     * The ringer is stopped before the notifications are cleared, so sound ends even if clearing a
     * notification fails.
     */
    protected void cancelNotificationAndStopRingerService(Context context, String alarmId){
        DeviceStateUtil.stopAlarmRingerService(context);
        cancelAlarmNotification(context, alarmId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        int keyCode = keyEvent.getKeyCode();
        // Only the volume keys are intercepted, once per press when the key is let go. Every key,
        // including these, is still passed to the default handling after finish().
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handleHardwareButtonPress(alarm);
                    finish();
                }
                break;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Close only silences and clears notifications. Unlike done, it starts no service and leaves
     * any snooze alarm scheduled.
     */
    protected void handleAlarmCloseEvent(Context context, Bundle extras){
        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
    }

    protected void handleAlarmDoneEvent(Context context, Bundle extras){
        String alertString = extras.getString("alertString");
        if(!alertString.isEmpty()){
            showStatusMessage(alertString);
        }

        // The service is started before cleanup, with the caller's extras as given.
        startAlarmActionService(context, extras);
        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
        // Done also removes a pending snooze, so a snoozed alarm does not ring again after being
        // acknowledged.
        cancelSnoozeAlarm(context, alarmId);
    }

    /**
     * Snooze leaves the ringer and notifications alone; callers do that cleanup themselves.
     */
    protected void handleAlarmSnoozeEvent(Context context, Bundle extras){
        startAlarmActionService(context,extras);
    }

    protected void handleAlarmViewEvent(Context context, Bundle extras){
        String eventSource = extras.getString("eventSource", "");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        intent.putExtra("eventType", "viewAlarmEvent");
        intent.putExtra("eventSource", eventSource);
        // REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new copy.
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
    }

    protected void handleChooseSnoozeDurationEvent(Context context, Bundle extras){
        String eventSource = extras.getString("eventSource", "");
        Intent intent = new Intent(context, SnoozeAlarmActivity.class);
        // Only the alarm and eventSource are passed on, not the rest of the extras.
        intent.putExtra("alarm", (Alarm) extras.getParcelable("alarm"));
        intent.putExtra("eventSource", eventSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
    }

    protected void handleHardwareButtonPress(Alarm alarm) {
        // isAutoSnooze is a string compared with "true". Any other value does nothing here,
        // although callers still finish.
        if(alarm.isAutoSnooze().equals("true")) {
            String alarmDurationOption = AlarmManagerUtils.getAutoSnoozeDurationLabel(this, alarm.getAutoSnoozeDuration());
            showSnoozingMessageAndSnoozeAlarm(alarm, alarm.getAutoSnoozeDuration(), alarmDurationOption);
        }
    }

    /**
     * Builds the service bundle from the alarm plus the snooze time and duration. Its eventType
     * "snoozeAlarmEvent" is the case startAlarmActionService records when the user is locked.
     */
    void handleSnoozeEvent(Context context, long snoozeDate, Alarm alarm,
                           long snoozeDuration) {
        Bundle args = alarm.toBundle();
        args.putLong("snoozeDate", snoozeDate);
        args.putLong("snoozeDuration", snoozeDuration);
        args.putString("eventType", "snoozeAlarmEvent");
        args.putString("action", "alarmAction");
        startAlarmActionService(context, args);
    }

    protected void handleViewAlarmDetailsEvent(Context context, Bundle extras){
        String eventSource = extras.getString("eventSource", "");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        intent.putExtra("eventType", "viewAlarmDetailsEvent");
        intent.putExtra("eventSource", eventSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags overload of registerReceiver exists from O; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          registerReceiver(
            screenTurnedOffReceiver,
            new IntentFilter(Intent.ACTION_SCREEN_OFF),
                  Context.RECEIVER_NOT_EXPORTED);
        } else {
         registerReceiver(screenTurnedOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenTurnedOffReceiver);
    }

    /**
     * The same "now" timestamp goes both to the scheduled snooze and to the service event, so both
     * agree on when the snooze began. The snoozed notification and the message follow.
     */
    protected void showSnoozingMessageAndSnoozeAlarm(Alarm alarm, long autoSnoozeDuration, String alarmDurationOption) {
        long snoozeDate = (new Date()).getTime();
        AlarmManagerUtils.snoozeAlarm(getApplicationContext(), alarm, snoozeDate,
                autoSnoozeDuration);
        handleSnoozeEvent(getApplicationContext(), snoozeDate, alarm, autoSnoozeDuration);
        AlarmManagerUtils.sendSnoozedAlarmNotification(getApplicationContext(), alarm);
        showStatusMessage(getString(R.string.alarm_snooze_status_message, alarmDurationOption));
    }

    protected abstract void showStatusMessage(String message);

    /**
     * The whole extras bundle travels as the intent's "alarm" extra. Before N there is no locked
     * user state, so the service always starts there. From O it starts as a foreground service.
     */
    protected void startAlarmActionService(Context context, Bundle extras) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || userManager.isUserUnlocked()) {
            Intent intent = new Intent(context, AlarmActionHandlerService.class);
            intent.putExtra("alarm", extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(intent);
            } else {
                context.getApplicationContext().startService(intent);
            }
        } else {
            Logger.d("Galarm", "Can't start AlarmActionService as user is in locked mode");
            // While the user is locked, only snooze and done events are recorded for later; any
            // other event type is logged and dropped.
            String eventType = extras.getString("eventType", "");
            switch (eventType) {
                case "snoozeAlarmEvent":
                    AlarmManagerUtils.addAlarmToSnoozingAlarms(extras.getString("alarmId"),
                            extras.getLong("snoozeDate"), extras.getLong("snoozeDuration"));
                    Logger.d("Galarm", "Added alarm to snoozing alarms");
                    break;
                case "alarmDoneEvent":
                    String alarmId = extras.getString("alarmId");
                    // The alarm's "fireDate" extra is stored with the current time as the moment
                    // it was acknowledged.
                    long alarmDate = extras.getLong("fireDate");
                    long currentDateTime = System.currentTimeMillis();
                    AlarmManagerUtils.addAlarmToAcknowledgedAlarms(alarmId, alarmDate, currentDateTime);
                    Logger.d("Galarm", "Added alarm to acknowledged alarms");
                    break;
                default:
                    Logger.d("Galarm", "Unknown event type in AlarmActionService");
            }
        }
    }
}
