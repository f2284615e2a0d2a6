package com.norvivia.notifications;

import android.content.Intent;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/**
 * Hands an alarm's Done, Confirm or Snooze, the bundle in the extra "alarm", to the JavaScript task "AlarmActionHandlerService".
 * Started as a foreground service, it shows the service notification at once.
 */
public class AlarmActionHandlerService extends HeadlessJsTaskService {
    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NotificationHandlerConstants.SERVICE_NOTIFICATION_ID, NotificationHandler.getServiceNotification(this));
    }

    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return new HeadlessJsTaskConfig("AlarmActionHandlerService", Arguments.fromBundle(intent.getBundleExtra("alarm")), 60000, true);
    }
}
