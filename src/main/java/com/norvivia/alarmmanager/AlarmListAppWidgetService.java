/*
 * Supplies the rows of the alarm-list widget. Each factory reads the scheduled-alarms
 * SharedPreferences, parses every JSON value into an Alarm and keeps the alarms still in the
 * future. It sorts them by fire date where the API allows and keeps at most 10. The result is
 * stored in one list held on the service, so every factory from this service reads and replaces
 * the same list. Each row carries the alarm bundle as a fill-in intent for the provider's tap
 * template.
 */
package com.norvivia.alarmmanager;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.norvivia.DataModel;
import com.norvivia.R;
import com.norvivia.logmanager.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/** Service that provides info for the alarm list app widget */
public class AlarmListAppWidgetService extends RemoteViewsService {

  /**
   * The list starts empty, so getCount returns 0 before the first load. It is always replaced
   * whole and never changed in place.
   */
  private List<Alarm> alarms = Collections.unmodifiableList(new ArrayList<>());

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new AlarmListAppWidgetItemFactory(getApplicationContext(), intent);
  }

  class AlarmListAppWidgetItemFactory implements RemoteViewsFactory {

    private Context context;
    private int appWidgetId;

    AlarmListAppWidgetItemFactory(Context context, Intent intent) {
      this.context = context;
      appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /** Obtain the latest list of upcoming (max 10) alarms */
    private void getLatestAlarms() {

      try {

        SharedPreferences scheduledAlarmsPreferences =
            DataModel.getInstance().getScheduledAlarmsPreferences();
        // Each value is expected to be a JSON string. A value of another type makes getString
        // throw, and the catch below then keeps the previous list.
        Set<String> keys = scheduledAlarmsPreferences.getAll().keySet();
        List<Alarm> alarms = new ArrayList<>();
        for (String key : keys) {
          if (scheduledAlarmsPreferences.getString(key, null) != null) {
            String value = scheduledAlarmsPreferences.getString(key, null);
            Alarm alarm = new Alarm();
            alarm.fromJson(new JSONObject(value));

            // The test is strict, so an alarm firing at exactly the current millisecond is left
            // out.
            if (alarm.getFireDate() > System.currentTimeMillis()) {
              alarms.add(alarm);
            }
          }
        }

        // Comparator.comparing needs API 24, so on older releases the order follows the key set.
        // The 10 kept may then not be the soonest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          Collections.sort(alarms, Comparator.comparing(alarm -> alarm.getFireDate()));
        }

        // Get the first 10 entries from the list for display
        alarms = alarms.subList(0, Math.min(alarms.size(), 10));
        // The sublist takes the first min(size, 10) alarms; for example, 14 alarms give indices 0
        // to 9, while 3 give all 3.
        AlarmListAppWidgetService.this.alarms = Collections.unmodifiableList(alarms);
      } catch (Exception e) {
        // Bad JSON or any other failure leaves the earlier list in place.
        Logger.e("AlarmManager", "Error while finding alarms", e);
      }
    }

    @Override
    public int getCount() {
      return alarms.size();
    }

    @Override
    public long getItemId(int position) {
      // Row ids are list positions, and hasStableIds returns true.
      return position;
    }

    @Override
    public RemoteViews getLoadingView() {
      // Returning null lets the framework show its default loading view.
      return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {

      Alarm alarm = alarms.get(position);
      RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.alarm_list_item);
      rv.setTextViewText(R.id.widgetItemAlarmName, alarm.getAlarmName());
      rv.setTextViewText(
          R.id.widgetItemAlarmDate,
          AlarmManagerUtils.getAlarmDateString(getApplicationContext(), alarm));

      // Next, we set a fill-intent which will be used to fill-in the pending intent template
      // which is set on the collection view in AlarmListAppWidgetProvider.
      Intent fillInIntent = new Intent();
      // This bundle becomes the extras that the provider's onReceive forwards to MainActivity.
      fillInIntent.putExtras(alarm.toBundle());
      rv.setOnClickFillInIntent(R.id.widgetItemContainer, fillInIntent);

      // Return the remote views object.
      SystemClock.sleep(500);
      return rv;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }

    @Override
    public void onCreate() {
      getLatestAlarms();
    }

    @Override
    public void onDataSetChanged() {
      // The provider's notifyAppWidgetViewDataChanged call lands here and reloads the list.
      getLatestAlarms();
    }

    @Override
    public void onDestroy() {
      // The list is shared with the factories of the widgets that remain, so it stays.
    }
  }
}
