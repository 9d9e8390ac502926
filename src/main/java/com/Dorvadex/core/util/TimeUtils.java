package com.Dorvadex.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic and comparisons on epoch milliseconds.
 */
public class TimeUtils {

    /**
     * A negative value goes back in time.
     */
    public static Date addMillis(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    /**
     * True only when first is strictly later than second.
     */
    public static boolean isAfter(Date first, Date second) {
        return first.getTime() > second.getTime();
    }

    /**
     * True only when first is strictly earlier than second.
     */
    public static boolean isBefore(Date first, Date second) {
        return first.getTime() < second.getTime();
    }

    /**
     * The same minute with seconds and milliseconds set to zero.
     */
    public static Date truncateSeconds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
