/*
 * Receives Firebase Cloud Messaging messages and copies each message's data map into a Bundle. It
 * makes sure the bundle carries an "id", wraps it as notification attributes, and passes it to
 * NotificationHandler.handleNotification with the application context. The id has to exist before
 * wrapping because the handler parses it as an int to use as the notification id and request code.
 */
package com.norvivia.firebasemessaging;

import android.content.Context;
import android.os.Bundle;

import com.norvivia.logmanager.Logger;
import com.norvivia.notifications.NotificationAttributes;
import com.norvivia.notifications.NotificationHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class FCMMessagingServiceListener extends FirebaseMessagingService {
    private static final String TAG = "FCMMessagingService";

    private static NotificationAttributes createNotificationAttributes(Bundle bundle) {
        NotificationAttributes notificationAttributes;
        // When the payload has no id, a random int is written back into the same bundle, so the
        // wrapper sees it. It may be negative, e.g. "-42", which Integer.parseInt still accepts.
        String notificationId = bundle.getString("id");
        if (notificationId == null) {
            Random random = new Random(System.currentTimeMillis());
            int randomInt = random.nextInt();
            notificationId = String.valueOf(randomInt);
            bundle.putString("id", notificationId);
        }
        notificationAttributes = new FCMMessagingNotificationAttributes(bundle);
        return notificationAttributes;
    }

    /**
     * Copies every entry as a string; the keys become the ones the attributes wrapper reads, such
     * as "title" and "message".
     */
    private static Bundle toBundle(Map<String, String> dataMap) {
        Bundle bundle = new Bundle();
        for(String key : dataMap.keySet()) {
            bundle.putString(key, dataMap.get(key));
        }

        return bundle;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived event received");

        // Only the data part of the message is read; this method ignores any notification part.
        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            Context context = getApplicationContext();
            Bundle bundle = toBundle(data);
            NotificationAttributes notificationAttributes = createNotificationAttributes(bundle);

            Logger.d(TAG, "Data bundle: " + notificationAttributes.toBundle());
            NotificationHandler.handleNotification(notificationAttributes, context);
        }
    }
}
