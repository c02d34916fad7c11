/*
 * Static date helpers. isRecent compares a Calendar day with the midnight KEEP_DAYS - 1 days back,
 * and the isSame methods compare two Dates after converting them to Calendars in the default time
 * zone.
 */
package app.fax;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar comparisons for date labels, and the age up to which log zips are kept.
 */
public class RetentionPolicy {
    /**
     * Log zips are kept for 7 days, as long as the daily log files themselves (LogFiles).
     */
    static final int KEEP_DAYS = 7;

    /**
     * True for a day within the last KEEP_DAYS days, today included. Example: on the 10th, a zip of
     * the 4th is recent and one of the 3rd is not.
     */
    public static boolean isRecent(Calendar day) {
        Calendar oldest = Calendar.getInstance();
        oldest.set(Calendar.HOUR_OF_DAY, 0);
        oldest.set(Calendar.MINUTE, 0);
        oldest.set(Calendar.SECOND, 0);
        oldest.set(Calendar.MILLISECOND, 0);
        // Starts at today's midnight and moves back KEEP_DAYS - 1 days. With 7 that is 6 days
        // back, so the window covers today and the six days before it.
        oldest.add(Calendar.DAY_OF_MONTH, 1 - KEEP_DAYS);
        // A day that falls exactly on that oldest midnight still counts as recent.
        return !day.before(oldest);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = toCalendar(date1);
        Calendar cal2 = toCalendar(date2);
        // The year is compared as well, because DAY_OF_YEAR alone would match the same date in
        // different years.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same week of the same year, in the default locale's weeks.
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        Calendar cal1 = toCalendar(date1);
        Calendar cal2 = toCalendar(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        return toCalendar(date1).get(Calendar.YEAR) == toCalendar(date2).get(Calendar.YEAR);
    }

    static Calendar toCalendar(Date date) {
        // Uses the default time zone and locale, so the same Date can fall on different days on
        // different devices.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
