/*
 * Holds one alarm's settings as 25 plain fields and converts them to and from JSON, an Android
 * Bundle, and a Parcel, and presents them to the notification code through NotificationAttributes.
 * Each format has its own reader and writer, and missing keys fall back to defaults chosen per
 * field; several of those defaults differ between the constructor, fromJson and fromBundle. The
 * version field records which attributes an alarm was stored with. migrateToCurrentVersionIfNeeded
 * fills in the attributes added after that version, so it should run after an alarm is read from
 * stored data. Boolean-like settings are kept as the strings "true" and "false", not as booleans.
 */
package com.norvivia.alarmmanager;

import static com.norvivia.alarmmanager.AlarmManagerConstants.*;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvivia.logmanager.Logger;
import com.norvivia.notifications.NotificationAttributes;
import com.norvivia.notifications.NotificationHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Alarm implements Parcelable, NotificationAttributes {

    /**
     * Log tag used only by fromJson and toJson when they catch a JSONException.
     */
    private static final String TAG = "AlarmManager";

    /**
     * Notification id given by the no-arg constructor; getId returns it as text unless another id
     * replaces it.
     */
    private static final int NOTIFICATION_ID = 63343153;

    private String repeat;

    private String repeatType;

    private String alarmName;

    private String shortAlarmAlert;

    private String alarmType;

    private String alarmId;

    /**
     * Also returned as a decimal string by getId, so it is the identity the notification code
     * sees.
     */
    private int notificationID;

    /**
     * Read as milliseconds since the epoch by toString, which wraps it in a Date.
     */
    private long fireDate;

    /**
     * Milliseconds since the epoch; computeTitle shows this value, not fireDate.
     */
    private long alarmDate;

    /**
     * Passed to NotificationHandler by getChannelId to choose the notification channel.
     */
    private String type;

    /**
     * A time zone ID string such as the one TimeZone.getDefault().getID() returns; computeTitle
     * and toString format in the device's default zone and do not read it.
     */
    private String creatorTimezone;

    private long cascadingAlarmInterval;

    private long recipientAlarmInterval;

    private String ringtonePath;

    /**
     * Holds "true" or "false" as text, as do autoSnooze, ringOnVibrate and announceAlarmName.
     */
    private String vibrate;

    private int volume;

    /**
     * Schema level of the stored alarm; migrateToCurrentVersionIfNeeded compares it against levels
     * 0 to 6.
     */
    private int version;

    private long ringtoneDuration;

    private long alarmEndDate;

    private String autoSnooze;

    private String ringOnVibrate;

    private String announceAlarmName;

    private int autoSnoozeDuration;

    private int autoSnoozeCount;

    private long preReminderDuration;

    /**
     * Sets every field, so no String is left null; note that version starts at 0, which makes
     * migration overwrite all eleven later attributes.
     */
    public Alarm() {
        setRepeat("");
        setRepeatType("");
        setAlarmName("");
        setShortAlarmAlert("");
        setAlarmType("");
        setAlarmId("");
        setNotificationID(NOTIFICATION_ID);
        setFireDate(0);
        setAlarmDate(0);
        setType("");
        // Captures the device's zone at construction time, whereas fromJson leaves this null when
        // the key is absent.
        setCreatorTimezone(TimeZone.getDefault().getID());
        setCascadingAlarmInterval(0);
        setRecipientAlarmInterval(0);
        setRingtonePath("android.resource://com.norvivia/raw/summer_soft");
        setVibrate("true");
        setVolume(DEFAULT_VOLUME);
        setVersion(0);
        setRingtoneDuration(60000);
        setAlarmEndDate(DEFAULT_ALARM_END_DATE);
        setAutoSnooze("true");
        setRingOnVibrate("true");
        setAnnounceAlarmName("false");
        setAutoSnoozeDuration(DEFAULT_ALARM_AUTO_SNOOZE_DURATION);
        setAutoSnoozeCount(DEFAULT_ALARM_AUTO_SNOOZE_COUNT);
        setPreReminderDuration(DEFAULT_PRE_REMINDER_DURATION);
    }

    /**
     * Stores each argument as given with no checks, so null strings and any number are accepted.
     */
    public Alarm(String repeat, String repeatType, String alarmName, String shortAlarmAlert, String alarmType,
                    String alarmId, int notificationID, long fireDate, long alarmDate, String type, String creatorTimezone,
                    long cascadingAlarmInterval, long recipientAlarmInterval, String ringtonePath, String vibrate, int volume,
                    int version, long ringtoneDuration, long alarmEndDate, String autoSnooze, String ringOnVibrate,
                    String announceAlarmName, int autoSnoozeDuration, int autoSnoozeCount, long preReminderDuration) {
        setRepeat(repeat);
        setRepeatType(repeatType);
        setAlarmName(alarmName);
        setShortAlarmAlert(shortAlarmAlert);
        setAlarmType(alarmType);
        setAlarmId(alarmId);
        setNotificationID(notificationID);
        setFireDate(fireDate);
        setAlarmDate(alarmDate);
        setType(type);
        setCreatorTimezone(creatorTimezone);
        setCascadingAlarmInterval(cascadingAlarmInterval);
        setRecipientAlarmInterval(recipientAlarmInterval);
        setRingtonePath(ringtonePath);
        setVibrate(vibrate);
        setVolume(volume);
        setVersion(version);
        setRingtoneDuration(ringtoneDuration);
        setAlarmEndDate(alarmEndDate);
        setAutoSnooze(autoSnooze);
        setRingOnVibrate(ringOnVibrate);
        setAnnounceAlarmName(announceAlarmName);
        setAutoSnoozeDuration(autoSnoozeDuration);
        setAutoSnoozeCount(autoSnoozeCount);
        setPreReminderDuration(preReminderDuration);
    }

    /**
     * The setters for the first group of fields are private, so only the constructors, fromJson,
     * fromBundle and the Parcel constructor can change them.
     */
    private void setRepeat(String repeat) {
        this.repeat = repeat;

    }

    String getRepeat() {
        return repeat;
    }

    private void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    String getRepeatType() {
        return repeatType;
    }

    private void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String getAlarmName() {
        return alarmName;
    }

    private void setShortAlarmAlert(String shortAlarmAlert) {
        this.shortAlarmAlert = shortAlarmAlert;
    }

    String getShortAlarmAlert() {
        return shortAlarmAlert;
    }

    private void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    String getAlarmType() {
        return alarmType;
    }

    private void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    String getAlarmId() {
        return alarmId;
    }

    private void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    int getNotificationID() {
        return notificationID;
    }

    private void setFireDate(long fireDate) {
        this.fireDate = fireDate;
    }

    long getFireDate() {
        return fireDate;
    }

    private void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }

    long getAlarmDate() {
        return alarmDate;
    }

    String getCreatorTimezone() {
        return creatorTimezone;
    }

    private void setCreatorTimezone(String creatorTimezone) {
        this.creatorTimezone = creatorTimezone;
    }

    long getCascadingAlarmInterval() {
        return cascadingAlarmInterval;
    }

    private void setCascadingAlarmInterval(long cascadingAlarmInterval) {
        this.cascadingAlarmInterval = cascadingAlarmInterval;
    }

    long getRecipientAlarmInterval() {
        return recipientAlarmInterval;
    }

    private void setRecipientAlarmInterval(long recipientAlarmInterval) {
        this.recipientAlarmInterval = recipientAlarmInterval;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    /**
     * The setters from here on are public, and migrateToCurrentVersionIfNeeded uses them to fill
     * in values that older stored alarms lack.
     */
    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getRingtoneDuration() {
        return ringtoneDuration;
    }

    public void setRingtoneDuration(long ringtoneDuration) {
        this.ringtoneDuration = ringtoneDuration;
    }

    public long getAlarmEndDate() {
        return alarmEndDate;
    }

    public void setAlarmEndDate(long alarmEndDate) {
        this.alarmEndDate = alarmEndDate;
    }

    /**
     * Returns the stored String flag, not a boolean, despite the is prefix.
     */
    public String isAutoSnooze() {
        return autoSnooze;
    }

    public void setAutoSnooze(String autoSnooze) {
        this.autoSnooze = autoSnooze;
    }

    public String getRingOnVibrate() {
        return ringOnVibrate;
    }

    public void setRingOnVibrate(String ringOnVibrate) {
        this.ringOnVibrate = ringOnVibrate;
    }

    public String getAnnounceAlarmName() {
        return announceAlarmName;
    }

    public void setAnnounceAlarmName(String announceAlarmName) {
        this.announceAlarmName = announceAlarmName;
    }

    public int getAutoSnoozeDuration() {
        return autoSnoozeDuration;
    }

    public void setAutoSnoozeDuration(int autoSnoozeDuration) {
        this.autoSnoozeDuration = autoSnoozeDuration;
    }

    public int getAutoSnoozeCount() {
        return autoSnoozeCount;
    }

    public void setAutoSnoozeCount(int autoSnoozeCount) {
        this.autoSnoozeCount = autoSnoozeCount;
    }

    public long getPreReminderDuration() {
        return preReminderDuration;
    }


    public void setPreReminderDuration(long preReminderDuration) {
        this.preReminderDuration = preReminderDuration;
    }

    /**
     * Sets alarm properties from JSON object
     *
     * @param json to convert to Alarm object
     */
    void fromJson(JSONObject json) {
        // Each key is read only if present; otherwise the field gets a fixed default rather than
        // keeping its current value.
        try {
            setNotificationID(json.has("notificationID") ? json.getInt("notificationID") : 0);
            // Absent string keys become null here, unlike the no-arg constructor, which uses "".
            setAlarmName(json.has("alarmName") ? json.getString("alarmName") : null);
            setShortAlarmAlert(json.has("shortAlarmAlert") ? json.getString("shortAlarmAlert") : null);
            setFireDate(json.has("fireDate") ? json.getLong("fireDate") : 0);
            setAlarmDate(json.has("alarmDate") ? json.getLong("alarmDate") : 0);
            setRepeatType(json.has("repeatType") ? json.getString("repeatType") : null);
            setRepeat(json.has("repeat") ? json.getString("repeat") : null);
            setAlarmId(json.has("alarmId") ? json.getString("alarmId") : null);
            setAlarmType(json.has("alarmType") ? json.getString("alarmType") : null);
            setType(json.has("type") ? json.getString("type") : null);
            // An absent zone leaves null here, while fromBundle falls back to the device's default
            // zone.
            setCreatorTimezone(json.has("creatorTimezone") ? json.getString("creatorTimezone") : null);
            setCascadingAlarmInterval(json.has("cascadingAlarmInterval") ? json.getLong("cascadingAlarmInterval") : 0);
            setRecipientAlarmInterval(json.has("recipientAlarmInterval") ? json.getLong("recipientAlarmInterval") : 0);
            // From ringtonePath on, the defaults match those the no-arg constructor sets.
            setRingtonePath(json.has("ringtonePath") ? json.getString("ringtonePath") : "android.resource://com.norvivia/raw/summer_soft");
            setVibrate(json.has("vibrate") ? json.getString("vibrate") : "true");
            setVolume(json.has("volume") ? json.getInt("volume") : DEFAULT_VOLUME);
            // JSON without a version key is treated as version 0, so a later migration replaces
            // all eleven later attributes.
            setVersion(json.has("version") ? json.getInt("version") : 0);
            // Read with getInt although the field is a long, unlike the other durations, which use
            // getLong.
            setRingtoneDuration(json.has("ringtoneDuration") ? json.getInt("ringtoneDuration") : 60000);
            setAlarmEndDate(json.has("alarmEndDate") ? json.getLong("alarmEndDate") : DEFAULT_ALARM_END_DATE);
            setAutoSnooze(json.has("autoSnooze") ? json.getString("autoSnooze") : "true");
            setRingOnVibrate(json.has("ringOnVibrate") ? json.getString("ringOnVibrate") : "true");
            setAnnounceAlarmName(json.has("announceAlarmName") ? json.getString("announceAlarmName") : "false");
            setAutoSnoozeDuration(json.has("autoSnoozeDuration") ? json.getInt("autoSnoozeDuration") : DEFAULT_ALARM_AUTO_SNOOZE_DURATION);
            setAutoSnoozeCount(json.has("autoSnoozeCount") ? json.getInt("autoSnoozeCount") : DEFAULT_ALARM_AUTO_SNOOZE_COUNT);
            setPreReminderDuration(json.has("preReminderDuration") ? json.getLong("preReminderDuration") : DEFAULT_PRE_REMINDER_DURATION);

        } catch (JSONException e) {
            // Setters run in order, so the fields before the key that threw hold new values, while
            // that field and those after it keep what they held before.
            Logger.e(TAG, "Exception while initializing Alarm from JSON. Some fields may not be set", e);
        }
    }

    /**
     * Create a JSONObject from an alarm object
     *
     * @return JSONObject holding the alarm properties
     */
    public JSONObject toJson() {
        // Builds a new object on each call; key names must match those fromJson reads for the
        // values to survive a round trip.
        JSONObject resp = new JSONObject();
        try {
            resp.put("notificationID", getNotificationID());
            // org.json removes the key when the value is null, so a null string is omitted and
            // fromJson later reads it back as null.
            resp.put("alarmName", getAlarmName());
            resp.put("shortAlarmAlert", getShortAlarmAlert());
            resp.put("fireDate", getFireDate());
            resp.put("alarmDate", getAlarmDate());
            resp.put("repeatType", getRepeatType());
            resp.put("repeat", getRepeat());
            resp.put("alarmId", getAlarmId());
            resp.put("alarmType", getAlarmType());
            resp.put("type", getType());
            resp.put("creatorTimezone", getCreatorTimezone());
            resp.put("cascadingAlarmInterval", getCascadingAlarmInterval());
            resp.put("recipientAlarmInterval", getRecipientAlarmInterval());
            resp.put("ringtonePath", getRingtonePath());
            resp.put("vibrate", getVibrate());
            resp.put("volume", getVolume());
            resp.put("version", getVersion());
            resp.put("ringtoneDuration", getRingtoneDuration());
            resp.put("alarmEndDate", getAlarmEndDate());
            resp.put("autoSnooze", isAutoSnooze());
            resp.put("ringOnVibrate", getRingOnVibrate());
            resp.put("announceAlarmName", getAnnounceAlarmName());
            resp.put("autoSnoozeDuration", getAutoSnoozeDuration());
            resp.put("autoSnoozeCount", getAutoSnoozeCount());
            resp.put("preReminderDuration", getPreReminderDuration());
            return resp;
        } catch (JSONException e) {
            Logger.e(TAG, "Exception while converting Alarm to JSON. Returning an empty object", e);
            // Any failure yields an empty object instead of a partly filled one.
            return new JSONObject();
        }
    }

    /**
     * set alarm properties with values from bundle object
     *
     * @param bundle to convert to alarm object
     */
    void fromBundle(Bundle bundle) {
        // Every read has a default, so a missing key never throws; absent strings become null
        // except for the settings that have explicit defaults.
        setNotificationID(bundle.getInt("notificationID", 0));
        setAlarmName(bundle.getString("alarmName", null));
        setShortAlarmAlert(bundle.getString("shortAlarmAlert", null));
        // Numeric values are read as doubles and then cast down, so a stored 1.7 becomes 1 and the
        // fraction is dropped.
        setFireDate((long) bundle.getDouble("fireDate", 0));
        setAlarmDate((long) bundle.getDouble("alarmDate", 0));
        setRepeatType(bundle.getString("repeatType", null));
        setRepeat(bundle.getString("repeat", null));
        setAlarmId(bundle.getString("alarmId", null));
        setAlarmType(bundle.getString("alarmType", null));
        setType(bundle.getString("type", null));
        // Falls back to the device's current zone ID, matching the no-arg constructor rather than
        // fromJson.
        setCreatorTimezone(bundle.getString("creatorTimezone", TimeZone.getDefault().getID()));
        setCascadingAlarmInterval((long) bundle.getDouble("cascadingAlarmInterval", 0));
        setRecipientAlarmInterval((long) bundle.getDouble("recipientAlarmInterval", 0));
        setRingtonePath(bundle.getString("ringtonePath", "android.resource://com.norvivia/raw/summer_soft"));
        setVibrate(bundle.getString("vibrate", "true"));
        // The default constant is widened to double for the lookup and cast back to int.
        setVolume((int) bundle.getDouble("volume", DEFAULT_VOLUME));
        setVersion((int) bundle.getDouble("version", 0));
        setRingtoneDuration((long) bundle.getDouble("ringtoneDuration", 60000));
        setAlarmEndDate((long) bundle.getDouble("alarmEndDate", DEFAULT_ALARM_END_DATE));
        setAutoSnooze(bundle.getString("autoSnooze", "true"));
        setRingOnVibrate(bundle.getString("ringOnVibrate", "true"));
        setAnnounceAlarmName(bundle.getString("announceAlarmName", "false"));
        setAutoSnoozeDuration((int) bundle.getDouble("autoSnoozeDuration", DEFAULT_ALARM_AUTO_SNOOZE_DURATION));
        setAutoSnoozeCount((int) bundle.getDouble("autoSnoozeCount", DEFAULT_ALARM_AUTO_SNOOZE_COUNT));
        setPreReminderDuration((long) bundle.getDouble("preReminderDuration", DEFAULT_PRE_REMINDER_DURATION));
    }

    /**
     * get alarm property values as a bundle
     */
    @Override
    public Bundle toBundle() {
        // Writes each value with its own type, long fields via putLong and int fields via putInt,
        // under the same key names that fromBundle reads.
        Bundle resp = new Bundle();
        resp.putInt("notificationID", getNotificationID());
        resp.putString("alarmName", getAlarmName());
        resp.putString("shortAlarmAlert", getShortAlarmAlert());
        resp.putLong("fireDate", getFireDate());
        resp.putLong("alarmDate", getAlarmDate());
        resp.putString("repeatType", getRepeatType());
        resp.putString("repeat", getRepeat());
        resp.putString("alarmId", getAlarmId());
        resp.putString("alarmType", getAlarmType());
        resp.putString("type", getType());
        resp.putString("creatorTimezone", getCreatorTimezone());
        resp.putLong("cascadingAlarmInterval", getCascadingAlarmInterval());
        resp.putLong("recipientAlarmInterval", getRecipientAlarmInterval());
        resp.putString("ringtonePath", getRingtonePath());
        resp.putString("vibrate", getVibrate());
        resp.putInt("volume", getVolume());
        resp.putInt("version", getVersion());
        resp.putLong("ringtoneDuration", getRingtoneDuration());
        resp.putLong("alarmEndDate", getAlarmEndDate());
        resp.putString("autoSnooze", isAutoSnooze());
        resp.putString("ringOnVibrate", getRingOnVibrate());
        resp.putString("announceAlarmName", getAnnounceAlarmName());
        resp.putInt("autoSnoozeDuration", getAutoSnoozeDuration());
        resp.putInt("autoSnoozeCount", getAutoSnoozeCount());
        resp.putLong("preReminderDuration", getPreReminderDuration());
        return resp;
    }

    @Override
    public String computeTitle(Context context) {
        // Picks the 24-hour or 12-hour pattern from the device setting, so the time 19:05 is shown
        // as "19:05" or as "7:05 PM" before the month and day.
        String format = AlarmManagerUtils.is24HourMode(context) ? "H:mm, MMM dd" : "h:mm a, MMM dd";
        // The long is passed as a Number, which DateFormat treats as epoch milliseconds; the
        // English locale fixes the month and AM/PM text, and the zone is the device default.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(getAlarmDate());
    }


    @Override
    public String getActions() {
        // Alarms offer no notification actions, so an empty string is returned.
        return "";
    }

    @Override
    public String getId() {
        // With the default id this returns "63343153"; two alarms that share a notificationID give
        // the same id.
        return Integer.toString(getNotificationID());
    }

    @Override
    public String getMessage() {
        // The alarm's name is the notification body; it may be null after fromJson or fromBundle
        // if no name was present.
        return getAlarmName();
    }

    @Override
    public String getContentAvailable() {
        // Both flags are fixed as "false" for every alarm, whatever its fields hold.
        return "false";
    }

    @Override
    public String getMuteNotification() {
        return "false";
    }

    /**
     * returns the channel id based on notification type
     */
    @Override
    public String getChannelId() {
        // The channel is chosen only from type, so alarms of the same type share a channel.
        return NotificationHandler.getChannelIdFromNotificationType(this.getType());
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no keys, so this write order must match the read order in
        // Alarm(Parcel) value for value; adding a field means adding it at the same place in both.
        dest.writeString(getRepeat());
        dest.writeString(getRepeatType());
        dest.writeString(getAlarmName());
        dest.writeString(getShortAlarmAlert());
        dest.writeString(getAlarmType());
        dest.writeString(getAlarmId());
        dest.writeInt(getNotificationID());
        dest.writeLong(getFireDate());
        dest.writeLong(getAlarmDate());
        dest.writeString(getType());
        dest.writeString(getCreatorTimezone());
        dest.writeLong(getCascadingAlarmInterval());
        dest.writeLong(getRecipientAlarmInterval());
        dest.writeString(getRingtonePath());
        dest.writeString(getVibrate());
        dest.writeInt(getVolume());
        dest.writeInt(getVersion());
        dest.writeLong(getRingtoneDuration());
        dest.writeLong(getAlarmEndDate());
        dest.writeString(isAutoSnooze());
        dest.writeString(getRingOnVibrate());
        dest.writeString(getAnnounceAlarmName());
        dest.writeInt(getAutoSnoozeDuration());
        dest.writeInt(getAutoSnoozeCount());
        dest.writeLong(getPreReminderDuration());
    }

    protected Alarm(Parcel in) {
        // Reads the 25 values in exactly the order writeToParcel wrote them; a mismatch would
        // shift every later value into the wrong field.
        setRepeat(in.readString());
        setRepeatType(in.readString());
        setAlarmName(in.readString());
        setShortAlarmAlert(in.readString());
        setAlarmType(in.readString());
        setAlarmId(in.readString());
        setNotificationID(in.readInt());
        setFireDate(in.readLong());
        setAlarmDate(in.readLong());
        setType(in.readString());
        setCreatorTimezone(in.readString());
        setCascadingAlarmInterval(in.readLong());
        setRecipientAlarmInterval(in.readLong());
        setRingtonePath(in.readString());
        setVibrate(in.readString());
        setVolume(in.readInt());
        setVersion(in.readInt());
        setRingtoneDuration(in.readLong());
        setAlarmEndDate(in.readLong());
        setAutoSnooze(in.readString());
        setRingOnVibrate(in.readString());
        setAnnounceAlarmName(in.readString());
        setAutoSnoozeDuration(in.readInt());
        setAutoSnoozeCount(in.readInt());
        setPreReminderDuration(in.readLong());
    }

    /**
     * Required by Parcelable so that Android can rebuild alarms through the protected Parcel
     * constructor.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            // Returns an array of nulls that the caller fills.
            return new Alarm[size];
        }
    };

    /**
     * Each argument is a value for one attribute that older stored alarms lack. An alarm at
     * version n is given only the attributes later than n, and its existing newer values are kept.
     * Alarms at version 7, the current one, and versions below 0 or above 7 are left untouched.
     */
    public void migrateToCurrentVersionIfNeeded(String ringtonePath, String vibrate, int volume, long ringtoneDuration, long alarmEndDate, String autoSnooze, String ringOnVibrate, String announceAlarmName, int autoSnoozeDuration, int autoSnoozeCount, long preReminderDuration) {
        // Fills in the attributes added after the stored version and marks the alarm as version 7
        if (getVersion() == 0) {
            // A version 0 alarm predates every attribute from ringtonePath onward, so all eleven
            // arguments are applied.
            setRingtonePath(ringtonePath);
            setVibrate(vibrate);
            setVolume(volume);
            setRingtoneDuration(ringtoneDuration);
            setAlarmEndDate(alarmEndDate);
            setAutoSnooze(autoSnooze);
            setRingOnVibrate(ringOnVibrate);
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            // After this the version lies outside 0 to 6 whenever CURRENT_ALARM_VERSION does, so
            // calling again skips every branch.
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 1) {
            // Version 1 keeps its ringtonePath, vibrate and volume and takes the eight later
            // values.
            setRingtoneDuration(ringtoneDuration);
            setAlarmEndDate(alarmEndDate);
            setAutoSnooze(autoSnooze);
            setRingOnVibrate(ringOnVibrate);
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 2) {
            // Version 2 also keeps ringtoneDuration; seven values are applied.
            setAlarmEndDate(alarmEndDate);
            setAutoSnooze(autoSnooze);
            setRingOnVibrate(ringOnVibrate);
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 3) {
            // For example, a version 3 alarm keeps its five settings up to alarmEndDate and takes
            // the six arguments from autoSnooze onward.
            setAutoSnooze(autoSnooze);
            setRingOnVibrate(ringOnVibrate);
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 4) {
            // Version 4 keeps autoSnooze as well; five values are applied.
            setRingOnVibrate(ringOnVibrate);
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 5) {
            // Version 5 takes announceAlarmName and the three newest values.
            setAnnounceAlarmName(announceAlarmName);
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        } else if (getVersion() == 6) {
            // Version 6 lacks only the auto-snooze duration, the auto-snooze count and the
            // pre-reminder duration.
            setAutoSnoozeDuration(autoSnoozeDuration);
            setAutoSnoozeCount(autoSnoozeCount);
            setPreReminderDuration(preReminderDuration);
            setVersion(CURRENT_ALARM_VERSION);
        }
    }

    @Override
    public String toString() {
        // Uses the default locale and zone; five or more E or M letters give the full day and
        // month names.
        DateFormat df = new SimpleDateFormat("EEEEE MMMMM yyyy/MM/dd HH:mm:ss");
        String fireDateStr = df.format(new Date(fireDate));
        String alarmDateStr = df.format(new Date(alarmDate));
        // Only fireDate and alarmDate are shown as dates; the other numbers appear as raw values.
        return "Alarm{" +
                "repeat='" + repeat + '\'' +
                ", repeatType='" + repeatType + '\'' +
                ", alarmName='" + alarmName + '\'' +
                ", shortAlarmAlert='" + shortAlarmAlert + '\'' +
                ", alarmType='" + alarmType + '\'' +
                ", alarmId='" + alarmId + '\'' +
                ", notificationID=" + notificationID +
                ", fireDate=" + fireDateStr +
                ", type='" + type + '\'' +
                ", alarmDate=" + alarmDateStr +
                ", creatorTimezone='" + creatorTimezone +
                ", cascadingAlarmInterval=" + cascadingAlarmInterval +
                ", recipientAlarmInterval=" + recipientAlarmInterval +
                "', ringtonePath=" + ringtonePath +
                "', vibrate=" + vibrate +
                "', volume=" + volume +
                "', version=" + version +
                "', ringtoneDuration=" + ringtoneDuration +
                "', alarmEndDate=" + alarmEndDate +
                "', autoSnooze=" + autoSnooze +
                "', ringOnVibrate=" + ringOnVibrate +
                "', announceAlarmName=" + announceAlarmName +
                "', autoSnoozeDuration=" + autoSnoozeDuration +
                "', autoSnoozeCount=" + autoSnoozeCount +
                "'}";
    }
}
