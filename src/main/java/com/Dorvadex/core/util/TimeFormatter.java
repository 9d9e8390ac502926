package com.Dorvadex.core.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats dates as short date and medium time in the context's current locale.
 */
public class TimeFormatter {
    private DateFormat format;

    private TimeFormatter(Context context) {
        format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, context.getResources().getConfiguration().locale);
    }

    /**
     * Builds a new formatter on each call, so it follows a locale change and is never shared
     * between threads.
     */
    public static TimeFormatter getInstance(Context context) {
        return new TimeFormatter(context);
    }

    public String formatDateTime(Date date) {
        return format.format(date);
    }
}
