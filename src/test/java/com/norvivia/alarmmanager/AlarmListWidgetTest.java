/*
 * Checks the alarm-list home-screen widget under Robolectric. Each test places one widget and
 * stores alarms through AlarmManagerModule; the rows are read from the factory that
 * AlarmListAppWidgetService hands out and are inflated into views. Other tests click the widget's
 * views or send its view broadcast, then check the MainActivity intent that results.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.TestHost.MINUTE;
import static com.norvivia.TestHost.alarm;
import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.map;
import static com.norvivia.TestHost.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.norvivia.MainActivity;
import com.norvivia.R;
import com.norvivia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** The alarm-list widget: its rows, their taps and its icons. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListWidgetTest {
    private AlarmManagerModule alarmManager;
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    private long now;

    @Before
    public void setUp() {
        now = TestHost.now();
        alarmManager = module(AlarmManagerModule.class);
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The widget's ID is passed to the list service in rows(), which ties the rows read there
        // to this widget.
        widgetId = widgets.createWidget(AlarmListAppWidgetProvider.class, R.layout.alarm_list_widget);
    }

    /** The rows as the launcher gets them from the widget's list service. */
    private RemoteViewsService.RemoteViewsFactory rows() {
        // onCreate is called by hand, as the launcher would do before asking for the count or any
        // row.
        Intent intent = new Intent(app(), AlarmListAppWidgetService.class).putExtra("appWidgetId", widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AlarmListAppWidgetService.class)
                .create().get().onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    private static String text(RemoteViews row, int id) {
        // apply inflates the RemoteViews into a throwaway parent so that the TextView's text can
        // be read.
        return ((TextView) row.apply(app(), new FrameLayout(app())).findViewById(id)).getText().toString();
    }

    @Test
    public void theWidgetListsUpcomingAlarmsSoonestFirst() {
        alarmManager.scheduleAlarm(map(alarm("later", now + 3 * 24 * 60 * MINUTE)));
        alarmManager.scheduleAlarm(map(alarm("soon", now + 10 * MINUTE)));
        alarmManager.scheduleAlarm(map(alarm("tomorrow", now + 24 * 60 * MINUTE)));
        // Thirteen alarms in all; the far ones fall 10 to 19 days out, after the other three.
        for (int i = 0; i < 10; i++) {
            alarmManager.scheduleAlarm(map(alarm("far" + i, now + (10 + i) * 24 * 60 * MINUTE)));
        }
        alarmManager.updateAlarmListWidget();
        TestHost.idle();
        // The last broadcast must be the widget update, and it must name this widget's ID.
        Intent update = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(widgetId, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);

        RemoteViewsService.RemoteViewsFactory rows = rows();
        // Only 10 of the 13 alarms become rows. The first three come as soon (10 min), tomorrow (1
        // day) and later (3 days), although they were stored in the order later, soon, tomorrow.
        assertEquals(10, rows.getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(text(rows.getViewAt(i), R.id.widgetItemAlarmName));
        }
        assertEquals(List.of("Alarm soon", "Alarm tomorrow", "Alarm later"), names);
        // tomorrow rings exactly 24 h from now, so its row reads Tomorrow with now's clock time,
        // formatted in English as h:mm a.
        assertEquals("Tomorrow, " + new java.text.SimpleDateFormat("h:mm a", java.util.Locale.ENGLISH).format(now),
                text(rows.getViewAt(1), R.id.widgetItemAlarmDate));

        // With two widgets placed, removing one leaves the other's list.
        AlarmListAppWidgetService service = Robolectric.buildService(AlarmListAppWidgetService.class).create().get();
        // Two factories come from one service with no widget ID; destroying one must not clear the
        // list the other has loaded.
        RemoteViewsService.RemoteViewsFactory removed = service.onGetViewFactory(new Intent());
        RemoteViewsService.RemoteViewsFactory kept = service.onGetViewFactory(new Intent());
        removed.onCreate();
        kept.onCreate();
        removed.onDestroy();
        assertEquals(10, kept.getCount());
    }

    @Test
    public void aTappedRowOpensTheAlarmInTheApp() {
        Alarm alarm = new Alarm();
        alarm.fromBundle(alarm("gym", now + 10 * MINUTE));
        // The tap is simulated as the provider's VIEW_ACTION broadcast carrying the alarm's
        // bundle.
        Intent tap = new Intent(app(), AlarmListAppWidgetProvider.class).setAction(AlarmListAppWidgetProvider.VIEW_ACTION);
        app().sendBroadcast(tap.putExtras(alarm.toBundle()));
        TestHost.idle();

        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("viewAlarmDetailsEvent", opened.getStringExtra("eventType"));
        assertEquals("AlarmListAppWidget", opened.getStringExtra("eventSource"));
        assertEquals("gym", opened.getStringExtra("alarmId"));
    }

    @Test
    public void thePlusIconAndTheTitleOpenTheApp() {
        // Each click fires the intent held by that view: the plus icon's carries
        // newPersonalAlarmEvent, and the title's carries no event, so the app opens plainly.
        widgets.getViewFor(widgetId).findViewById(R.id.new_alarm_icon).performClick();
        Intent newAlarm = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), newAlarm.getComponent().getClassName());
        assertEquals("newPersonalAlarmEvent", newAlarm.getStringExtra("eventType"));

        widgets.getViewFor(widgetId).findViewById(R.id.app_title).performClick();
        Intent app = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        assertNull(app.getStringExtra("eventType"));
    }
}
