package com.garralin.cloudquery_leader.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times in milliseconds shown as text.
 */
public class TimeUtil {

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String stampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String stampToDate(SimpleDateFormat format, long time) {
        return format.format(new Date(time));
    }

    public static String stampToDate(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /** "yyyy-MM-dd" of a time given as milliseconds. */
    public static String stampToDateYear(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd" of a time given as the text of its milliseconds; other text stays as it is. */
    public static String stampToDateYear(String time) {
        try {
            return stampToDateYear(Long.parseLong(time.trim()));
        } catch (RuntimeException e) {
            return time;
        }
    }

    /** A message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" this year, else "yyyy-MM-dd". */
    public static String getDateToString2(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Midnight at the start of the day of time, in the given time zone ("" for the device's). */
    public static long getStartTimeOfDay(long time, String timeZone) {
        Calendar c = Calendar.getInstance(timeZone == null || timeZone.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
