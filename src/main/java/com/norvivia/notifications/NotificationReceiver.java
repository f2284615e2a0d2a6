/*
 * Receives the foreground broadcast from NotificationHandler.handleNotification and re-emits its
 * bundle to JavaScript as a "remoteNotificationReceived" event. The bundle, including its
 * foreground flag, is converted to a React WritableMap. It is sent through the base class's
 * emitter only when a React context currently exists; otherwise the event is dropped.
 */
package com.norvivia.notifications;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.norvivia.MainApplication;

public class NotificationReceiver extends AbstractNotificationReceiver {
    private void sendEvent(Bundle notification, Context context, String eventName) {
        WritableMap data = Arguments.fromBundle(notification);

        // The cast requires the app's Application class to be MainApplication; any other class
        // throws ClassCastException.
        MainApplication mainApplication = (MainApplication)context.getApplicationContext();
        ReactNativeHost reactNativeHost = mainApplication.getReactNativeHost();

        if (   reactNativeHost != null
            && reactNativeHost.getReactInstanceManager() != null
            && reactNativeHost.getReactInstanceManager().getCurrentReactContext() != null
        )
            sendEvent(reactNativeHost.getReactInstanceManager().getCurrentReactContext(), eventName, data);
    }

    @Override
    public void handleNotificationReceivedBroadcast(String action, Bundle notification, Context context) {
        // Other actions are ignored; a null action throws here.
        if (action.equalsIgnoreCase(NotificationHandlerConstants.NOTIFICATION_RECEIVER)) {
            sendEvent(notification, context, "remoteNotificationReceived");
        }
    }
}
