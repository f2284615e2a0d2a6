package com.norvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithChannelsAndTheFiveModules() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(4, nm.getNotificationChannels().size());
        Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext reactContext = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        List<String> names = new ArrayList<>();
        for (NativeModule module : reactContext.getNativeModules()) {
            names.add(module.getName());
        }
        assertEquals(List.of("AlarmManagerModule", "AudioManager", "DeviceState", "TimezoneHandler", "UserVerificationModule"), names);
        FirebaseAnalytics.getInstance(app).logEvent("x", null);
    }
}
