package com.norvivia.alarmmanager;

import static com.norvivia.alarmmanager.AlarmManagerConstants.*;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.format.DateFormat;

import com.norvivia.DataModel;
import com.norvivia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets, cancels, repeats and snoozes alarms. Every alarm set is also stored, as {@link Alarm#toJson()}
 * under the decimal string of its notification ID, in the scheduled-alarms store, the after-reboot
 * store and, in device-protected storage, the store read at a locked boot.
 * <p>
 * An alarm repeats by its repeatType, computed in its creatorTimezone at the time of day of its
 * alarmDate:
 * <ul>
 * <li>"daily", "weekly", "monthly", "yearly": every day, every 7 days, on the same day of every month
 * (the month's last day when it is shorter) or of every year;</li>
 * <li>"daysOfWeek": on the days that repeat lists as Calendar day numbers separated by commas,
 * 1 being Sunday;</li>
 * <li>"oddNumberedDays", "evenNumberedDays": every odd or even day of the month;</li>
 * <li>"lastDayOfMonth": the last day of every month;</li>
 * <li>"dayOfWeekInMonth", "lastDayOfWeekInMonth": the same weekday in the same week of every month
 * (the second Tuesday, say), or the last such weekday of every month.</li>
 * </ul>
 * An empty or other repeatType makes a one-off alarm. For example repeatType "daysOfWeek" with repeat
 * "2,4,6" rings on Mondays, Wednesdays and Fridays. A repeat ends at alarmEndDate, when that is set.
 */
public class AlarmManagerUtils {

    private static final String SCHEDULED_ALARMS_FOR_REBOOT = "ScheduledAlarmsForReboot";
    private static final String ALARM_RECEIVER_IN_LOCKED_MODE = "AlarmReceiverInLockedMode";
    private static final long MSEC_IN_HOUR = 60 * MSEC_IN_MINUTE;
    private static final long MSEC_IN_DAY = 24 * MSEC_IN_HOUR;

    private static PowerManager.WakeLock cpuWakeLock;

    public static boolean is24HourMode(Context context) {
        String timeFormat = DataModel.getInstance().getAlarmManagerModulePreferences().getString(TIME_FORMAT, null);
        if (timeFormat == null) {
            return DateFormat.is24HourFormat(context);
        }
        return timeFormat.equals(TIME_FORMAT_24_HOUR);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static Intent getAlarmIntent(Context context, Alarm alarm, String type) {
        return getAlarmIntent(context, alarm, type, AlarmReceiver.class, ALARM_RECEIVER);
    }

    private static Intent getAlarmIntent(Context context, Alarm alarm, String type, Class<?> receiver, String action) {
        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        byte[] alarmBytes = parcel.marshall();
        parcel.recycle();
        Intent intent = new Intent(context, receiver);
        intent.putExtra("action", action);
        intent.putExtra(ALARM, alarmBytes);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Request code of an alarm's pre-reminder, derived from the alarm's key so that cancelAlarm
     * finds it.
     */
    private static int getPreReminderRequestCode(String id) {
        return (id + PRE_REMINDER).hashCode();
    }

    private static boolean isSnoozeAlarm(Alarm alarm) {
        return alarm.getNotificationID() == (alarm.getAlarmId() + "snooze").hashCode();
    }

    public static void setAlarm(Context context, Alarm alarm, boolean snoozeAlarm) {
        String id = String.valueOf(alarm.getNotificationID());
        // Replaces the copy that a locked boot set, so that the alarm rings once.
        cancelPendingAlarms(context, id, AlarmReceiverInLockedMode.class);
        setAlarm(context, alarm, snoozeAlarm, AlarmReceiver.class, ALARM_RECEIVER);
        String alarmJson = alarm.toJson().toString();
        DataModel.getInstance().getScheduledAlarmsPreferences().edit().putString(id, alarmJson).apply();
        DataModel.getInstance().getScheduledAlarmsAfterRebootPreferences().edit().putString(id, alarmJson).apply();
        getAlarmsForRebootPreferences(context).edit().putString(id, alarmJson).apply();
    }

    public static void setAlarmInLockedMode(Context context, Alarm alarm, boolean isSnoozedAlarm) {
        setAlarm(context, alarm, isSnoozedAlarm, AlarmReceiverInLockedMode.class, ALARM_RECEIVER_IN_LOCKED_MODE);
        getAlarmsForRebootPreferences(context).edit()
                .putString(String.valueOf(alarm.getNotificationID()), alarm.toJson().toString()).apply();
    }

    /**
     * Sets the exact wake-up alarm and, for an alarm that is no snooze, its pre-reminder while that
     * is still ahead.
     */
    private static void setAlarm(Context context, Alarm alarm, boolean snoozeAlarm, Class<?> receiver, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = getAlarmIntent(context, alarm, ALARM, receiver, action);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.getFireDate(),
                PendingIntent.getBroadcast(context, alarm.getNotificationID(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        long preReminderDate = alarm.getFireDate() - alarm.getPreReminderDuration();
        if (!snoozeAlarm && alarm.getPreReminderDuration() > 0 && preReminderDate > System.currentTimeMillis()) {
            Intent preReminderIntent = getAlarmIntent(context, alarm, PRE_REMINDER, receiver, action);
            int requestCode = getPreReminderRequestCode(String.valueOf(alarm.getNotificationID()));
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, preReminderDate,
                    PendingIntent.getBroadcast(context, requestCode, preReminderIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private static SharedPreferences getAlarmsForRebootPreferences(Context context) {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(SCHEDULED_ALARMS_FOR_REBOOT, Context.MODE_PRIVATE);
    }

    /**
     * @param id the decimal string of the alarm's notification ID
     */
    public static void cancelAlarm(Context context, String id) {
        cancelPendingAlarms(context, id, AlarmReceiver.class, AlarmReceiverInLockedMode.class);
        removeAlarmFromSharedPreferences(context, id);
    }

    /**
     * Cancels the wake-up alarm and the pre-reminder that were set for these receivers.
     */
    private static void cancelPendingAlarms(Context context, String id, Class<?>... receivers) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Class<?> receiver : receivers) {
            for (int requestCode : new int[] {Integer.parseInt(id), getPreReminderRequestCode(id)}) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                        new Intent(context, receiver), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                    pendingIntent.cancel();
                }
            }
        }
    }

    public static void cancelAllAlarms(Context context) {
        for (String id : DataModel.getInstance().getScheduledAlarmsPreferences().getAll().keySet()) {
            cancelAlarm(context, id);
        }
    }

    public static void removeAlarmFromSharedPreferences(Context context, String id) {
        DataModel.getInstance().getScheduledAlarmsPreferences().edit().remove(id).apply();
        DataModel.getInstance().getScheduledAlarmsAfterRebootPreferences().edit().remove(id).apply();
        getAlarmsForRebootPreferences(context).edit().remove(id).apply();
    }

    public static Set<String> getScheduledAlarmIds(Context context) {
        Set<String> alarmIds = new HashSet<>();
        for (Object alarmJson : DataModel.getInstance().getScheduledAlarmsPreferences().getAll().values()) {
            alarmIds.add(fromJson((String) alarmJson).getAlarmId());
        }
        return alarmIds;
    }

    private static Alarm fromJson(String alarmJson) {
        Alarm alarm = new Alarm();
        try {
            alarm.fromJson(new JSONObject(alarmJson));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return alarm;
    }

    /**
     * A copy of the alarm that rings at fireDate for the occurrence at alarmDate.
     */
    private static Alarm copyAlarm(Alarm alarm, int notificationID, long fireDate, long alarmDate, String repeatType,
                                   long preReminderDuration) {
        return new Alarm(alarm.getRepeat(), repeatType, alarm.getAlarmName(), alarm.getShortAlarmAlert(),
                alarm.getAlarmType(), alarm.getAlarmId(), notificationID, fireDate, alarmDate, alarm.getType(),
                alarm.getCreatorTimezone(), alarm.getCascadingAlarmInterval(), alarm.getRecipientAlarmInterval(),
                alarm.getRingtonePath(), alarm.getVibrate(), alarm.getVolume(), alarm.getVersion(),
                alarm.getRingtoneDuration(), alarm.getAlarmEndDate(), alarm.isAutoSnooze(), alarm.getRingOnVibrate(),
                alarm.getAnnounceAlarmName(), alarm.getAutoSnoozeDuration(), alarm.getAutoSnoozeCount(),
                preReminderDuration);
    }

    /**
     * The alarm at its next occurrence after now; the alarm itself when it is still ahead, is a
     * one-off or its repeat has ended.
     */
    public static Alarm getNextAlarm(Alarm alarm) {
        long now = System.currentTimeMillis();
        long fireOffset = alarm.getFireDate() - alarm.getAlarmDate();
        String timezone = alarm.getCreatorTimezone();
        Calendar base = Calendar.getInstance(timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone));
        base.setTimeInMillis(alarm.getAlarmDate());
        Calendar occurrence = (Calendar) base.clone();
        while (occurrence.getTimeInMillis() + fireOffset <= now) {
            if (!moveToNextOccurrence(occurrence, base, alarm.getRepeatType(), alarm.getRepeat())
                    || (alarm.getAlarmEndDate() > 0 && occurrence.getTimeInMillis() > alarm.getAlarmEndDate())) {
                return alarm;
            }
        }
        if (occurrence.getTimeInMillis() == alarm.getAlarmDate()) {
            return alarm;
        }
        return copyAlarm(alarm, alarm.getNotificationID(), occurrence.getTimeInMillis() + fireOffset,
                occurrence.getTimeInMillis(), alarm.getRepeatType(), alarm.getPreReminderDuration());
    }

    /**
     * Moves the occurrence to the next one of the repeat; false for an alarm that does not repeat.
     */
    private static boolean moveToNextOccurrence(Calendar occurrence, Calendar base, String repeatType, String repeat) {
        switch (repeatType == null ? "" : repeatType) {
            case "daily":
                occurrence.add(Calendar.DATE, 1);
                return true;
            case "weekly":
                occurrence.add(Calendar.DATE, 7);
                return true;
            case "daysOfWeek":
                Set<Integer> days = new HashSet<>();
                for (String day : (repeat == null ? "" : repeat).split(",")) {
                    if (day.trim().matches("[1-7]")) {
                        days.add(Integer.parseInt(day.trim()));
                    }
                }
                if (days.isEmpty()) {
                    return false;
                }
                do {
                    occurrence.add(Calendar.DATE, 1);
                } while (!days.contains(occurrence.get(Calendar.DAY_OF_WEEK)));
                return true;
            case ODD_NUMBERED_DAYS_REPEAT_STRING:
            case EVEN_NUMBERED_DAYS_REPEAT_STRING:
                int parity = repeatType.equals(ODD_NUMBERED_DAYS_REPEAT_STRING) ? 1 : 0;
                do {
                    occurrence.add(Calendar.DATE, 1);
                } while (occurrence.get(Calendar.DAY_OF_MONTH) % 2 != parity);
                return true;
            case "monthly":
            case LAST_DAY_OF_MONTH_REPEAT_STRING:
                occurrence.set(Calendar.DAY_OF_MONTH, 1);
                occurrence.add(Calendar.MONTH, 1);
                int lastDay = occurrence.getActualMaximum(Calendar.DAY_OF_MONTH);
                occurrence.set(Calendar.DAY_OF_MONTH, repeatType.equals("monthly")
                        ? Math.min(base.get(Calendar.DAY_OF_MONTH), lastDay) : lastDay);
                return true;
            case "yearly":
                occurrence.set(Calendar.DAY_OF_MONTH, 1);
                occurrence.add(Calendar.YEAR, 1);
                occurrence.set(Calendar.DAY_OF_MONTH,
                        Math.min(base.get(Calendar.DAY_OF_MONTH), occurrence.getActualMaximum(Calendar.DAY_OF_MONTH)));
                return true;
            case DAY_OF_WEEK_IN_MONTH:
            case LAST_DAY_OF_WEEK_IN_MONTH:
                int weekInMonth = repeatType.equals(DAY_OF_WEEK_IN_MONTH) ? base.get(Calendar.DAY_OF_WEEK_IN_MONTH) : -1;
                int year = occurrence.get(Calendar.YEAR);
                int month = occurrence.get(Calendar.MONTH);
                // A fifth weekday that a month lacks skips that month.
                do {
                    month++;
                    occurrence.set(Calendar.DAY_OF_MONTH, 1);
                    occurrence.set(Calendar.YEAR, year + month / 12);
                    occurrence.set(Calendar.MONTH, month % 12);
                    occurrence.set(Calendar.DAY_OF_WEEK, base.get(Calendar.DAY_OF_WEEK));
                    occurrence.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekInMonth);
                } while (occurrence.get(Calendar.MONTH) != month % 12);
                return true;
            default:
                return false;
        }
    }

    public static void scheduleNextAlarm(Context context, Alarm alarm) {
        scheduleNextAlarm(context, alarm, false);
    }

    public static void scheduleNextAlarmInLockedMode(Context context, Alarm alarm) {
        scheduleNextAlarm(context, alarm, true);
    }

    /**
     * Sets the alarm's next occurrence after it rang, for AlarmReceiverInLockedMode in locked mode,
     * or drops it from the stores when there is none. A pre-reminder's own alarm, still ahead, stays set.
     */
    private static void scheduleNextAlarm(Context context, Alarm alarm, boolean inLockedMode) {
        Alarm nextAlarm = getNextAlarm(alarm);
        if (nextAlarm.getFireDate() <= System.currentTimeMillis()) {
            removeAlarmFromSharedPreferences(context, String.valueOf(alarm.getNotificationID()));
        } else if (inLockedMode) {
            setAlarmInLockedMode(context, nextAlarm, isSnoozeAlarm(alarm));
        } else {
            setAlarm(context, nextAlarm, isSnoozeAlarm(alarm));
        }
    }

    /**
     * Sets every stored alarm again, a past one at its next occurrence; in locked mode those of
     * device-protected storage.
     */
    public static void scheduleExistingAlarms(Context context, boolean inLockedMode) {
        SharedPreferences scheduledAlarms = inLockedMode
                ? getAlarmsForRebootPreferences(context) : DataModel.getInstance().getScheduledAlarmsPreferences();
        for (Object alarmJson : scheduledAlarms.getAll().values()) {
            scheduleNextAlarm(context, fromJson((String) alarmJson), inLockedMode);
        }
    }

    public static void sendMissedAlarmNotification(Context context, Alarm alarm) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(alarm.getNotificationID(), AlarmNotificationHandler.getMissedAlarmNotification(context, alarm));
    }

    public static void sendSnoozedAlarmNotification(Context context, Alarm alarm) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((alarm.getAlarmId() + "snoozed").hashCode(),
                AlarmNotificationHandler.getSnoozedAlarmNotification(context, alarm));
    }

    public static boolean snoozeAlarm(Context context, Alarm alarm, long snoozeDate, long duration) {
        return snoozeAlarm(context, alarm, snoozeDate, duration, false);
    }

    /**
     * Sets the alarm's one-off snooze alarm at snoozeDate + duration. Auto-snoozes are counted for
     * each occurrence of the alarm; past its autoSnoozeCount none is set and false is returned.
     */
    public static boolean snoozeAlarm(Context context, Alarm alarm, long snoozeDate, long duration, boolean autoSnooze) {
        if (autoSnooze) {
            SharedPreferences snoozeCounts = DataModel.getInstance().getAlarmSnoozeCountsPreferences();
            String key = alarm.getAlarmId() + ":" + alarm.getAlarmDate();
            int count = snoozeCounts.getInt(key, 0);
            if (count >= alarm.getAutoSnoozeCount()) {
                return false;
            }
            snoozeCounts.edit().putInt(key, count + 1).apply();
        }
        Alarm snoozedAlarm = copyAlarm(alarm, (alarm.getAlarmId() + "snooze").hashCode(), snoozeDate + duration,
                alarm.getAlarmDate(), "", 0);
        setAlarm(context, snoozedAlarm, true);
        return true;
    }

    /**
     * The largest whole unit, as "2 hours" or "90 minutes".
     */
    public static String getDurationString(long millis, Context context) {
        if (millis >= MSEC_IN_DAY && millis % MSEC_IN_DAY == 0) {
            int days = (int) (millis / MSEC_IN_DAY);
            return context.getResources().getQuantityString(R.plurals.snoozeDurationInDays, days, days);
        }
        if (millis >= MSEC_IN_HOUR && millis % MSEC_IN_HOUR == 0) {
            int hours = (int) (millis / MSEC_IN_HOUR);
            return context.getResources().getQuantityString(R.plurals.snoozeDurationInHours, hours, hours);
        }
        int minutes = (int) (millis / MSEC_IN_MINUTE);
        return context.getResources().getQuantityString(R.plurals.snoozeDurationInMinutes, minutes, minutes);
    }

    public static String getAutoSnoozeDurationLabel(Context context, int millis) {
        return getDurationString(millis, context);
    }

    /**
     * The date's time, with "today", "tomorrow" or the date in otherDateFormat as the strings say.
     */
    private static String getDayAndTimeString(Context context, long date, int todayString, int tomorrowString,
                                              int otherDayString, String otherDateFormat) {
        String time = new SimpleDateFormat(is24HourMode(context) ? "H:mm" : "h:mm a", Locale.ENGLISH).format(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        if (isToday(calendar)) {
            return context.getString(todayString, time);
        }
        calendar.add(Calendar.DATE, -1);
        if (isToday(calendar)) {
            return context.getString(tomorrowString, time);
        }
        return context.getString(otherDayString, new SimpleDateFormat(otherDateFormat, Locale.ENGLISH).format(date), time);
    }

    /**
     * "" when the alarm has no next occurrence.
     */
    public static String getNextAlarmDateString(Context context, Alarm alarm) {
        Alarm nextAlarm = getNextAlarm(alarm);
        if (nextAlarm.getFireDate() <= System.currentTimeMillis()) {
            return "";
        }
        return getDayAndTimeString(context, nextAlarm.getAlarmDate(), R.string.alarmWillRingNextOnToday,
                R.string.alarmWillRingNextOnTomorrow, R.string.alarmWillRingNextOnDayDateTime, "EEEE, MMM dd");
    }

    /**
     * When the alarm rings, for the widget's rows.
     */
    public static String getAlarmDateString(Context context, Alarm alarm) {
        return getDayAndTimeString(context, alarm.getFireDate(), R.string.todaysDate, R.string.tomorrowsDate,
                R.string.specificDate, "EEE, MMM dd");
    }

    public static String getRandomRingtonePath() {
        return RINGTONES[new Random().nextInt(RINGTONES.length)];
    }

    public static void acquireCpuWakeLock(Context context) {
        if (cpuWakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            cpuWakeLock.acquire();
        }
    }

    public static void releaseCpuWakeLock() {
        if (cpuWakeLock != null) {
            cpuWakeLock.release();
            cpuWakeLock = null;
        }
    }

    public static void updateAlarmListAppWidget(Context context) {
        int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, AlarmListAppWidgetProvider.class));
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AlarmListAppWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    public static void addAlarmToSnoozingAlarms(String alarmId, long snoozeDate, long snoozeDuration) {
        DataModel.getInstance().getSnoozingAlarmsPreferences().edit()
                .putString(alarmId, snoozeDate + ":" + snoozeDuration).apply();
    }

    /**
     * Records when the occurrence at alarmDate was acknowledged.
     */
    public static void addAlarmToAcknowledgedAlarms(String alarmId, long alarmDate, long acknowledgedAt) {
        DataModel.getInstance().getAcknowledgedAlarmsPreferences().edit().putLong(alarmId, acknowledgedAt).apply();
    }
}
