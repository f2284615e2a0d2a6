/*
 * Shows a status message over the lock screen and turns the screen on. The activity closes itself
 * after three seconds, or earlier when the dismiss image is tapped.
 */
package com.norvivia.alarmmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.R;

public class StatusMessageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which updateLayout calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        updateLayout();
    }

    protected void updateLayout() {
        View statusMessageView = LayoutInflater.from(this).inflate(R.layout.status_message, null);
        setContentView(statusMessageView);

        String status = getIntent().getStringExtra("statusMessage");

        TextView statusMessageTextView = findViewById(R.id.statusMessage);
        statusMessageTextView.setText(status);
        statusMessageTextView.setTextColor(getResources().getColor(R.color.yellow));
        // After 3000 ms the text is hidden and the activity finishes; tapping dismiss finishes it
        // sooner.
        statusMessageTextView.postDelayed(() -> {
            statusMessageTextView.setVisibility(View.GONE);
            finish();
        }, 3000);

        ImageView dismissView = findViewById(R.id.dismiss);

        dismissView.setOnClickListener(v -> finish());
    }
}
