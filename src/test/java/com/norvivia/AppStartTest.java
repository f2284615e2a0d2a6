/*
 * Starts the app under Robolectric and prints each stage. It reads the notification channels the
 * application has, marking the high-importance ones, then opens MainActivity and lists the React
 * host's native modules by name.
 */
package com.norvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's start, as the README's start command runs it: it prints what started. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void theAppStartsAndTheHostHoldsTheFiveModules() {
        // TestHost.app returns the Robolectric application, so the channels listed are the ones
        // that exist before any activity opens.
        MainApplication app = TestHost.app();
        List<String> channels = new ArrayList<>();
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            // containsAll lets other channels exist as well; only these four names, two of them
            // marked high, must be present.
            channels.add(channel.getName() + (channel.getImportance() == NotificationManager.IMPORTANCE_HIGH ? " (high)" : ""));
        }
        System.out.println("MainApplication started; notification channels: " + channels);
        assertTrue(channels.containsAll(List.of("Alarm notifications (high)", "Chat notifications (high)",
                "Other notifications", "Service notifications")));

        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, TestHost.start().get().getLifecycle().getCurrentState());
        System.out.println("MainActivity started");
        List<String> modules = new ArrayList<>();
        for (NativeModule module : TestHost.reactContext().getNativeModules()) {
            modules.add(module.getName());
        }
        System.out.println("Native modules in the React host: " + modules);
        // An exact, ordered list: an added module, a missing one or a different order from
        // getNativeModules fails the test.
        assertEquals(List.of("AlarmManagerModule", "AudioManager", "DeviceState", "TimezoneHandler",
                "UserVerificationModule"), modules);
    }
}
