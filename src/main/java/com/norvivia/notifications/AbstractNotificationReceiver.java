/*
 * Base broadcast receiver that reads an intent's "action" string and "notification" bundle extras
 * and passes them to the subclass hook. It also offers a helper that emits events to JavaScript
 * through React Native's device event emitter. Subclasses compare the action with their own
 * constant, so senders must set both extras.
 */
package com.norvivia.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.logmanager.Logger;

public abstract class AbstractNotificationReceiver extends BroadcastReceiver {
    public abstract void handleNotificationReceivedBroadcast(String action, Bundle notification, Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either extra may be null when absent; subclasses call equalsIgnoreCase on the action, so
        // a missing action throws there.
        String action = intent.getStringExtra("action");
        Bundle notification = intent.getBundleExtra( "notification");

        handleNotificationReceivedBroadcast(action, notification, context);
    }

    protected void sendEvent(ReactContext reactContext,
                             String eventName,
                             Object params) {
        // A failure while reaching the JS module is logged as an error instead of being thrown out
        // of the receiver.
        try {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            Logger.e("Galarm", "Unable to send notification action event", e);
        }
    }
}
