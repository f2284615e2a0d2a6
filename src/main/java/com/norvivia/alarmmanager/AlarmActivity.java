package com.norvivia.alarmmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.norvivia.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base class for the full-screen alarm screens. Each button handler passes the alarm to the shared
 * event handlers and then finishes.
 */
public abstract class AlarmActivity extends BaseAlarmActivity {

  /**
   * Closes this screen when AlarmActionActivity broadcasts "alarmKilledEvent" after the
   * notification is cancelled and the ringer stops.
   */
  private final BroadcastReceiver alarmKilledReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          finish();
        }
      };

  /**
   * Perform 'choose snooze duration' action (invoked by a notification button click); called
   * whenever the snooze button is clicked
   *
   * @param alarm alarm for which action is being performed
   * @param eventSource source of the event
   */
  private void handleChooseSnoozeDurationAlarmAction(Alarm alarm, String eventSource) {

    Bundle bundle = new Bundle();
    bundle.putString("eventSource", eventSource);
    bundle.putString("alarmId", alarm.getAlarmId());
    bundle.putParcelable("alarm", alarm);

    handleChooseSnoozeDurationEvent(getApplicationContext(), bundle);
  }

  /**
   * Perform 'view alarm' action (invoked by a notification button click); called whenever the 'view
   * alarm' button is selected on the dialog
   *
   * @param context application context
   * @param alarm alarm for which action is being performed
   * @param eventSource source of the event
   */
  private void handleViewAlarmAction(Context context, Alarm alarm, String eventSource) {

    // Uses the same "action"/"eventType" extras that AlarmActionActivity.onCreate checks, so the
    // view handler gets the same bundle layout by either path.
    Bundle bundle = alarm.toBundle();
    bundle.putString("action", "alarmAction");
    bundle.putString("eventType", "viewAlarmEvent");
    bundle.putString("alarmId", alarm.getAlarmId());
    bundle.putString("eventSource", eventSource);

    handleAlarmViewEvent(context, bundle);
  }

  /**
   * Perform 'close alarm' action (invoked by a notification button click); called whenever the
   * close button is clicked
   *
   * @param context application context
   * @param alarm alarm for which action is being performed
   */
  void handleCloseAlarmAction(Context context, Alarm alarm) {

    Bundle bundle = alarm.toBundle();
    bundle.putString("alarmId", alarm.getAlarmId());

    // The next-occurrence message is shown only when there is one. The close event is handled in
    // both cases.
    String alertString = AlarmManagerUtils.getNextAlarmDateString(getApplicationContext(), alarm);
    if (!alertString.isEmpty()) {
      showStatusMessage(alertString);
      handleAlarmCloseEvent(context, bundle);
    } else {
      handleAlarmCloseEvent(context, bundle);
    }
  }

  /**
   * Handler for when 'close' button is pressed
   *
   * @param alarm the alarm for which the button was pressed
   */
  protected void handleCloseButtonClick(Alarm alarm) {

    handleCloseAlarmAction(getApplicationContext(), alarm);
    finish();
  }

  /**
   * Handler for when 'Confirm' button is pressed
   *
   * @param alarm the alarm for which the button was pressed
   * @param eventSource source of the event
   */
  protected void handleConfirmButtonClick(Alarm alarm, String eventSource) {

    // The alert becomes the confirm text, then a blank line and the next alarm date when there is
    // one.
    String alarmDoneAlert = getString(R.string.alarm_alert_confirm, alarm.getAlarmName());

    String infoString = AlarmManagerUtils.getNextAlarmDateString(getApplicationContext(), alarm);
    if (!infoString.isEmpty()) {
      alarmDoneAlert = alarmDoneAlert + "\n\n" + infoString;
    }

    handleDoneAlarmAction(getApplicationContext(), alarm, eventSource, alarmDoneAlert);
    finish();
  }

  /**
   * Perform the 'Done' action (invoked by the notification or alarm alert button)
   *
   * @param context application context
   * @param alarm alarm that has to be marked as done
   * @param eventSource the source of the event
   * @param alertString to be display to the user
   */
  void handleDoneAlarmAction(
      Context context, Alarm alarm, String eventSource, String alertString) {

    Bundle bundle = alarm.toBundle();
    bundle.putString("eventType", "alarmDoneEvent");
    bundle.putString("action", "alarmAction");
    bundle.putString("alarmId", alarm.getAlarmId());
    bundle.putString("eventSource", eventSource);
    bundle.putString("alertString", alertString);

    handleAlarmDoneEvent(context, bundle);
  }

  /**
   * Handler for when 'Done' button is pressed
   *
   * @param alarm the alarm for which the button was pressed
   * @param eventSource source of the event
   */
  protected void handleDoneButtonClick(Alarm alarm, String eventSource) {

    // Same alert rule as confirm: the next alarm date follows the done text when there is one.
    String alarmDoneAlert = getString(R.string.alarm_alert_done, alarm.getAlarmName());

    String infoString = AlarmManagerUtils.getNextAlarmDateString(getApplicationContext(), alarm);
    if (!infoString.isEmpty()) {
      alarmDoneAlert = alarmDoneAlert + "\n\n" + infoString;
    }

    handleDoneAlarmAction(getApplicationContext(), alarm, eventSource, alarmDoneAlert);
    finish();
  }

  @Override
  protected void handleHardwareButtonPress(Alarm alarm) {

    // Stopping the ringer service is added after the base handling so the sound stops as well.
    super.handleHardwareButtonPress(alarm);

    Intent ringerServiceIntent = new Intent(getApplicationContext(), AlarmRingerService.class);
    stopService(ringerServiceIntent);
  }

  /**
   * Handler for when the snooze button is pressed
   *
   * @param alarm the alarm for which the button was pressed
   * @param eventSource source of the event
   */
  protected void handleSnoozeButtonClick(Alarm alarm, String eventSource) {

    handleChooseSnoozeDurationAlarmAction(alarm, eventSource);
    finish();
  }

  /**
   * Handle the 'View' button click
   *
   * @param alarm alarm that has to be viewed in app
   * @param appRunning flag indicating if the app is running or not
   * @param eventSource the source of the event
   */
  protected void handleViewAlarmButtonClick(Alarm alarm, boolean appRunning, String eventSource) {

    // When the app is not running, only a message is shown and nothing is opened. The screen
    // finishes in both cases.
    if (!appRunning) {
      showStatusMessage(getString(R.string.app_not_running_message_view));
    } else {
      handleViewAlarmAction(getApplicationContext(), alarm, eventSource);
    }
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The three-argument form with RECEIVER_NOT_EXPORTED exists only from API 26. Older versions
    // use the plain registration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      registerReceiver(
          alarmKilledReceiver, new IntentFilter("alarmKilledEvent"), Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(alarmKilledReceiver, new IntentFilter("alarmKilledEvent"));
    }
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    // Pairs with the registration in onCreate. Unregistering a receiver that was never registered
    // throws.
    unregisterReceiver(alarmKilledReceiver);
  }

  /**
   * Leaving the screen, for example with the Home button, stops the ringing and closes the screen.
   */
  @Override
  public void onUserLeaveHint() {

    super.onUserLeaveHint();
    Intent ringerServiceIntent = new Intent(getApplicationContext(), AlarmRingerService.class);
    stopService(ringerServiceIntent);
    finish();
  }

  /**
   * Setup the label messages and time that is displayed in the alarm
   *
   * @param alarm the alarm to derive the messages and time from
   */
  void setUpMessageAndTime(Alarm alarm) {

    ((TextView) findViewById(R.id.alertTitle)).setText(alarm.getAlarmName());

    // Example: 19:05 on 9 March shows "19:05, Mar 09" in 24-hour mode and "7:05 PM, Mar 09"
    // otherwise. Locale.ENGLISH keeps the month and AM/PM in English on every device.
    String dateFormat =
        AlarmManagerUtils.is24HourMode(getApplicationContext()) ? "H:mm, MMM dd" : "h:mm a, MMM dd";
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
    String alarmDateString = sdf.format(alarm.getAlarmDate());
    ((TextView) findViewById(R.id.time)).setText(alarmDateString);

    ((TextView) findViewById(R.id.itsTimeLabel)).setText(alarm.getShortAlarmAlert());
  }
}
