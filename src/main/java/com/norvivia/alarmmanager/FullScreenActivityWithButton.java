/*
 * Button form of the full-screen alarm. It inflates the button layout and shows one of close,
 * confirm or done, chosen from the alarm's two type fields. It also wires snooze and view, and
 * shows status messages through StatusMessageActivity. Without an alarm extra it shows an error
 * and finishes.
 */
package com.norvivia.alarmmanager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norvivia.R;

public class FullScreenActivityWithButton extends FullScreenBaseActivity {
    private void setupCloseButton(final Alarm alarm){
        Button close = findViewById(R.id.close);
        close.setOnClickListener(view -> {
            handleCloseButtonClick(alarm);
        });
        findViewById(R.id.close).setVisibility(View.VISIBLE);
    }

    private void setupConfirmButton(final Alarm alarm){
        Button confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(view -> {
            handleConfirmButtonClick(alarm,"FullScreenAlarmActivity");
        });
        findViewById(R.id.confirm).setVisibility(View.VISIBLE);
    }

    private void setupDoneActionButton(final Alarm alarm){
        String alarmOwnership = alarm.getType();
        String alarmType = alarm.getAlarmType();
        // Close is shown for type "alarm" with alarmType "Recipient", or for "backupAlarm" with
        // "Personal". Any other "Group" alarm gets confirm, and everything else gets done. All
        // comparisons ignore case, so "backupAlarm" with "Group" gets confirm.
        if((alarmOwnership.equalsIgnoreCase("alarm") && alarmType.equalsIgnoreCase("Recipient"))
                || (alarmOwnership.equalsIgnoreCase("backupAlarm")
                && alarmType.equalsIgnoreCase("Personal"))){
            setupCloseButton(alarm);
        }else if(alarmType.equalsIgnoreCase("Group")){
            setupConfirmButton(alarm);
        }
        else{
            setupDoneButton(alarm);
        }
    }

    private void setupDoneButton(final Alarm alarm){
        Button done = findViewById(R.id.done);
        done.setOnClickListener(view -> {
            handleDoneButtonClick(alarm,"FullScreenAlarmActivity");
        });
        findViewById(R.id.done).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showStatusMessage(String message) {
        Intent intent = new Intent(getApplicationContext(), StatusMessageActivity.class);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("statusMessage", message);
        getApplicationContext().startActivity(intent);
    }

    @Override
    protected void updateLayout(boolean isApplicationRunning) {
        setContentView(LayoutInflater.from(this).inflate(R.layout.full_screen_alert_with_button, null));
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        // When the alarm is missing, no buttons are wired and the screen closes right after the
        // message.
        if(alarm == null){
            showStatusMessage(getString(R.string.unableToLaunchFullScreen));
            finish();
        }
        else{
            setupDoneActionButton(alarm);

            Button snooze = findViewById(R.id.snooze);
            snooze.setOnClickListener(view -> {
                handleSnoozeButtonClick(alarm, "FullScreenAlarmActivity");
            });

            setupViewButton(isApplicationRunning, alarm);
            setUpMessageAndTime(alarm);
        }
    }
}
