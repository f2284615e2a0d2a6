/*
 * Time and time-zone broadcasts reach JavaScript as timezoneChanged events only while the host
 * screen is alive: a configuration change keeps the listening, destroying the screen ends it, and
 * starting again brings back exactly one event per broadcast.
 */
package com.norvivia.timezonehandler;

import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;

import com.norvivia.MainActivity;
import com.norvivia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** TimezoneHandler tells JavaScript of time and time-zone changes while the host lives. */
@RunWith(RobolectricTestRunner.class)
public class TimezoneHandlerModuleTest {
    @Test
    public void timeAndZoneChangesEmitTheZoneWhileTheScreenIsOpen() {
        // Started once; the rotation below must not add a second listener, or each broadcast would
        // log two events.
        ActivityController<MainActivity> host = TestHost.start();
        // Turning the phone keeps the screen, and with it the host.
        Configuration landscape = new Configuration(host.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.configurationChange(landscape);
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Kolkata"));
        // A plain time change carries no zone extra, so its event has an empty timezone.
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(List.of("event timezoneChanged {timezone=Asia/Kolkata}", "event timezoneChanged {timezone=}"), js());

        // After destroy, the broadcast adds nothing to the log.
        host.pause().stop().destroy();
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        assertEquals(2, js().size());

        // Opened again, the screen hears the changes once more, each once.
        TestHost.start();
        app().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        // Only events after the first two are compared, showing one event per broadcast after the
        // restart.
        assertEquals(List.of("event timezoneChanged {timezone=Europe/Paris}"), js().subList(2, js().size()));
    }
}
