/*
 * Pre-reminder as a dialog instead of a full-screen layout. updateLayout builds a dialog that
 * cannot be cancelled, holding the pre-reminder text and the alarm's name and time, then shows it.
 * View opens the alarm details in MainActivity, or shows a message while the user is locked. Close
 * stops the ringer and clears the alarm's notifications. Both buttons finish the activity, and
 * onDestroy dismisses a dialog still showing.
 */
package com.norvivia.alarmmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvivia.MainActivity;
import com.norvivia.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PreReminderFullScreenActivity extends FullScreenBaseActivity {
    /**
     * Set by createPreReminderDialog and stays null when the alarm extra was missing.
     */
    private Dialog preReminderDialog;

    private void dismissAllOpenDialogs(){
        // The null check covers the case where the activity finished before any dialog was built.
        if(preReminderDialog != null && preReminderDialog.isShowing()){
            preReminderDialog.dismiss();
        }
    }

    private void handleDismissButtonClick(Alarm alarm) {
        handleCloseAlarmAction(getApplicationContext(), alarm);
        finish();
    }

    private void handlePreReminderViewAlarmAction(Context context, Alarm alarm, String eventSource){
        Bundle args = alarm.toBundle();
        args.putString("action", "alarmAction");
        args.putString("eventType", "viewAlarmDetailsEvent");
        args.putString("alarmId", alarm.getAlarmId());
        args.putString("eventSource", eventSource);
        handleViewAlarmDetailsEvent(context, args);
    }

    private void showPreReminderDialog() {
        preReminderDialog.show();
    }

    /**
     * A time alone is shown for today; other days add the date. In 24-hour mode, an alarm at 7:05
     * on 3 March, not today, reads "7:05, Mar 03". Locale.ENGLISH fixes the month and AM/PM words
     * whatever the device language. The Calendar is used only for the today check.
     */
    protected void createPreReminderDialog(final Alarm alarm, final boolean isApplicationRunning) {
        long alarmTime = alarm.getAlarmDate();
        Date alarmDateTime = new Date(alarmTime);

        Calendar c = Calendar.getInstance();
        c.setTime(alarmDateTime);

        String timeFormat = AlarmManagerUtils.is24HourMode(getApplicationContext()) ? "H:mm" : "h:mm a";
        String timeAndDateFormat;
        if(!AlarmManagerUtils.isToday(c)) {
            timeAndDateFormat = AlarmManagerUtils.is24HourMode(getApplicationContext()) ? "H:mm, MMM dd" : "h:mm a, MMM dd";
        } else {
            timeAndDateFormat = timeFormat;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(timeAndDateFormat, Locale.ENGLISH);
        String dateTimeString = sdf.format(alarm.getAlarmDate());
        String alarmTitle = getString(R.string.alarmTitle, alarm.getAlarmName(), dateTimeString);
        String preReminderMessage = getString(R.string.preReminder,
                AlarmManagerUtils.getDurationString(alarm.getPreReminderDuration(),
                        getApplicationContext()));

        View preReminderView = getLayoutInflater().inflate(R.layout.activity_pre_reminder_full_screen, null);
        TextView preReminderTextView = preReminderView.findViewById(R.id.preReminderTitle);
        preReminderTextView.setText(preReminderMessage);

        TextView timeTextView = preReminderView.findViewById(R.id.time);
        timeTextView.setText(alarmTitle);

        // The negative button is View and the positive one is Close.
        preReminderDialog = new MaterialAlertDialogBuilder(this, R.style.pre_reminder_full_screen_alert)
                .setView(preReminderView)
                .setNegativeButton(R.string.alarm_view_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Each button dismisses the dialog before its handler finishes the
                        // activity.
                        dialogInterface.dismiss();
                        handleViewAlarmButtonClick(alarm, isApplicationRunning, "PreReminder");
                    }
                }).setPositiveButton(R.string.alarm_close_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        handleDismissButtonClick(alarm);
                    }
                })
                .create();
        // Neither a stray touch outside the dialog nor Back may dismiss the pre-reminder.
        preReminderDialog.setCanceledOnTouchOutside(false);
        preReminderDialog.setCancelable(false);
    }

    @Override
    void handleCloseAlarmAction(Context context, Alarm alarm){
        Bundle args = alarm.toBundle();
        args.putString("alarmId", alarm.getAlarmId());
        handleAlarmCloseEvent(context,args);
    }

    @Override
    protected void handleViewAlarmButtonClick(Alarm alarm, boolean isApplicationRunning, String eventSource) {
        // While the user is locked, a message is shown instead of opening the app. Either way the
        // screen closes.
        if(!isApplicationRunning){
            showStatusMessage(getString(R.string.app_not_running_message_view));
        }
        else{
            handlePreReminderViewAlarmAction(getApplicationContext(), alarm, eventSource);
        }
        finish();
    }

    @Override
    protected void handleViewAlarmDetailsEvent(Context context, Bundle extras){
        String eventSource = extras.getString("eventSource", "");
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        intent.putExtra("eventType", "viewAlarmDetailsEvent");
        intent.putExtra("eventSource", eventSource);
        // REORDER_TO_FRONT reuses a running MainActivity. Ringer and notification cleanup follow
        // the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        String alarmId = extras.getString("alarmId", "");
        cancelNotificationAndStopRingerService(context, alarmId);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissAllOpenDialogs();
        super.onDestroy();
    }

    @Override
    protected void showStatusMessage(String message) {
        Intent intent = new Intent(getApplicationContext(), StatusMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("statusMessage", message);
        getApplicationContext().startActivity(intent);
    }

    @Override
    protected void updateLayout(boolean isApplicationRunning) {
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        if(alarm == null){
            showStatusMessage(getString(R.string.unableToLaunchFullScreen));
            finish();
            return;
        }
        createPreReminderDialog(alarm, isApplicationRunning);
        showPreReminderDialog();
    }
}
