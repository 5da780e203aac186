/*
 * Compares dates by calendar day in the default time zone, by setting each one's time to midnight,
 * and formats a date as yyyy-MM-dd.
 */
package app.scan.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for user birthdays.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * Compares today's date with the day of date, in the default time zone.
     *
     * @return a negative number when date is after today, 0 when it is today, positive when it is
     * before today
     */
    public static int compareToToday(Date date) {
        // For a birthday tomorrow, today's midnight is earlier than tomorrow's, so Long.compare
        // returns -1.
        return Long.compare(startOfDay(new Date()), startOfDay(date));
    }

    /**
     * @return the date as "yyyy-MM-dd", or "null" for null
     */
    public static String format(Date date) {
        if (date == null) {
            return "null";
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
