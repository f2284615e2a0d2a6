/*
 * Shared setup for the full-screen alarm screens. It shows the window over the lock screen, turns
 * the screen on and keeps it on, then asks the subclass to build its layout. The flag passed to
 * the subclass is true when the user is unlocked, or when the version is before N. Back is
 * ignored, and the view button is wired here for every subclass.
 */
package com.norvivia.alarmmanager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norvivia.R;

public abstract class FullScreenBaseActivity extends AlarmActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, which only happens later in updateLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From O_MR1 the activity methods replace the older window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        // The "running" flag passed on is the unlock state; the view action relies on it to choose
        // between opening the app and showing a message.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || userManager.isUserUnlocked()) {
            updateLayout(true);
        } else {
            updateLayout(false);
        }
    }

    /**
     * Back is swallowed so the alarm can only be left through its own controls.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    protected void setupViewButton(boolean isApplicationRunning, final Alarm alarm){
        Button viewButton = findViewById(R.id.view);
        viewButton.setOnClickListener(view -> {
            handleViewAlarmButtonClick(alarm, isApplicationRunning,"FullScreenAlarmActivity");
        });
        findViewById(R.id.view).setVisibility(View.VISIBLE);
    }

    protected abstract void updateLayout(boolean isApplicationRunning);
}
