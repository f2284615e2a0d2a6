/*
 * Builds the Android notifications for an alarm that is ringing, coming up (pre-reminder), snoozed
 * or missed, plus the intents behind their buttons. Each builder looks up the app's icons by name,
 * formats the alarm time in English with a 12- or 24-hour pattern taken from AlarmManagerUtils,
 * and attaches PendingIntents that open AlarmActionActivity, a full-screen activity or
 * MainActivity, or that send the stop action to AlarmRingerService. Most PendingIntents take their
 * request code from getPendingIntentRequestCode, which keeps one alarm's intents for different
 * purposes apart. The package-visible intent builders can also be called on their own.
 */
package com.norvivia.alarmmanager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;

import androidx.core.app.NotificationCompat;

import com.norvivia.DataModel;
import com.norvivia.MainActivity;
import com.norvivia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmNotificationHandler {
    /**
     * Builds the ringing-alarm notification. The title is the alarm name and the text is its time,
     * for example "7:05 PM, Mar 03" in 12-hour mode or "19:05, Mar 03" in 24-hour mode. The
     * buttons are View, Snooze and one Done/Close/Confirm button, in that order. The full-screen
     * intent lets the system open the alarm screen directly.
     */
    static Notification getAlarmNotification(Context context, Alarm alarm, boolean headsUp){
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no mipmap of that name exists. The large icon is therefore
        // only applied after the check further down, while the small icon id is used as found.
        int smallIconId = resources.getIdentifier("ic_notification", "mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);
        PendingIntent pendingFullScreenIntent = getPendingFullScreenIntent(context, alarm);
        Intent actionIntent = getChooseSnoozeDurationIntent(context, alarm, "HeadsUpAlarmNotification");
        // Snooze does not snooze at once: it opens AlarmActionActivity to pick a duration, with
        // its own "snooze" request code.
        PendingIntent pendingActionIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "snooze"), actionIntent, PendingIntent.FLAG_UPDATE_CURRENT |  PendingIntent.FLAG_IMMUTABLE);

        Intent stopIntent = new Intent(context, AlarmRingerService.class);
        stopIntent.setAction("stopAlarmAction");
        // Swiping the notification away fires this delete intent, so dismissing it stops the
        // ringer service. getPreReminderNotification builds the same service intent with the same
        // "dismiss" code, so both resolve to one PendingIntent for a given alarm.
        PendingIntent pendingStopIntent = PendingIntent.getService(context, getPendingIntentRequestCode(alarm, "dismiss"), stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Locale.ENGLISH keeps month abbreviations and AM/PM in English whatever the device
        // language is.
        String datePatternWithHours = AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd";

        String dateString = new SimpleDateFormat(datePatternWithHours, Locale.ENGLISH).format(alarm.getAlarmDate());
        // On Android 8 and later, the channel id must name a channel already registered with the
        // system, or the notification is not shown. Auto-cancel is off, so the notification stays
        // up after a button is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Alarm notifications")
                .setSmallIcon(smallIconId)
                .setContentTitle(alarm.getAlarmName())
                .setContentText(dateString)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.rgb(3, 155, 229))
                .setDeleteIntent(pendingStopIntent)
                .setFullScreenIntent(pendingFullScreenIntent, true)
                .setAutoCancel(false);

        if(largeIconId != 0){
            notificationBuilder.setLargeIcon(largeIcon);
        }
        NotificationCompat.Action openAlarmAction = getViewAction(context, alarm, "HeadsUpAlarmNotification");
        notificationBuilder.addAction(openAlarmAction);

        notificationBuilder.addAction(0, context.getString(R.string.alarm_snooze_text), pendingActionIntent);

        NotificationCompat.Action closeAlarmAction = getDoneAction(context, alarm, "HeadsUpAlarmNotification");

        notificationBuilder.addAction(closeAlarmAction);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);


        Notification notification = notificationBuilder.build();
        // The OR adds the default light behaviour to whatever defaults the builder already set,
        // rather than replacing them.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        return notification;
    }

    /**
     * Carries only the alarm id and a message, with no alarm bundle. getViewAction uses it instead
     * of the normal view intent while the user has not unlocked the device.
     */
    private static Intent getAppNotRunningActionIntent(Context context, Alarm alarm, String appNotRunningActionString) {
        Intent alarmActionIntent = new Intent(context, AlarmActionActivity.class);
        alarmActionIntent.putExtra("eventType", "appNotRunningAlarmActionEvent");
        alarmActionIntent.putExtra("action", "alarmAction");
        alarmActionIntent.putExtra("alarmId", alarm.getAlarmId());
        alarmActionIntent.putExtra("alertString", appNotRunningActionString);
        return alarmActionIntent;
    }

    /**
     * Unlike the other action intents, this one passes the whole Alarm object under "alarm" rather
     * than its bundle fields.
     */
    static Intent getChooseSnoozeDurationIntent(Context context, Alarm alarm, String eventSource) {
        Intent snoozeIntent = new Intent(context, AlarmActionActivity.class);
        snoozeIntent.putExtra("eventType", "chooseSnoozeDurationEvent");
        snoozeIntent.putExtra("action", "alarmAction");
        snoozeIntent.putExtra("alarm", alarm);
        snoozeIntent.putExtra("eventSource", eventSource);
        snoozeIntent.putExtra("alarmId", alarm.getAlarmId());
        return snoozeIntent;
    }

    /**
     * putExtras runs last, so any bundle key named eventType, action or alarmId would replace the
     * value set just above.
     */
    static Intent getCloseAlarmIntent(Context context, Alarm alarm) {
        Intent closeAlarmIntent = new Intent(context, AlarmActionActivity.class);
        closeAlarmIntent.putExtra("eventType", "alarmCloseEvent");
        closeAlarmIntent.putExtra("action", "alarmAction");
        closeAlarmIntent.putExtra("alarmId", alarm.getAlarmId());
        closeAlarmIntent.putExtras(alarm.toBundle());
        return closeAlarmIntent;
    }

    /**
     * Builds three PendingIntents (close, done, confirm) and returns one action. Close uses the
     * close intent; Confirm uses the done intent with the confirm message; Done uses the done
     * intent with the close message. Each request code differs, so FLAG_UPDATE_CURRENT never lets
     * one message overwrite another.
     */
    private static NotificationCompat.Action getDoneAction(Context context, Alarm alarm, String eventSource) {
        String alarmOwnership = alarm.getType();
        String alarmType = alarm.getAlarmType();
        Intent closeAlarmIntent = getCloseAlarmIntent(context, alarm);

        PendingIntent pendingDoneIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "close"), closeAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Both messages are built here so that the activity can show them after the tap without
        // recomputing the next date.
        String nextAlarmString = AlarmManagerUtils.getNextAlarmDateString(context, alarm);
        String closeAlarmMessage = context.getString(R.string.alarm_alert_done, alarm.getAlarmName());
        // With a next occurrence, the message becomes the text, a blank line, then the next alarm
        // date. With none, it is the text alone. The same rule applies to the confirm message
        // below.
        if (!nextAlarmString.isEmpty()){
            closeAlarmMessage = closeAlarmMessage + "\n\n" + nextAlarmString;
        }

        String confirmAlarmMessage = context.getString(R.string.alarm_alert_confirm, alarm.getAlarmName());
        if (!nextAlarmString.isEmpty()){
            confirmAlarmMessage = confirmAlarmMessage + "\n\n" + nextAlarmString;
        }
        Intent doneAlarmIntent = getDoneAlarmIntent(context, alarm, eventSource, closeAlarmMessage);
        PendingIntent pendingMarkAsCompleteIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "done"), doneAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent confirmAlarmIntent = getDoneAlarmIntent(context, alarm, eventSource, confirmAlarmMessage);
        PendingIntent pendingConfirmAlarmIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "confirm"), confirmAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Trace: type "backupAlarm" with alarm type "Personal" gives Close. Type "alarm" with
        // "Group" fails the first test because the alarm type is not Recipient, so it gives
        // Confirm. "alarm" with "Personal" falls through to Done. The comparisons ignore case.
        if ((alarmOwnership.equalsIgnoreCase("alarm") && alarmType.equalsIgnoreCase("Recipient"))
                || (alarmOwnership.equalsIgnoreCase("backupAlarm") && alarmType.equalsIgnoreCase("Personal"))){
            return new NotificationCompat.Action(0, context.getString(R.string.alarm_close_text), pendingDoneIntent);
        }else if (alarmType.equalsIgnoreCase("Group")){
            return new NotificationCompat.Action(0, context.getString(R.string.alarm_confirm_text), pendingConfirmAlarmIntent);
        }
        return new NotificationCompat.Action(0, context.getString(R.string.alarm_done_text), pendingMarkAsCompleteIntent);
    }

    /**
     * Shared by Done and Confirm. Only the alertString differs between the two, and it is set
     * after the alarm bundle so the bundle cannot replace it.
     */
    static Intent getDoneAlarmIntent(Context context, Alarm alarm, String eventSource, String doneAlarmMessage){
        Intent doneAlarmIntent = new Intent(context, AlarmActionActivity.class);
        doneAlarmIntent.putExtra("eventType", "alarmDoneEvent");
        doneAlarmIntent.putExtra("action", "alarmAction");
        doneAlarmIntent.putExtra("alarmId", alarm.getAlarmId());
        doneAlarmIntent.putExtras(alarm.toBundle());
        doneAlarmIntent.putExtra("eventSource", eventSource);
        doneAlarmIntent.putExtra("alertString", doneAlarmMessage);
        return doneAlarmIntent;
    }

    /**
     * Builds the missed-alarm notification. It has no buttons and no full-screen intent, uses high
     * priority rather than max, and auto-cancels when tapped, which opens MainActivity through
     * getPendingContentIntent.
     */
    static Notification getMissedAlarmNotification(Context context, Alarm alarm){
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int smallIconId = resources.getIdentifier("ic_notification", "mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        String datePatternWithHours = AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd";
        String dateString = new SimpleDateFormat(datePatternWithHours, Locale.ENGLISH).format(alarm.getAlarmDate());

        String alarmTitle = resources.getString(R.string.missed, alarm.getAlarmName());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Alarm notifications")
        .setSmallIcon(smallIconId)
                .setContentTitle(alarmTitle)
                .setContentText(dateString)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setColor(Color.rgb(3, 155, 229));
        notificationBuilder.setContentIntent(getPendingContentIntent(context, alarm));

        if (largeIconId != 0){
            notificationBuilder.setLargeIcon(largeIcon);
        }
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        return notification;
    }

    /**
     * Uses the alarm's notification id as its request code instead of the hashed scheme.
     * "foreground" is false here, the opposite of the true value AlarmReceiver puts in bundles it
     * sends while the app is running. REORDER_TO_FRONT brings an existing MainActivity forward
     * instead of stacking a new one.
     */
    private static PendingIntent getPendingContentIntent(Context context, Alarm alarm) {
        Bundle bundle = alarm.toBundle();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        bundle.putBoolean("foreground", false);
        intent.putExtras(bundle);
        intent.putExtra("eventType", "notificationTapped");
        return PendingIntent.getActivity(context, alarm.getNotificationID(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same as getPendingContentIntent except for the eventType, an added eventSource and a
     * "preReminder" request code. The different code stops it from replacing the missed/snoozed
     * tap intent for the same alarm.
     */
    static PendingIntent getPendingContentIntentForPreReminder(Context context, Alarm alarm) {
        Bundle bundle = alarm.toBundle();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        bundle.putBoolean("foreground", false);
        intent.putExtras(bundle);
        intent.putExtra("eventType", "preReminderNotificationTapped");
        intent.putExtra("eventSource",  "PreReminder");
        return PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "preReminder"), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The preference value "slide" selects the slider screen. "tap", which is the default, or any
     * other value keeps the button screen.
     */
    private static PendingIntent getPendingFullScreenIntent(Context context, Alarm alarm) {
        String gestureToDismissAnAlarm = DataModel.getInstance().getAlarmManagerModulePreferences().getString("gestureToDimissAnAlarm", "tap");
        Intent fullScreenIntent = new Intent(context, FullScreenActivityWithButton.class);
        if(gestureToDismissAnAlarm.equals("slide")){
            fullScreenIntent  = new Intent(context, FullScreenAlarmActivityWithSlider.class);
        }
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra("alarm", alarm);
        return PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "fullScreenActivity"), fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent getPendingFullScreenIntentForPreReminder(Context context, Alarm alarm) {
        Intent fullScreenIntent  = new Intent(context, PreReminderFullScreenActivity.class);
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra("alarm", alarm);
        return PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "preReminderFullScreenActivity"), fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Concatenates the alarm id and a purpose suffix, then takes the string's hashCode; for
     * example, id "42" and "view" hash the string "42view". The system treats PendingIntents as
     * the same when they share a request code and an equal intent, ignoring extras. Distinct codes
     * keep one alarm's same-target intents from overwriting each other.
     */
    private static int getPendingIntentRequestCode(Alarm alarm, String requestCodeSuffix){
        return (alarm.getId() + requestCodeSuffix).hashCode();
    }

    /**
     * Builds the pre-reminder notification. The title holds the lead time from getDurationString,
     * and the text holds the alarm name and time. It has a full-screen intent and the same
     * stop-on-swipe delete intent as the ringing notification, but no buttons.
     */
    static Notification getPreReminderNotification(Context context, Alarm alarm){
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int smallIconId = resources.getIdentifier("ic_notification", "mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        Date date = new Date(alarm.getAlarmDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String datePatternHourToday = AlarmManagerUtils.is24HourMode(context) ? "H:mm" : "h:mm a";
        // If the alarm falls today, only the time is shown ("7:05 PM"). Otherwise the date is
        // added ("7:05 PM, Mar 04").
        String datePattern = AlarmManagerUtils.isToday(calendar) ? datePatternHourToday : (AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd");
        String dateString = new SimpleDateFormat(datePattern, Locale.ENGLISH).format(alarm.getAlarmDate());

        String alarmTitle = context.getResources().getString(R.string.alarmTitle, alarm.getAlarmName(), dateString);
        String preReminderTitle = context.getResources().getString(R.string.preReminder, AlarmManagerUtils.getDurationString(alarm.getPreReminderDuration(), context));

        PendingIntent pendingFullScreenIntent = getPendingFullScreenIntentForPreReminder(context, alarm);

        Intent stopIntent = new Intent(context, AlarmRingerService.class);
        stopIntent.setAction("stopAlarmAction");
        PendingIntent pendingStopIntent = PendingIntent.getService(context, getPendingIntentRequestCode(alarm, "dismiss"), stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Alarm notifications")
        .setSmallIcon(smallIconId)
                .setContentTitle(preReminderTitle)
                .setContentText(alarmTitle)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)
                .setDeleteIntent(pendingStopIntent)
                .setFullScreenIntent(pendingFullScreenIntent, true)
                .setColor(Color.rgb(3, 155, 229));
        if (largeIconId != 0){
            notificationBuilder.setLargeIcon(largeIcon);
        }

        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        return notification;
    }

    /**
     * Builds the snoozed notification on the "Service notifications" channel at low priority. It
     * offers View and Done but no Snooze button, and tapping it opens MainActivity and clears it.
     */
    static Notification getSnoozedAlarmNotification(Context context, Alarm alarm){
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int smallIconId = resources.getIdentifier("ic_notification", "mipmap", packageName);
        int largeIconId = resources.getIdentifier("ic_launcher", "mipmap", packageName);
        Bitmap largeIcon = BitmapFactory.decodeResource(resources, largeIconId);

        String datePattern = AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd";

        String dateString =  new SimpleDateFormat(datePattern, Locale.ENGLISH).format(alarm.getAlarmDate());
        String alarmTitle = resources.getString(R.string.snoozing, alarm.getAlarmName());

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Service notifications")
        .setSmallIcon(smallIconId)
                .setContentTitle(alarmTitle)
                .setContentText(dateString)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setColor(Color.rgb(3, 155, 229));
        notificationBuilder.setContentIntent(getPendingContentIntent(context, alarm));
        if (largeIconId != 0){
            notificationBuilder.setLargeIcon(largeIcon);
        }

        notificationBuilder.addAction(getViewAction(context, alarm, "HeadsUpAlarmNotification"));
        notificationBuilder.addAction(getDoneAction(context, alarm, "HeadsUpAlarmNotification"));
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM);
        Notification notification = notificationBuilder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        return notification;
    }

    /**
     * Registers both PendingIntents on every call. On Android 7+ (API 24), before the user first
     * unlocks the device, the button gets the app-not-running intent. The version check is needed
     * because isUserUnlocked only exists from that API level.
     */
    private static NotificationCompat.Action getViewAction(Context context, Alarm alarm, String eventSource) {
        Intent alarmActionIntent = getViewAlarmIntent(context, alarm, eventSource);
        PendingIntent pendingActionIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "view"), alarmActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent appNotRunningActionIntent = getAppNotRunningActionIntent(context, alarm, context.getString(R.string.app_not_running_message_view));
        PendingIntent appNotRunningPendingActionIntent = PendingIntent.getActivity(context, getPendingIntentRequestCode(alarm, "viewAppNotRunning"), appNotRunningActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !um.isUserUnlocked()) {
            return new NotificationCompat.Action(0, context.getString(R.string.alarm_view_text), appNotRunningPendingActionIntent);
        }
        return new NotificationCompat.Action(0, context.getString(R.string.alarm_view_text), pendingActionIntent);
    }

    /**
     * The alarm bundle goes in first here, so the explicit extras below take precedence over any
     * keys it holds with the same names.
     */
    static Intent getViewAlarmIntent(Context context, Alarm alarm, String eventSource) {
        Intent viewAlarmIntent = new Intent(context, AlarmActionActivity.class);
        viewAlarmIntent.putExtras(alarm.toBundle());
        viewAlarmIntent.putExtra("action", "alarmAction");
        viewAlarmIntent.putExtra("eventType", "viewAlarmEvent");
        viewAlarmIntent.putExtra("alarmId", alarm.getAlarmId());
        viewAlarmIntent.putExtra("eventSource", eventSource);
        return viewAlarmIntent;
    }
}
