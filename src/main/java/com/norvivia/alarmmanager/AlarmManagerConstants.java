/*
 * Holds the shared string keys, action and event names, preference store names, and default values
 * for the alarm manager package, plus the bundled ringtone resource URIs. Many of the strings are
 * persisted as preference keys or preference-store names, so changing a value orphans data already
 * saved under the old one. Durations are given in milliseconds throughout.
 */
package com.norvivia.alarmmanager;

/**
 * A holder of static constants only, with no state or behaviour of its own.
 */
public class AlarmManagerConstants {

    /**
     * Defined millis in a minute for time calculations
     */
    public static final long MSEC_IN_MINUTE = 60 * 1000;

    /**
     * The key strings below are tags for bundles, intents and events, so senders and receivers
     * must use the same constant to match.
     */
    public static final String SOURCE = "source";
    public static final String ALARM_KILLED_EVENT = "alarmKilledEvent";
    public static final String STATUS_MESSAGE = "statusMessage";
    public static final String SERVICE_STOPPED = "serviceStopped";
    public static final String ALERT_STRING = "alertString";
    public static final String ALARM_NOTIFICATION_RECEIVED = "alarmNotificationReceived";
    public static final String PRE_REMINDER_NOTIFICATION_RECEIVED = "preReminderNotificationReceived";
    public static final String EVENT_SOURCE = "eventSource";
    public static final String ANNOUNCE_ALARM_NAME = "announceAlarmName";
    public static final String NEW_PERSONAL_ALARM_EVENT = "newPersonalAlarmEvent";
    public static final String CLOSE_ALARM_EVENT = "alarmCloseEvent";
    public static final String SNOOZE_ALARM_EVENT = "snoozeAlarmEvent";
    public static final String CHOOSE_SNOOZE_DURATION_EVENT = "chooseSnoozeDurationEvent";
    public static final String VIEW_ALARM_DETAILS_EVENT = "viewAlarmDetailsEvent";
    public static final String VIEW_ALARM_EVENT = "viewAlarmEvent";
    public static final String TIMER_EXPIRED = "timerExpired";
    /**
     * The names ending in PREFERENCES_KEY name separate preference stores; AlarmManagerModule
     * reads several of them through DataModel.
     */
    public static final String ALARM_SNOOZE_COUNTS_PREFERENCES_KEY = "AlarmSnoozeCounts";
    public static final String WAKE_LOCK_TAG = "galarm:wakeLogTag";
    public static final String LOG_TAG = "AlarmManager";
    public static final String ALARM_ACTION = "alarmAction";
    public static final String PLAY_ALARM_ACTION = "playAlarmAction";
    public static final String STOP_ALARM_ACTION = "stopAlarmAction";
    public static final String APP_HAS_RUN = "appHasRun";
    public static final String ALARM_LIST_APP_WIDGET_ADDED = "alarmListAppWidgetAdded";
    public static final String ALARM_LIST_APP_WIDGET_DELETED = "alarmListAppWidgetDeleted";
    public static final String ALARM_LIST_ALL_APP_WIDGETS_DELETED = "alarmListAllAppWidgetsDeleted";
    public static final String DONE_ALARM_EVENT = "alarmDoneEvent";
    public static final String DAY_OF_WEEK_IN_MONTH = "dayOfWeekInMonth";
    public static final String LAST_DAY_OF_WEEK_IN_MONTH = "lastDayOfWeekInMonth";
    public static final String ALARM_RECEIVER = "AlarmReceiver";
    /**
     * The stored name differs from the constant's name, and existing scheduled-alarm data lives
     * under this exact string, so it must stay unchanged.
     */
    public static final String SCHEDULED_ALARMS_PREFERENCES_KEY = "AlarmManagerUtils";
    public static final String SCHEDULED_ALARMS_AFTER_REBOOT_PREFERENCES_KEY = "ScheduledAlarmsAfterReboot";
    public static final String SNOOZE_DATE = "snoozeDate";
    public static final String APP_EVENTS_PREFERENCES_KEY = "APP_EVENTS";
    public static final String ALARM_MANAGER_MODULE_PREFERENCES_KEY = "AlarmManagerModule";
    public static final String SNOOZING_ALARMS_PREFERENCES_KEY = "SnoozingAlarms";
    public static final String ODD_NUMBERED_DAYS_REPEAT_STRING = "oddNumberedDays";
    public static final String EVEN_NUMBERED_DAYS_REPEAT_STRING = "evenNumberedDays";
    public static final String LAST_DAY_OF_MONTH_REPEAT_STRING = "lastDayOfMonth";
    /**
     * PRE_REMINDER and PRE_REMINDER_EVENT_SOURCE carry the same value, so comparing either against
     * an incoming string gives the same result.
     */
    public static final String PRE_REMINDER = "PreReminder";
    public static final String PRE_REMINDER_EVENT_SOURCE = "PreReminder";
    public static final String HEADS_UP_ALARM_NOTIFICATION_EVENT_SOURCE = "HeadsUpAlarmNotification";
    public static final String FULL_SCREEN_ALARM_ACTIVITY_EVENT_SOURCE = "FullScreenAlarmActivity";
    public static final int DEFAULT_ALARM_AUTO_SNOOZE_COUNT = 3;
    /**
     * Boolean defaults here are strings such as "true" and "false", while the module writes
     * booleans with putBoolean under the matching keys.
     */
    public static final String DEFAULT_ALARM_AUTO_SNOOZE = "true";
    /**
     * 10 * 60 * 1000 = 600000 ms, which fits easily in an int.
     */
    public static final int DEFAULT_ALARM_AUTO_SNOOZE_DURATION = 10 * 60 * 1000; // 10 minutes
    public static final String DEFAULT_PLAY_ON_HEADSET = "false";
    /**
     * Zero is the default end date and the default pre-reminder duration.
     */
    public static final long DEFAULT_ALARM_END_DATE = 0;
    public static final long DEFAULT_PRE_REMINDER_DURATION = 0;
    public static final String DEFAULT_VIBRATE = "true";
    public static final String DEFAULT_ALARM_RING_ON_VIBRATE = "true";
    public static final String DEFAULT_ANNOUNCE_ALARM_NAME = "false";
    public static final String APP_NOT_RUNNING_ALARM_ACTION_EVENT = "appNotRunningAlarmActionEvent";
    public static final String ALARM = "alarm";
    public static final String ALARM_ID = "alarmId";
    /**
     * This is the same URI as the first entry of RINGTONES.
     */
    public static final String DEFAULT_RINGTONE_PATH = "android.resource://com.norvivia/raw/summer_soft";
    public static final int DEFAULT_VOLUME = 80;
    /**
     * 1 * 60 * 1000 = 60000 ms.
     */
    public static final int WAKE_TIMEOUT = 1 * 60 * 1000; // 1 minute

