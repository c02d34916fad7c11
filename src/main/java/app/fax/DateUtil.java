/*
 * Date helpers for three jobs: fixed-pattern timestamps, time offsets applied through a Calendar
 * in the default zone, and localized text through Android's DateUtils. formatRelativeDate compares
 * a date with the current time through RetentionPolicy's same-day, same-week and same-year checks
 * to decide how much of the date to show.
 */
package app.fax;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateUtil {

    /**
     * Gives 14 digits from year down to 24-hour seconds with no separators, so these strings sort
     * in time order; WebPdfGenerator uses it for default PDF names.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Eight-digit year, month and day form of the same pattern.
     */
    static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * The Calendar uses the default time zone and locale, so the add helpers below roll fields the
     * way local clock time does.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String formatTimestamp(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Calendar.add carries overflow into larger fields, so adding 1500 ms at second 59.000 lands
     * on the next minute at 00.500; negative offsets go back.
     */
    public static Date addMillis(Date date, int offsetMillis) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.MILLISECOND, offsetMillis);
        return calendar.getTime();
    }

    public static Date addMinutes(Date date, int offsetMinutes) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.MINUTE, offsetMinutes);
        return calendar.getTime();
    }

    public static Date addSeconds(Date date, int offsetSeconds) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.SECOND, offsetSeconds);
        return calendar.getTime();
    }

    /**
     * The multiplication is done in long, so 90 seconds becomes 90000 ms and large second counts
     * do not overflow int.
     */
    public static Date fromUnixSeconds(long unixSeconds) {
        return new Date(unixSeconds * 1000);
    }

    /**
     * Shows the date with its year and no time of day.
     */
    public static String formatDateRange(Context context, Date date, String tzId) {
        return formatDateRangeWithFlags(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, tzId);
    }

    /**
     * Start and end are the same instant, so DateUtils formats a single moment instead of a span,
     * shown in the zone tzId names. A new Formatter over a fresh builder keeps separate calls from
     * sharing output.
     */
    public static String formatDateRangeWithFlags(Context context, Date date, int flags, String tzId) {
        // formatDateRange(Context, Formatter, long startMillis, long endMillis, int flags, String timeZone)
        long millis = date.getTime();

        StringBuilder sb = new StringBuilder(50);
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        return android.text.format.DateUtils.formatDateRange(context, formatter, millis, millis, flags, tzId).toString();
    }

    /**
     * Unlike the range methods, this takes no zone argument, so the result is in the device's
     * default zone, with abbreviated fields.
     */
    public static String formatDateTime(Context context, Date date) {
        long millis = date.getTime();
        return android.text.format.DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatDateRangeFull(Context context, Date date, String tzId) {
        return formatDateRangeWithFlags(context, date,
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME, tzId);
    }

    /**
     * The checks run from the narrowest to the widest. A date today shows only its time. A date
     * earlier this week or this year shows the date without the year. Any other date shows both
     * date and year.
     */
    public static String formatRelativeDate(Context context, Date date) {
        Date now = new Date();

        if (RetentionPolicy.isSameDay(date, now)) {
            return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        } else if (RetentionPolicy.isSameWeek(date, now)) {
            return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        } else if (RetentionPolicy.isSameYear(date, now)) {
            return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        } else {
            return android.text.format.DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }
}
