/*
 * Slider form of the full-screen alarm. Close, confirm and done fire on a completed slide instead
 * of a tap, chosen by the same type rule as the button form. Snooze and view stay plain buttons.
 * Status messages use an animated activity with a fade, except the missing-alarm error, which uses
 * the plain one.
 */
package com.norvivia.alarmmanager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norvivia.R;
import com.ncorti.slidetoact.SlideToActView;

public class FullScreenAlarmActivityWithSlider extends FullScreenBaseActivity {
    private void setupCloseButton(final Alarm alarm){
        SlideToActView close = findViewById(R.id.close);
        // The action runs only once the slide reaches its end, so a brushed touch does not dismiss
        // the alarm.
        close.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                handleCloseButtonClick(alarm);
            }
        });
        findViewById(R.id.close).setVisibility(View.VISIBLE);
    }

    private void setupConfirmButton(final Alarm alarm){
        SlideToActView confirm = findViewById(R.id.confirm);
        confirm.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                handleConfirmButtonClick(alarm,"FullScreenAlarmActivity");
            }
        });
        findViewById(R.id.confirm).setVisibility(View.VISIBLE);
    }

    private void setupDoneActionButton(final Alarm alarm){
        String alarmOwnership = alarm.getType();
        String alarmType = alarm.getAlarmType();
        // The same choice as the button form: close for "alarm"/"Recipient" or
        // "backupAlarm"/"Personal", otherwise confirm for "Group", otherwise done. All comparisons
        // ignore case.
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
        SlideToActView done = findViewById(R.id.done);
        done.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                handleDoneButtonClick(alarm,"FullScreenAlarmActivity");
            }
        });
        findViewById(R.id.done).setVisibility(View.VISIBLE);
    }

    /**
     * Used only when the alarm is missing, where the activity finishes right away.
     */
    private void showNonAnimatedStatusMessage(String message) {
        Intent intent = new Intent(getApplicationContext(), StatusMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("statusMessage", message);
        startActivity(intent);
    }

    @Override
    protected void showStatusMessage(String message) {
        Intent intent = new Intent(getApplicationContext(), AnimatedStatusMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("statusMessage", message);
        startActivity(intent);
        // The fade replaces the default transition of the activity started just above; it must
        // follow that startActivity call.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void updateLayout(boolean isApplicationRunning) {
        setContentView(LayoutInflater.from(this).inflate(R.layout.full_screen_alert_with_slider, null));
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        if(alarm == null){
            showNonAnimatedStatusMessage(getString(R.string.unableToLaunchFullScreen));
            finish();
        }
        else{
            setupDoneActionButton(alarm);

            // Snooze stays a tapped button even in the slider layout.
            Button snooze = findViewById(R.id.snooze);
            snooze.setOnClickListener(view -> {
                handleSnoozeButtonClick(alarm, "FullScreenAlarmActivity");
            });
            setupViewButton(isApplicationRunning, alarm);
            setUpMessageAndTime(alarm);
        }
    }
}
