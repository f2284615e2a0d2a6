/*
 * Feeds data-only push messages into FCMMessagingServiceListener and checks the outcome: a posted
 * notification with action buttons in the background, a headless task for the remote fetch when
 * content is available, or an event to JavaScript in the foreground. push fills in a default alarm
 * message, overrides it with key and value pairs, delivers it and idles the host. runStartedTask
 * then runs the started headless service to its end and returns the last JavaScript line it
 * produced.
 */
package com.norvivia.notifications;

import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.HeadlessJsTaskService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivia.TestHost;
import com.norvivia.firebasemessaging.FCMMessagingServiceListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** A push message from the server, its notification, its action buttons and the remote fetch. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Shadow of the notification manager, used to look up posted notifications by id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestHost.start();
        notifications = shadowOf(app().getSystemService(NotificationManager.class));
    }

    /** Hands the message to the app's messaging service as the messaging library does. */
    private static void push(String... keysAndValues) {
        // Defaults for every push; the id is also the notification id, which is why 42 is looked
        // up below.
        Map<String, String> data = new HashMap<>();
        data.put("id", "42");
        data.put("title", "Alarm added");
        data.put("message", "Anna added you to Gym");
        data.put("type", "alarmAdded");
        data.put("actions", "[\"Accept\",\"Decline\"]");
        // Arguments come in pairs and replace defaults with the same key; an odd count fails on
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FCMMessagingServiceListener service = Robolectric.buildService(FCMMessagingServiceListener.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("server").setData(data).build());
        // Lets the queued work finish before the caller checks its results.
        TestHost.idle();
    }

    /** Runs the headless service that was started last, as Android would, and returns what JavaScript got. */
    private static String runStartedTask(Class<? extends HeadlessJsTaskService> serviceClass) {
        // Consumes the next started service, which must be of the given class.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        // Creating and starting the service runs its task; it must have gone to the foreground
        // with the handler's service notification id and then stopped itself.
        HeadlessJsTaskService service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
        assertEquals(NotificationHandlerConstants.SERVICE_NOTIFICATION_ID,
                shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The task's line is the newest in the JavaScript log.
        return js().get(js().size() - 1);
    }

    @Test
    public void inTheBackgroundThePushIsPostedWithItsButtonsAndAPressGoesToJavaScript() {
        TestHost.setForeground(false);
        push();
        Notification notification = notifications.getNotification(42);
        assertEquals("Alarm added", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna added you to Gym", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Other notifications", notification.getChannelId());
        assertEquals("Accept", notification.actions[0].title);
        assertEquals("Decline", notification.actions[1].title);
        // The next notification's buttons leave this one's as they are.
        push("id", "43", "actions", "[\"Yes\",\"No\"]");

        // Android keeps a copy of each button's intent; Robolectric keeps the intent itself, whose
        // bundle the last button's action overwrote, so the last button is the one pressed here.
        shadowOf(app()).clearStartedServices();
        try {
            notification.actions[1].actionIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        TestHost.idle();
        // The press removes notification 42 before its action task runs.
        assertNull(notifications.getNotification(42));
        String task = runStartedTask(NotificationActionHandlerService.class);
        assertTrue(task, task.startsWith("task NotificationActionHandlerService {"));
        // The task carries the pressed button's title and the first push's id, 42, not 43.
        assertTrue(task, task.contains("action=Decline") && task.contains("id=42"));
    }

    @Test
    public void aMutedPushPostsNothingAndContentAvailableStartsTheRemoteFetch() {
        TestHost.setForeground(false);
        // muteNotification keeps anything from being posted, while contentAvailable starts the
        // remote handler service.
        push("muteNotification", "true", "contentAvailable", "true");
        assertTrue(notifications.getAllNotifications().isEmpty());
        String task = runStartedTask(RemoteNotificationHandlerService.class);
        assertTrue(task, task.startsWith("task RemoteNotificationHandlerService {") && task.contains("id=42"));
    }

    @Test
    public void inTheForegroundThePushGoesToJavaScript() {
        // Without setForeground(false), nothing is posted and the message arrives as an event
        // marked foreground=true.
        push();
        assertTrue(notifications.getAllNotifications().isEmpty());
        String event = js().get(0);
        assertTrue(event, event.startsWith("event remoteNotificationReceived {"));
        assertTrue(event, event.contains("title=Alarm added") && event.contains("foreground=true"));
    }
}
