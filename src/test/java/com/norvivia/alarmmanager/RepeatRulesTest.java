/*
 * Checks AlarmManagerUtils.getNextAlarm against a fixed wall clock in New York time. Each case
 * sets SystemClock to a given now, builds an Alarm at a given local time and compares the
 * formatted next alarm date. Dates are parsed and printed in the same zone, so month lengths and
 * daylight-saving changes show up directly in the wall-clock text. When no new occurrence is
 * produced, the same Alarm object comes back.
 */
package com.norvivia.alarmmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** The next occurrence of each repeat rule, around month, year and daylight-saving changes. */
@RunWith(RobolectricTestRunner.class)
public class RepeatRulesTest {
    /**
     * US daylight saving starts on 2027-03-14 in this zone, so the March 2027 cases cross it.
     */
    private static final String ZONE = "America/New_York";

    /**
     * Parsed in New York time, so the same local text maps to an epoch value one hour apart in
     * offset on either side of a daylight-saving change.
     */
    private static long at(String date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        return format.parse(date).getTime();
    }

    private static String format(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        return format.format(date);
    }

    /**
     * The fire date is the alarm date plus fireOffset, and a null endDate becomes 0. The other
     * positional arguments are the same for every case.
     */
    private static Alarm alarm(String repeatType, String repeat, String alarmDate, long fireOffset, String endDate)
            throws Exception {
        long date = at(alarmDate);
        return new Alarm(repeat, repeatType, "Gym", "", "Personal", "gym", 1, date + fireOffset, date, "alarm", ZONE,
                0, 0, AlarmManagerConstants.DEFAULT_RINGTONE_PATH, "true", 80, 7, 60000,
                endDate == null ? 0 : at(endDate), "true", "true", "false", 600000, 3, 0);
    }

    /** The next occurrence, the clock standing at now (New York time); the clock only goes forward. */
    private static String next(String now, String repeatType, String repeat, String alarmDate) throws Exception {
        SystemClock.setCurrentTimeMillis(at(now));
        return format(AlarmManagerUtils.getNextAlarm(alarm(repeatType, repeat, alarmDate, 0, null)).getAlarmDate());
    }

    @Test
    public void calendarRepeatsKeepTheDayAndTimeAcrossMonthYearAndDaylightSaving() throws Exception {
        // A fixed 24-hour step from 03-13 07:00 EST would land on 03-14 08:00 EDT; getting 03-15
        // 07:00 shows the wall-clock time is kept across the change.
        assertEquals("2027-03-15 07:00", next("2027-03-14 08:00", "daily", "", "2027-03-13 07:00"));
        assertEquals("2027-03-16 07:00", next("2027-03-14 08:00", "weekly", "", "2027-03-09 07:00"));
        // Friday the 31st at 07:00 has already passed at 08:00, so the next listed day is Monday
        // the 3rd, across the year end.
        assertEquals("2028-01-03 07:00", next("2027-12-31 08:00", "daysOfWeek", "2,4,6", "2027-12-30 07:00"));
        // Monthly from January 31 falls back to February 29 in this leap year, then returns to the
        // 31st in March rather than staying on the 29th.
        assertEquals("2028-02-29 07:00", next("2028-02-01 08:00", "monthly", "", "2028-01-31 07:00"));
        assertEquals("2028-03-31 07:00", next("2028-03-01 08:00", "monthly", "", "2028-01-31 07:00"));
        // Yearly from February 29 lands on February 28 in the non-leap year 2029.
        assertEquals("2029-02-28 07:00", next("2028-03-01 08:00", "yearly", "", "2028-02-29 07:00"));
    }

    @Test
    public void namedRulesFollowTheMonth() throws Exception {
        // Odd days go from the 31st to the 1st, and even days from January 30 skip the odd 31st
        // and 1st to February 2.
        assertEquals("2028-01-01 07:00", next("2027-12-31 08:00", "oddNumberedDays", "", "2027-12-31 07:00"));
        assertEquals("2028-02-02 07:00", next("2028-01-30 08:00", "evenNumberedDays", "", "2028-01-30 07:00"));
        assertEquals("2028-02-29 07:00", next("2028-02-01 08:00", "lastDayOfMonth", "", "2028-01-31 07:00"));
        // The second Tuesday, then a fifth Friday that February lacks.
        assertEquals("2028-02-08 07:00", next("2028-01-12 08:00", "dayOfWeekInMonth", "", "2028-01-11 07:00"));
        // The last Friday of January, the 28th, moves to the last Friday of February, the 25th,
        // even though that is February's fourth.
        assertEquals("2028-02-25 07:00", next("2028-01-29 08:00", "lastDayOfWeekInMonth", "", "2028-01-28 07:00"));
        // March 31, 2028 is a fifth Friday; April and May have only four Fridays, so the next
        // occurrence is June 30.
        assertEquals("2028-06-30 07:00", next("2028-04-01 08:00", "dayOfWeekInMonth", "", "2028-03-31 07:00"));
    }

    @Test
    public void oneOffsEndedRepeatsAndAlarmsAheadStayAsTheyAre() throws Exception {
        // The clock stands at June 10, 08:00 for every case below.
        SystemClock.setCurrentTimeMillis(at("2027-06-10 08:00"));
        Alarm oneOff = alarm("", "", "2027-06-09 07:00", 0, null);
        // A blank repeat type, an unknown one, a daily alarm whose end date falls before its next
        // occurrence on June 11, and an alarm still ahead of now all come back unchanged.
        assertSame(oneOff, AlarmManagerUtils.getNextAlarm(oneOff));
        Alarm unknown = alarm("fortnightly", "", "2027-06-09 07:00", 0, null);
        assertSame(unknown, AlarmManagerUtils.getNextAlarm(unknown));
        Alarm ended = alarm("daily", "", "2027-06-09 07:00", 0, "2027-06-10 12:00");
        assertSame(ended, AlarmManagerUtils.getNextAlarm(ended));
        Alarm ahead = alarm("daily", "", "2027-06-10 09:00", 0, null);
        assertSame(ahead, AlarmManagerUtils.getNextAlarm(ahead));
    }

    @Test
    public void fireDateKeepsItsOffsetFromTheAlarmDate() throws Exception {
        SystemClock.setCurrentTimeMillis(at("2027-06-10 08:00"));
        // The fire date is five minutes after the alarm date, and after the step from June 9 to
        // June 11 the five-minute gap is kept.
        Alarm next = AlarmManagerUtils.getNextAlarm(alarm("daily", "", "2027-06-09 07:00", 5 * 60000, null));
        assertEquals("2027-06-11 07:00", format(next.getAlarmDate()));
        assertEquals(5 * 60000, next.getFireDate() - next.getAlarmDate());
    }
}
