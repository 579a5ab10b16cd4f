package com.google.android.material.datepicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UTC calendars for the date labels: days are kept at midnight UTC so they compare by date alone.
 */
public final class UtcCalendars {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private UtcCalendars() {
    }

    /** Today's date at midnight UTC. */
    public static Calendar f() {
        Calendar now = Calendar.getInstance();
        Calendar today = g(null);
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return today;
    }

    /** A UTC calendar: a copy of source, or cleared (the epoch) when source is null. */
    public static Calendar g(Calendar source) {
        Calendar calendar = Calendar.getInstance(UTC);
        if (source == null) {
            calendar.clear();
        } else {
            calendar.setTimeInMillis(source.getTimeInMillis());
        }
        return calendar;
    }

    /** The locale's best pattern for the skeleton (such as "MMMd"), reading times in UTC. */
    public static DateFormat b(String skeleton, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale);
        format.setTimeZone(UTC);
        return format;
    }
}
