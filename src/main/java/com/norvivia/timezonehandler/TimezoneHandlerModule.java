/*
 * Forwards the system's time-changed and timezone-changed broadcasts to JavaScript as a
 * "timezoneChanged" device event. initialize registers one receiver instance and adds the module
 * as a lifecycle listener, so onHostResume can register it again and onHostDestroy can release it.
 * For each matching broadcast, the receiver reads the "time-zone" extra, puts it under "timezone"
 * in a map, and passes it to sendEvent. sendEvent logs, rather than throws, when the JavaScript
 * emitter cannot be reached.
 */
package com.norvivia.timezonehandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.logmanager.Logger;

public class TimezoneHandlerModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final Context context;
    /**
     * One receiver object is kept for the module's whole life, so every unregister call refers to
     * the exact instance that was registered.
     */
    private final TimezoneChangeBroadcastReceiver timezoneChangeBroadcastReceiver;

    TimezoneHandlerModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        this.timezoneChangeBroadcastReceiver = new TimezoneChangeBroadcastReceiver();
    }

    private class TimezoneChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(getName(), "Received broadcast for timezone/time change " + intent.getAction());
            String intentAction = intent.getAction();
            // The payload always carries a timezone string, which stays empty when the broadcast
            // has no extras or no "time-zone" key.
            String phoneSetTimezone = "";
            if (intent.getExtras() != null) {
                phoneSetTimezone = intent.getExtras().getString("time-zone", "");
            }
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("timezone", phoneSetTimezone);
            // Both actions produce the same event name, so JavaScript can tell a plain clock
            // change from a zone change only by the timezone value it receives.
            if (intentAction.equals(Intent.ACTION_TIME_CHANGED) || intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                sendEvent("timezoneChanged", writableMap);
            }
        }
    }

    private void registerForTimezoneChangeHandler() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // From API 26 the flag-taking overload is used with RECEIVER_NOT_EXPORTED; older versions
        // have only the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getReactApplicationContext().registerReceiver(timezoneChangeBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getReactApplicationContext().registerReceiver(timezoneChangeBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Params is emitted as-is through the device event emitter; any failure to reach the
     * JavaScript module is caught and logged.
     */
    private void sendEvent(String event, Object params) {
        try{
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }catch (Exception e){
            Logger.e("TimezoneHandler", "Unable to send timezone change event", e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, and catching that lets onHostResume
     * call this unconditionally first and lets onHostDestroy run more than once.
     */
    private void unregisterTimezoneChangeHandler() {
        try{
            getReactApplicationContext().unregisterReceiver(timezoneChangeBroadcastReceiver);
        }catch (Exception e){
            Logger.d("TimezoneHandler", "Unable to unregister receiver", e);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "TimezoneHandler";
    }

    @Override
    public void initialize() {
        Logger.d(getName(), "Starting the timezone change handler");
        registerForTimezoneChangeHandler();
        // The lifecycle listener is added so that onHostDestroy can release the receiver
        // registered just above, and onHostResume register it again.
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
        // A screen opened again after onHostDestroy gets the receiver back, registered once.
        unregisterTimezoneChangeHandler();
        registerForTimezoneChangeHandler();
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        Logger.d(getName(), "Stopping the timezone change handler");
        unregisterTimezoneChangeHandler();
    }
}
