/*
 * Shared strings for the notification code. They include broadcast action values that the
 * receivers compare with equalsIgnoreCase, payload type values read from the "type" key, the
 * channel names used as channel ids, and a fixed service notification id. Only three type values
 * affect the channel choice; every other type goes to the other channel.
 */
package com.norvivia.notifications;

public class NotificationHandlerConstants {
    /**
     * NOTIFICATION_RECEIVER selects NotificationReceiver's forward-to-JS path and
     * NOTIFICATION_ACTION selects NotificationActionReceiver's button handling; each receiver
     * ignores the other value.
     */
    public static final String NOTIFICATION_RECEIVER = "NotificationReceiver";
    public static final String NOTIFICATION_REMOTE_FETCH = "NotificationRemoteFetchReceiver";
    public static final String NOTIFICATION_ACTION = "NotificationAction";
    /**
     * Payload type values; only ALARM, BACKUP_ALARM and NEW_ALARM_MESSAGE change which channel is
     * chosen.
     */
    public static final String ALARM = "alarm";
    public static final String BACKUP_ALARM = "backupAlarm";
    public static final String NEW_ALARM_MESSAGE = "newAlarmMessage";
    public static final String CREATOR_TIMEZONE_CHANGED = "creatorTimezoneChanged";
    public static final String DST_CHANGED = "dstChanged";
    public static final String BACKUP_RESPONDED = "backupResponded";
    public static final String ALARM_UNACKNOWLEDGED = "alarmUnacknowledged";
    public static final String USER_INACTIVE = "userInactive";
    public static final String ALARM_ADDED = "alarmAdded";
    public static final String BACKUP_ALARM_ADDED = "backupAlarmAdded";
    public static final String PARTICIPANT_ALARM_ENABLED = "participantAlarmEnabled";
    public static final String PARTICIPANT_ALARM_DISABLED = "participantAlarmDisabled";
    public static final String ALARM_ACKNOWLEDGED = "alarmAcknowledged";
    public static final String SIMULTANEOUS_ALARM_RESPONSE = "simultaneousAlarmResponse";
    public static final String ALARM_DELETED = "alarmDeleted";
    public static final String BACKUP_ALARM_REMOVED = "backupAlarmRemoved";
    public static final String PARTICIPANT_ALARM_DELETED = "participantAlarmDeleted";
    public static final String BACKUP_ALARM_NAME_CHANGED = "backupAlarmNameChanged";
    public static final String BACKUP_ALARM_NOTES_CHANGED = "backupAlarmNotesChanged";
    public static final String ALARM_SUBSCRIBED = "'alarmSubscribed";
    public static final String ALARM_UNSKIPPED = "'alarmUnskipped'";
    public static final String ALARM_SKIPPED = "'alarmSkipped'";
    public static final String SUBSCRIBED_ALARM_DELETED = "'subscribedAlarmDeleted'";
    public static final String SUBSCRIBED_ALARM_EDITED ="'subscribedAlarmEdited'";
    public static final String ADDED_TO_GROUP = "addedToGroup";
    public static final String REMOVED_FROM_GROUP = "removedFromGroup";
    public static final String MEMBER_ADDED_TO_GROUP = "memberAddedToGroup";
    public static final String MEMBER_REMOVED_FROM_GROUP = "memberRemovedFromGroup";
    /**
     * These strings are passed as channel ids. On O and later, a notification posted to a channel
     * id that was never created is not shown, so they must equal the ids the channels were created
     * with.
     */
    public static final String ALARM_NOTIFICATION = "Alarm notifications";
    public static final String CHAT_NOTIFICATION = "Chat notifications";
    public static final String OTHER_NOTIFICATION = "Other notifications";
    public static final String SERVICE_NOTIFICATION = "Service notifications";
    /**
     * A fixed int, so any notification posted with it replaces the previous one under the same id.
     */
    public static final int SERVICE_NOTIFICATION_ID = 1353989184;
}
