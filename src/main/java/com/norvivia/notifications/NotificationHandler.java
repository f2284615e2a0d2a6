/*
 * Builds and posts Android notifications and decides how each incoming notification is delivered.
 * handleNotification checks whether the app is running. In the background it posts through
 * sendNotification unless the notification is muted, and it may start
 * RemoteNotificationHandlerService for a fetch. In the foreground it broadcasts the bundle to
 * NotificationReceiver instead of posting. sendNotification adds a tap intent to MainActivity and
 * one broadcast button per action, all keyed by the integer id. Two further builders make ongoing
 * notifications for foreground services.
 */
package com.norvivia.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.norvivia.MainActivity;
import com.norvivia.R;
import com.norvivia.alarmmanager.AlarmRingerService;
import com.norvivia.devicestate.DeviceStateUtil;
import com.norvivia.logmanager.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationHandler {
    private static final String TAG = "NotificationHandler";
    /**
     * Milliseconds of vibration, used as the single on-period after a zero delay.
     */
    private static final long DEFAULT_VIBRATION = 300L;

    /**
     * Cancels by the same int id that sendNotification passed to notify.
     */
    public static void cancelNotification(Context context, int notificationId) {
        Context appContext = context.getApplicationContext();
        NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Builds the notification for the service that rings an alarm. It is low priority on the
     * service channel, has a Stop button that sends stopAlarmAction to AlarmRingerService, and
     * opens MainActivity with the attributes' extras when tapped. The id must parse as an int
     * because it becomes the tap request code; this method has no catch, so a bad id throws to the
     * caller.
     */
    public static Notification getAlarmServiceNotification(Context context, NotificationAttributes notificationAttributes) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when the resource is missing; the small icon is set regardless,
        // and only the large one is guarded.
        int iconId = resources.getIdentifier("ic_notification","mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher","mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        // FOREGROUND_SERVICE_IMMEDIATE asks the system to show the notification at once instead of
        // deferring it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHandlerConstants.SERVICE_NOTIFICATION)
                .setContentTitle(context.getString(R.string.alarm_ringing_message))
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(true)
                .setSmallIcon(iconId)
                .setChannelId(NotificationHandlerConstants.SERVICE_NOTIFICATION)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

        if (largeIconId != 0) { notificationBuilder.setLargeIcon(largeIcon); }

        // Define the intent for the service to stop the alarm
        Intent stopAlarmIntent = new Intent(context.getApplicationContext(), AlarmRingerService.class);
        stopAlarmIntent.setAction("stopAlarmAction");
        // Request code 0 and no per-alarm extras, so every alarm shares one Stop PendingIntent.
        PendingIntent stopAlarmPendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, stopAlarmIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.addAction(0, context.getString(R.string.stop_alarm), stopAlarmPendingIntent);

        // Define Intent to open the app for message
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Bundle data = notificationAttributes.toBundle();
        // false marks a tap on a posted notification, in contrast to the true that
        // handleNotification sets for its foreground broadcast.
        data.putBoolean("foreground", false);
        notificationIntent.putExtras(data);
        notificationIntent.putExtra("eventType", "notificationTapped");

        int intentId = Integer.parseInt(notificationAttributes.getId());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a newer notification with the same id carries fresh data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, intentId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder.build();
    }

    /**
     * Null or unknown types go to the other channel. For example, "newAlarmMessage" gives the chat
     * channel, and both "alarm" and "backupAlarm" give the alarm channel.
     */
    public static String getChannelIdFromNotificationType(String notificationType) {
        if (notificationType == null) { return NotificationHandlerConstants.OTHER_NOTIFICATION; }
        switch (notificationType) {
            case NotificationHandlerConstants.NEW_ALARM_MESSAGE:
                return NotificationHandlerConstants.CHAT_NOTIFICATION;
            case NotificationHandlerConstants.ALARM:
            case NotificationHandlerConstants.BACKUP_ALARM:
                return NotificationHandlerConstants.ALARM_NOTIFICATION;
            default:
                return NotificationHandlerConstants.OTHER_NOTIFICATION;
        }
    }

    /**
     * Same layout as the alarm service notification, but with a processing title, no buttons and
     * no content intent, so tapping it opens nothing.
     */
    public static Notification getServiceNotification(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int iconId = resources.getIdentifier("ic_notification","mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher","mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationHandlerConstants.SERVICE_NOTIFICATION)
                .setContentTitle(context.getString(R.string.processing_alarm_action))
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(true)
                .setSmallIcon(iconId)
                .setChannelId(NotificationHandlerConstants.SERVICE_NOTIFICATION)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);

        if (largeIconId != 0) { notificationBuilder.setLargeIcon(largeIcon); }

        return notificationBuilder.build();
    }

    public static void handleNotification(NotificationAttributes notificationAttributes, Context context) {
        Logger.d(TAG, "Handling notification");
        Boolean isApplicationRunning = DeviceStateUtil.isApplicationRunning(context);
        // Taken once for both branches: the background branch hands it to the fetch service
        // unchanged, and the foreground branch adds foreground=true.
        Bundle notification = notificationAttributes.toBundle();
        if (!isApplicationRunning) {
            Logger.d(TAG, "Notification received in background: " + notificationAttributes.getMuteNotification());
            // Muting only suppresses the visible notification. The content-available check below
            // still runs, so a muted message can still start a silent background fetch.
            if ((notificationAttributes.getMuteNotification() != null) && notificationAttributes.getMuteNotification().equalsIgnoreCase("true")) {
                Logger.d(TAG, "Received a notification that is muted");
            } else {
                sendNotification(notificationAttributes, context);
            }

            // Matches "true" in any case; null or any other value skips the fetch.
            if (notificationAttributes.getContentAvailable() != null && notificationAttributes.getContentAvailable().equalsIgnoreCase("true")) {
                Logger.d(TAG, "Received a notification with remote fetch enabled");

                Intent headlessIntent = new Intent(context, RemoteNotificationHandlerService.class);
                headlessIntent.putExtra("notification", notification);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.getApplicationContext().startForegroundService(headlessIntent);
                } else {
                    context.getApplicationContext().startService(headlessIntent);
                }
            }
        } else {
            Logger.d(TAG, "Notification received in foreground");
            // Nothing is posted in the foreground. NotificationReceiver acts only because the
            // action extra equals NOTIFICATION_RECEIVER, and it forwards the bundle to JavaScript.
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra("action", NotificationHandlerConstants.NOTIFICATION_RECEIVER);
            notification.putBoolean("foreground", true);
            intent.putExtra("notification", notification);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Posts a notification built from the attributes, and returns after an error log when the
     * message or id is missing. Any exception inside, such as from a non-numeric id, is caught and
     * logged, so callers never see it.
     */
    public static void sendNotification(NotificationAttributes notificationAttributes, Context context) {
        try {
            if (notificationAttributes.getMessage() == null) {
                Logger.e(TAG, "No message specified for the notification");
                return;
            }

            if (notificationAttributes.getId() == null) {
                Logger.e(TAG, "No notification ID specified for the notification");
                return;
            }

            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int icon;
            int largeIcon;

            // A null title falls back to the app's label from the package manager.
            String title = notificationAttributes.computeTitle(context);
            if (title == null) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                title = context.getPackageManager()
                        .getApplicationLabel(applicationInfo).toString();
            }

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder;
            // Before O there are no channels, so priority alone sets how prominent the
            // notification is; from O on, the channel's importance applies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);
            } else {
                String channelId = notificationAttributes.getChannelId();
                notificationBuilder = new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(title)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                ;
                notificationBuilder.setChannelId(channelId);
            }

            notificationBuilder.setContentText(notificationAttributes.getMessage());

            // getIdentifier returns 0 for a missing icon; only the large icon is guarded against
            // that.
            icon = resources.getIdentifier(
                    "ic_notification",
                    "mipmap", packageName);
            largeIcon = resources.getIdentifier(
                    "ic_launcher",
                    "mipmap", packageName);
            Bitmap largeIconImage = BitmapFactory.decodeResource(resources, largeIcon);
            if (largeIcon != 0) {
                notificationBuilder.setLargeIcon(largeIconImage);
            }
            notificationBuilder.setSmallIcon(icon);

            // The message is repeated as expandable big text so that long messages are not cut to
            // one line.
            String bigText = notificationAttributes.getMessage();

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(bigText);
            notificationBuilder.setStyle(bigTextStyle);

            // The tap intent copies this bundle's current entries via putExtras. After that, each
            // action button writes its own "action" key into the same bundle, overwriting the
            // previous button's value.
            Bundle data = notificationAttributes.toBundle();
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            data.putBoolean("foreground", false);
            notificationIntent.putExtras(data);
            notificationIntent.putExtra("eventType", "notificationTapped");

            // Sound and vibration set here apply before O; on later versions the channel's
            // settings govern them.
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // Request codes come from the id. For example, id 100 with actions ["Snooze","Stop"]
            // uses 100 for the tap activity and the hashes of "100action0" and "100action1" for the
            // button broadcasts, which no other notification's buttons share. Activity and
            // broadcast PendingIntents do not collide.
            int intentId = Integer.parseInt(notificationAttributes.getId());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, intentId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);

            // Starts at once and vibrates for DEFAULT_VIBRATION ms.
            notificationBuilder.setVibrate(new long[]{0, DEFAULT_VIBRATION});

            JSONArray actions = null;
            try {
                // Actions must be a JSON array of strings, e.g. ["Snooze","Stop"]. Null or empty
                // means no buttons, and malformed JSON is logged and also gives no buttons.
                if (   notificationAttributes.getActions() != null
                        && !notificationAttributes.getActions().isEmpty()
                ) {
                    actions = new JSONArray(notificationAttributes.getActions());
                }
            } catch (JSONException e) {
                Logger.e(TAG, "Exception while converting actions to JSON object.", e);
            }

            if (actions != null) {
                for(int i = 0; i < actions.length(); i++) {
                    String action;
                    try {
                        // An element that can't be read as a string is logged and skipped, but i
                        // still advances, so later buttons keep request codes tied to their
                        // position.
                        action = actions.getString(i);
                    } catch (JSONException e) {
                        Logger.e(TAG, "Exception while getting action from actionsArray.", e);
                        continue;
                    }

                    Intent actionIntent = new Intent(context, NotificationActionReceiver.class);
                    actionIntent.putExtra("action", NotificationHandlerConstants.NOTIFICATION_ACTION);
                    data.putString("action", action);
                    actionIntent.putExtra("notification", data);
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, (intentId + "action" + i).hashCode(), actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.addAction(0, action, actionPendingIntent);
                }
            }

            Notification notification = notificationBuilder.build();
            // Edits the built Notification directly, so it has to come after build(); it adds the
            // default light behaviour.
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // Posting with an id that is already shown replaces that notification instead of
            // adding another.
            manager.notify(intentId, notification);

        } catch (Exception e) {
            Logger.e(TAG, "failed to send push notification", e);
        }
    }
}
