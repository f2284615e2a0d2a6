/*
 * Stand-in for React Native's HeadlessJsTaskService: a service that runs one JavaScript task. With
 * no JavaScript here, the task handed to the React host is written to the log under the tag
 * "ReactNativeJS", like emitted events; then the wake lock is released and the service stops.
 */
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
    private static PowerManager.WakeLock sWakeLock;

    public static void acquireWakeLockNow(Context context) {
        if (sWakeLock == null || !sWakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HeadlessJsTaskService.class.getCanonicalName());
            sWakeLock.setReferenceCounted(false);
            sWakeLock.acquire();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            acquireWakeLockNow(this);
            Log.i(ReactContext.JS_TAG, "task " + taskConfig.getTaskKey() + " " + taskConfig.getData());
        }
        if (sWakeLock != null) {
            sWakeLock.release();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
