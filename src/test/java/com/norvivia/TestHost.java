package com.norvivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.norvivia.alarmmanager.AlarmManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app as the tests drive it: the React host's modules, what reached JavaScript, alarm maps. */
public final class TestHost {
    public static final long MINUTE = 60 * 1000;

    private TestHost() {
    }

    /**
     * Sets Robolectric's clock, which System.currentTimeMillis() reads in the app, to the wall clock,
     * which new Date() reads there.
     */
    public static long now() {
        long now = java.time.Instant.now().toEpochMilli();
        SystemClock.setCurrentTimeMillis(now);
        return now;
    }

    public static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens MainActivity, which starts the React host. */
    public static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static ReactContext reactContext() {
        if (app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext() == null) {
            start();
        }
        return app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** The module that the app's own package created in the host. */
    public static <T extends NativeModule> T module(Class<T> moduleClass) {
        return reactContext().getNativeModule(moduleClass);
    }

    /** What JavaScript received: each emitted event or headless task, as the host logged it. */
    public static List<String> js() {
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<ShadowAlarmManager.ScheduledAlarm> scheduledAlarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The phone restarts: AlarmManager forgets every alarm. */
    public static void restart() {
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(scheduledAlarms())) {
            alarmManager.cancel(alarm.operation);
        }
    }

    /** The alarm set with this request code, or null. */
    public static ShadowAlarmManager.ScheduledAlarm scheduledAlarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** Moves the clock to the alarm's time and lets AlarmManager fire it. */
    public static void fire(int requestCode) {
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm(requestCode);
        SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
    }

    /** The alarm IDs that getScheduledAlarmIds resolves with. */
    public static List<Object> scheduledAlarmIds() {
        JsPromise promise = new JsPromise();
        module(AlarmManagerModule.class).getScheduledAlarmIds(promise);
        return new ArrayList<>(((ReadableArray) promise.value).toArrayList());
    }

    /** Whether DeviceStateUtil finds the app in the foreground. */
    public static void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[] {app().getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    }

    /** An alarm as JavaScript hands it over; numbers cross the bridge as doubles. */
    public static Bundle alarm(String alarmId, long alarmDate) {
        Bundle alarm = new Bundle();
        alarm.putString("alarmId", alarmId);
        alarm.putString("alarmName", "Alarm " + alarmId);
        alarm.putString("shortAlarmAlert", "Wake up");
        alarm.putString("alarmType", "Personal");
        alarm.putString("type", "alarm");
        alarm.putString("repeatType", "");
        alarm.putString("repeat", "");
        alarm.putDouble("alarmDate", alarmDate);
        alarm.putDouble("fireDate", alarmDate);
        alarm.putDouble("version", 7);
        return alarm;
    }

    public static ReadableMap map(Bundle bundle) {
        return Arguments.fromBundle(bundle);
    }

    /** JavaScript's side of a promise. */
    public static class JsPromise implements Promise {
        public Object value;
        public String rejection;
        public boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            rejection = code + ": " + message;
            settled = true;
        }

        @Override
        public void reject(Throwable throwable) {
            rejection = String.valueOf(throwable);
            settled = true;
        }
    }
}
