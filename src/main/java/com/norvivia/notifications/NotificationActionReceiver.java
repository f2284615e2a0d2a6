/*
 * Handles taps on notification action buttons. When the broadcast's action equals the
 * notification-action constant, it starts NotificationActionHandlerService with the notification
 * bundle and then cancels the shown notification using the id stored in that bundle. Broadcasts
 * with any other action are ignored.
 */
package com.norvivia.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.react.HeadlessJsTaskService;
import com.norvivia.logmanager.Logger;

public class NotificationActionReceiver extends AbstractNotificationReceiver {
    private void clearNotification(Context context, Bundle notification) {
        try {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is stored as a string; parseInt throws on null or non-numeric values, and the
            // catch turns that into a logged error so the receiver does not crash.
            manager.cancel(Integer.parseInt(notification.getString("id")));
        } catch (Exception e) {
            Logger.e("Galarm", "Unable to clear notification", e);
        }
    }

    @Override
    public void handleNotificationReceivedBroadcast(String action, Bundle notification, Context context) {
        if (action.equalsIgnoreCase(NotificationHandlerConstants.NOTIFICATION_ACTION)) {
            Logger.d("Galarm", "Received a notification action");
            Intent headlessIntent = new Intent(context, NotificationActionHandlerService.class);
            headlessIntent.putExtra("notification", notification);

            // Takes the headless task wake lock before the service starts, so the device does not
            // sleep in between.
            HeadlessJsTaskService.acquireWakeLockNow(context);

            // From Android O, background apps have to use startForegroundService, and the started
            // service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(headlessIntent);
            } else {
                context.getApplicationContext().startService(headlessIntent);
            }

            clearNotification(context, notification);
        }
    }
}
