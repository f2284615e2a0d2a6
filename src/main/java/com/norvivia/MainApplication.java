/*
 * Sets up the process at launch. onCreate calls DataModel's initialize first, because every
 * DataModel getter reads the device-protected context that initialize sets and would throw a
 * NullPointerException before it. It then registers four notification channels and finally passes
 * the host's React instance manager to ReactNativeFlipper. The React host is built once, when the
 * application object is created, and getReactNativeHost always returns that same instance.
 */
package com.norvivia;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.norvivia.alarmmanager.AlarmManagerPackage;
import com.norvivia.audiomanager.AudioManagerPackage;
import com.norvivia.devicestate.DeviceStatePackage;
import com.norvivia.notifications.NotificationHandlerConstants;
import com.norvivia.timezonehandler.TimezoneHandlerPackage;
import com.norvivia.userverification.UserVerificationPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app: holds the React host with the app's native packages, and at start readies DataModel and
 * creates the notification channels that the notifications are posted to.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package in this list supplies native modules that JavaScript can call, so a new
            // native module is exposed by adding its package here.
            return Arrays.asList(new AlarmManagerPackage(), new AudioManagerPackage(), new DeviceStatePackage(),
                    new TimezoneHandlerPackage(), new UserVerificationPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any code reads a DataModel store, since the store getters
        // dereference the context that is set here.
        DataModel.getInstance().initialize(this);
        // Creating a channel whose id already exists does not reset the importance the user chose
        // for it, so calling this on every start is harmless.
        createNotificationChannels();
        ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    }

    private void createNotificationChannels() {
        // ALARM and CHAT get high importance, OTHER default and SERVICE low, so service
        // notifications stay quiet while alarms can interrupt.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // The channel ids double as their names.
        notificationManager.createNotificationChannels(Arrays.asList(
                new NotificationChannel(NotificationHandlerConstants.ALARM_NOTIFICATION,
                        NotificationHandlerConstants.ALARM_NOTIFICATION, NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel(NotificationHandlerConstants.CHAT_NOTIFICATION,
                        NotificationHandlerConstants.CHAT_NOTIFICATION, NotificationManager.IMPORTANCE_HIGH),
                new NotificationChannel(NotificationHandlerConstants.OTHER_NOTIFICATION,
                        NotificationHandlerConstants.OTHER_NOTIFICATION, NotificationManager.IMPORTANCE_DEFAULT),
                new NotificationChannel(NotificationHandlerConstants.SERVICE_NOTIFICATION,
                        NotificationHandlerConstants.SERVICE_NOTIFICATION, NotificationManager.IMPORTANCE_LOW)));
    }
}
