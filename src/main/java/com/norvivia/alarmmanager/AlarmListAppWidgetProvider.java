/*
 * Builds the alarm-list home-screen widget and handles taps on its rows. For each widget id,
 * onUpdate binds the list to AlarmListAppWidgetService, which supplies the rows and a per-row
 * fill-in intent. It also sets a broadcast template that sends row taps back to this provider.
 * onReceive merges each tap's alarm extras into an intent that opens MainActivity with a
 * view-details event. The lifecycle callbacks only log events to Firebase Analytics.
 */
package com.norvivia.alarmmanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.norvivia.MainActivity;
import com.norvivia.R;
import com.google.firebase.analytics.FirebaseAnalytics;

/** App widget provider class for the alarm list app widget */
public class AlarmListAppWidgetProvider extends AppWidgetProvider {

  /**
   * This is the action of the row-tap template broadcast, and onReceive compares it with exact,
   * case-sensitive equals.
   */
  public static final String VIEW_ACTION = "viewAction";

  @Override
  public void onAppWidgetOptionsChanged(
      Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    // The call only delegates, so a change in size or options does not rebuild the views.
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {

    // The framework calls this for each removal, onDisabled when the last instance goes, and
    // onEnabled when the first is added.
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.logEvent("alarmListAppWidgetDeleted", null);
  }

  @Override
  public void onDisabled(Context context) {

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.logEvent("alarmListAllAppWidgetsDeleted", null);
  }

  @Override
  public void onEnabled(Context context) {

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.logEvent("alarmListAppWidgetAdded", null);
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Row taps arrive here, and the framework has already merged in the alarm bundle from the
    // service's fill-in intent.
    if (VIEW_ACTION.equals(intent.getAction())) {
      Intent appIntent = new Intent(context, MainActivity.class);
      final Bundle extras = intent.getExtras();
      // A tap without extras is ignored: nothing is launched and nothing is logged.
      if (extras != null) {
        // The extras are copied first, so the two event keys that follow overwrite any keys of the
        // same name in the alarm bundle.
        appIntent.putExtras(extras);
        appIntent.putExtra("eventType", "viewAlarmDetailsEvent");
        appIntent.putExtra("eventSource", "AlarmListAppWidget");
        // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK
        // replaces any existing task of the app.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(appIntent);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("alarmListAppWidgetViewAlarmDetails", null);
      }
    }

    // super runs for every intent, so the standard widget broadcasts still reach onUpdate and the
    // lifecycle callbacks.
    super.onReceive(context, intent);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    for (int appWidgetId : appWidgetIds) {
      Intent serviceIntent = new Intent(context, AlarmListAppWidgetService.class);
      serviceIntent.putExtra("appWidgetId", appWidgetId);
      // Extras do not count in Intent.filterEquals, so the intent's own URI is used as its data to
      // make each widget's adapter intent distinct.
      serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

      Intent viewIntent = new Intent(context, AlarmListAppWidgetProvider.class);
      viewIntent.setAction(VIEW_ACTION);
      viewIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
      PendingIntent viewPendingIntent =
          PendingIntent.getBroadcast(
              context,
              903886129,
              viewIntent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

      RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.alarm_list_widget);
      rv.setRemoteAdapter(R.id.widgetListView, serviceIntent);
      // This empty view is shown whenever the factory reports a count of 0.
      rv.setEmptyView(R.id.widgetListView, R.id.alarm_list_widget_empty_view);
      rv.setPendingIntentTemplate(R.id.widgetListView, viewPendingIntent);

      Intent newAlarmIntent = new Intent(context, MainActivity.class);
      newAlarmIntent.putExtra("eventType", "newPersonalAlarmEvent");
      newAlarmIntent.putExtra("eventSource", "AlarmListAppWidget");
      newAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      // PendingIntent matching ignores extras, and this intent and appIntent differ only in
      // extras, so their separate request codes keep them from being merged.
      PendingIntent newAlarmPendingIntent =
          PendingIntent.getActivity(context, 280008333, newAlarmIntent, PendingIntent.FLAG_IMMUTABLE);

      rv.setOnClickPendingIntent(R.id.new_alarm_icon, newAlarmPendingIntent);

      Intent appIntent = new Intent(context, MainActivity.class);
      appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      PendingIntent appPendingIntent = PendingIntent.getActivity(context, 1036332275, appIntent, PendingIntent.FLAG_IMMUTABLE);

      rv.setOnClickPendingIntent(R.id.app_title, appPendingIntent);
      appWidgetManager.updateAppWidget(appWidgetId, rv);
      // This makes the service's factory run onDataSetChanged, which reloads the alarms.
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetListView);
    }
  }
}
