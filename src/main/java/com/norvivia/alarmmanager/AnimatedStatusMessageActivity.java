/*
 * Shows the status text passed in the launch intent under "statusMessage" in a yellow text view,
 * then hides it and closes the activity after three seconds, or earlier when the dismiss view is
 * tapped; all of this is built in the updateLayout override of StatusMessageActivity.
 */
package com.norvivia.alarmmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.R;

/**
 * Implements an Activity that shows an animated status message and closes itself after a delay.
 * */
public class AnimatedStatusMessageActivity extends StatusMessageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View rootView =
                inflater.inflate(R.layout.animated_status_message, null);
        setContentView(rootView);

        Intent launchIntent = getIntent();
        // When the extra is absent this is null, and the text view then shows no text.
        String statusMessage = launchIntent.getStringExtra("statusMessage");
        TextView messageView = findViewById(R.id.statusMessage);
        messageView.setText(statusMessage);

        messageView.setTextColor(getResources().getColor(R.color.yellow));

        // The callback runs on the main thread through the view's message queue, 3000 ms after
        // this layout step.
        messageView.postDelayed(() -> {
            messageView.setVisibility(View.GONE);
            finish();
        }, 3000);

        ImageView dismiss = findViewById(R.id.dismiss);
        dismiss.setOnClickListener(v -> finish());
    }
}