    public static final long ONCALL_BEEP_RINGTONE_DURATION = 5000; // 5 seconds

    public static final String ONCALL_BEEP_RINGTONE_PATH = "android.resource://com.norvivia/raw/beep_oncall";

    /**
     * Each entry is an android.resource URI pointing at a raw audio resource in the app package.
     */
    public static final String[] RINGTONES = {
        "android.resource://com.norvivia/raw/summer_soft",// Android.resource link is used for Android
        "android.resource://com.norvivia/raw/beeps",
        "android.resource://com.norvivia/raw/bollywood_nights",
        "android.resource://com.norvivia/raw/gentle_reminder",
        "android.resource://com.norvivia/raw/himalayan_piper",
        "android.resource://com.norvivia/raw/holiday_joy",
        "android.resource://com.norvivia/raw/hollywood_adventure",
        "android.resource://com.norvivia/raw/melody",
        "android.resource://com.norvivia/raw/morning_rooster",
        "android.resource://com.norvivia/raw/morning_sunshine",
        "android.resource://com.norvivia/raw/sweet_sea",
        "android.resource://com.norvivia/raw/old_school_ring"
    };

    public static final int CURRENT_ALARM_VERSION = 7;

    /**
     * AlarmManagerModule stores this key as a long of milliseconds, truncated from the Double it
     * receives.
     */
    public static final String RINGTONE_DURATION = "ringtoneDuration";

    public static final String RINGTONE_PATH = "ringtonePath";

    public static final String VIBRATE = "vibrate";

    public static final String VOLUME = "volume";

    /**
     * The stored value is a free string, expected to be TIME_FORMAT_12_HOUR or
     * TIME_FORMAT_24_HOUR.
     */
    public static final String TIME_FORMAT = "timeFormat";

    public static final String TIME_FORMAT_12_HOUR = "12Hour";

    public static final String TIME_FORMAT_24_HOUR = "24Hour";

    /**
     * The key's exact spelling is what is persisted, so it must stay as written to keep reading
     * saved gesture choices.
     */
    public static final String GESTURE_TO_DISMISS_AN_ALARM = "gestureToDimissAnAlarm";

    /**
     * TAP and SLIDE are the values stored under GESTURE_TO_DISMISS_AN_ALARM.
     */
    public static final String TAP = "tap";

    public static final String SLIDE = "slide";

    /**
     * AlarmManagerModule writes this boolean with muteAlarms and unmuteAlarms.
     */
    public static final String MUTE_ALARMS = "muteAlarms";

    public static final String RING_ON_VIBRATE = "ringOnVibrate";

    public static final String SNOOZE_DURATION = "snoozeDuration";

    public static final String RING_ON_EARPHONE_ONLY = "ringOnEarphoneOnly";

    public static final String GRADUALLY_INCREASE_VOLUME = "graduallyIncreaseVolume";

    /**
     * The three auto-snooze keys are written together by updateAutoSnoozePreferences, as a boolean
     * and two ints.
     */
    public static final String AUTO_SNOOZE = "autoSnooze";

    public static final String AUTO_SNOOZE_DURATION = "autoSnoozeDuration";

    public static final String AUTO_SNOOZE_COUNT = "autoSnoozeCount";

    /**
     * Identifies a click on an alarm in the list widget, with ALARM_LIST_APP_WIDGET_EVENT_SOURCE
     * tagging the widget as the event's origin.
     */
    public static final String ALARM_LIST_APP_WIDGET_VIEW_ALARM_CLICK = "alarmListAppWidgetViewAlarmDetails";

    public static final String ALARM_LIST_APP_WIDGET_EVENT_SOURCE = "AlarmListAppWidget";

}
