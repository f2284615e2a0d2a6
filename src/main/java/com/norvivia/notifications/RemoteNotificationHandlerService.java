package com.norvivia.notifications;

import android.content.Intent;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/**
 * Hands a push message that asks for a remote fetch, the bundle in the extra "notification", to the JavaScript task "RemoteNotificationHandlerService".
 * Started as a foreground service, it shows the service notification at once.
 */
public class RemoteNotificationHandlerService extends HeadlessJsTaskService {
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NotificationHandlerConstants.SERVICE_NOTIFICATION_ID, NotificationHandler.getServiceNotification(this));
    }

    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return new HeadlessJsTaskConfig("RemoteNotificationHandlerService", Arguments.fromBundle(intent.getBundleExtra("notification")), 60000, true);
    }
}
