package com.seldenix.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The backend sends its timestamps as "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd")
 * and takes dates such as the date of birth as "yyyy-MM-dd"; the screens show "dd MMM yyyy" and
 * "dd MMM yyyy, hh:mm a". A server string that parses in neither form is shown as it came.
 */
public class DateUtils {

    /**
     * Parsing and formatting use Locale.ENGLISH, so month names, AM/PM and digits do not follow
     * the device locale. Times are read and shown in the device's default time zone.
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String DISPLAY_DATE = "dd MMM yyyy";
    private static final String DISPLAY_DATE_TIME = "dd MMM yyyy, hh:mm a";
    private static final String DISPLAY_TIME = "hh:mm a";

    /**
     * A picked date in the form the API takes.
     */
    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe.
        return new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).format(date);
    }

    /**
     * A server timestamp as a date for display.
     */
    public static String formatDate(String serverDate) {
        Date date = parseDate(serverDate);
        if (date == null) {
            return serverDate;
        }
        return new SimpleDateFormat(DISPLAY_DATE, Locale.ENGLISH).format(date);
    }

    /**
     * A server timestamp as date and time for display.
     */
    public static String formatDateTime(String serverDate) {
        Date date = parseDate(serverDate);
        if (date == null) {
            return serverDate;
        }
        return new SimpleDateFormat(DISPLAY_DATE_TIME, Locale.ENGLISH).format(date);
    }

    /**
     * An item's start time, given as hours and minutes in one number (HHmm, e.g. 1830), as a
     * clock time such as "06:30 PM".
     */
    public static String formatTime(int time) {
        // The date part is today's date; only the hour and minute are replaced.
        Calendar calendar = Calendar.getInstance();
        // For example, 1830 gives hour 18 and minute 30, shown as "06:30 PM"; 945 gives "09:45
        // AM". Calendar is lenient, so 2460 rolls over to "01:00 AM".
        calendar.set(Calendar.HOUR_OF_DAY, time / 100);
        calendar.set(Calendar.MINUTE, time % 100);
        return new SimpleDateFormat(DISPLAY_TIME, Locale.ENGLISH).format(calendar.getTime());
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DISPLAY_DATE_TIME, Locale.ENGLISH).format(getCurrentDate());
    }

    /**
     * Parses a server timestamp, with or without its time part; null when it parses in neither.
     */
    public static Date parseDate(String serverDate) {
        // A null string returns null here instead of reaching parse.
        if (serverDate == null) {
            return null;
        }
        try {
            // The date-time form must be tried first. Parsing "yyyy-MM-dd" alone would accept the
            // start of a full timestamp and drop its time.
            return new SimpleDateFormat(SERVER_DATE_TIME, Locale.ENGLISH).parse(serverDate);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(serverDate);
            } catch (ParseException e2) {
                return null;
            }
        }
    }

    /**
     * Milliseconds from the first date to the second; 0 when either is missing.
     */
    public static long getDifferenceInMillis(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        // The result is negative when to is before from.
        return to.getTime() - from.getTime();
    }
}
