/*
 * Handles alarm actions that arrive as extras on the launching intent and does no work of its own
 * for any other intent. onCreate needs "action" to be "alarmAction" and an "eventType" value, both
 * matched without regard to case, and then passes the extras to the matching base-class handler
 * and finishes. The overrides add side effects to the base handlers. Stopping the ringer also
 * broadcasts "alarmKilledEvent", which the receiver in AlarmActivity answers by finishing the
 * full-screen alarm screen.
 */
package com.norvivia.alarmmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.norvivia.logmanager.Logger;

public class AlarmActionActivity extends BaseAlarmActivity {

  /**
   * Broadcast an event that closes the full-screen alarm activity
   *
   * @param context application context
   */
  private void finishFullScreenActivity(Context context) {

    // The action matches the filter that AlarmActivity registers as not exported, and setPackage
    // keeps delivery inside this app. The receiver shown in AlarmActivity finishes on any such
    // broadcast and does not read the "source" extra.
    Intent activityIntent = new Intent("alarmKilledEvent");
    activityIntent.setPackage(getPackageName());
    activityIntent.putExtra("source", "serviceStopped");
    context.sendBroadcast(activityIntent);
  }

  /**
   * Handler to deal with the case where the app is not running when the alarm action event happens
   *
   * @param context application context
   * @param extras data extras associated with the event
   */
  private void handleAlarmAppNotRunningActionEvent(Context context, Bundle extras) {

    // A missing key yields an empty string, so the toast then shows no text.
    String alertString = extras.getString("alertString", "");

    // print a toast indicating status of event and finish activity
    Toast.makeText(context, alertString, Toast.LENGTH_LONG).show();

    Logger.d("AlarmActionReceiver", "Handling alarm app not running action event");

    // A missing id is passed on as an empty string. Because this goes through the override below,
    // it also sends the close broadcast.
    cancelNotificationAndStopRingerService(context, extras.getString("alarmId", ""));
    finish();
  }

  @Override
  protected void cancelNotificationAndStopRingerService(Context context, String alarmId) {

    // The base cleanup runs first and the broadcast follows, so every caller of this method also
    // closes any open full-screen alarm screen.
    super.cancelNotificationAndStopRingerService(context, alarmId);
    finishFullScreenActivity(context);
  }

  @Override
  protected void handleAlarmViewEvent(Context context, Bundle extras) {

    // From Android 12 (S) apps may no longer send ACTION_CLOSE_SYSTEM_DIALOGS, so the broadcast is
    // limited to older releases.
    super.handleAlarmViewEvent(context, extras);

    // close the system dialogs on Android 11 and below
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
  }

  @Override
  protected void handleChooseSnoozeDurationEvent(Context context, Bundle extras) {

    super.handleChooseSnoozeDurationEvent(context, extras);

    // close the system dialogs on Android 11 and below
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
  }

  @Override
  protected void handleViewAlarmDetailsEvent(Context context, Bundle extras) {

    super.handleViewAlarmDetailsEvent(context, extras);

    // close the system dialogs on Android 11 and below
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    Context context = getApplicationContext();

    // With either extra missing, or any other action, no branch runs and the activity is not
    // finished here. An unrecognised eventType also leaves it open.
    if (intent.getStringExtra("action") != null
        && intent.getStringExtra("action").equalsIgnoreCase("alarmAction")
        && intent.getStringExtra("eventType") != null) {

      if (intent.getStringExtra("eventType").equalsIgnoreCase("alarmDoneEvent")) {
        // The match ignores case, so "ALARMDONEEVENT" also takes this branch. Each branch finishes
        // right after its handler returns.
        handleAlarmDoneEvent(context, intent.getExtras());
        finish();
      } else if (intent.getStringExtra("eventType").equalsIgnoreCase("alarmCloseEvent")) {
        handleAlarmCloseEvent(context, intent.getExtras());
        finish();
      } else if (intent.getStringExtra("eventType").equalsIgnoreCase("chooseSnoozeDurationEvent")) {
        handleChooseSnoozeDurationEvent(context, intent.getExtras());
        finish();
      } else if (intent.getStringExtra("eventType").equalsIgnoreCase("viewAlarmEvent")) {
        handleAlarmViewEvent(context, intent.getExtras());
        finish();
      } else if (intent.getStringExtra("eventType").equalsIgnoreCase("viewAlarmDetailsEvent")) {
        handleViewAlarmDetailsEvent(context, intent.getExtras());
        finish();
      } else if (intent.getStringExtra("eventType").equalsIgnoreCase("snoozeAlarmEvent")) {
        handleAlarmSnoozeEvent(context, intent.getExtras());
        finish();
      } else if (intent
          .getStringExtra("eventType")
          .equalsIgnoreCase("appNotRunningAlarmActionEvent")) {
        // This handler already calls finish() itself, so finish() runs a second time here.
        handleAlarmAppNotRunningActionEvent(context, intent.getExtras());
        finish();
      }
    }
  }

  @Override
  protected void showStatusMessage(String alertString) {

    // The toast is tied to the application context rather than to this activity, which finishes
    // right after handling.
    Toast.makeText(getApplicationContext(), alertString, Toast.LENGTH_LONG).show();
  }
}
