package com.garralin.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and parsing of times (epoch milliseconds) and the starts and ends of the current
 * day, week (Monday first), month and year. Text that can't be parsed gives 0.
 */
public class DateUtils2 {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private static String pattern(String p, long millis) {
        return new SimpleDateFormat(p, Locale.CHINA).format(new Date(millis));
    }

    // ---- format ----

    public static String formatTime(long millis) {
        return pattern(DATE_TIME, millis);
    }

    public static String formatTime(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatTime(DateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return pattern(DATE_TIME, millis);
    }

    public static String format(long millis) {
        return pattern(DATE_TIME, millis);
    }

    public static String format(String pattern, long millis) {
        return pattern(pattern, millis);
    }

    /** A time given as epoch-millisecond text; text that is no number formats as 0. */
    public static String format(String pattern, String millis) {
        return pattern(pattern, NumberUtils.parseLong(millis, 0L));
    }

    public static String format(DateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    public static String formatDate(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatDate(DateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    public static String getDateString(long millis) {
        return pattern(DATE, millis);
    }

    // ---- parse ----

    public static long parse(DateFormat format, String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static long parseTime(DateFormat format, String text) {
        return parse(format, text);
    }

    public static long parseToMillis(DateFormat format, String text) {
        return parse(format, text);
    }

    // ---- now and ranges ----

    public static Date now() {
        return new Date();
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    private static Calendar startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The last millisecond before the start given plus one unit of field. */
    private static Date endAfter(Calendar start, int field) {
        start.add(field, 1);
        start.add(Calendar.MILLISECOND, -1);
        return start.getTime();
    }

    private static Calendar startOfWeek() {
        Calendar c = startOfToday();
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    private static Calendar startOfMonth() {
        Calendar c = startOfToday();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c;
    }

    private static Calendar startOfYear() {
        Calendar c = startOfMonth();
        c.set(Calendar.MONTH, Calendar.JANUARY);
        return c;
    }

    public static Date getTodayStartDate() {
        return startOfToday().getTime();
    }

    public static Date getWeekStart() {
        return startOfWeek().getTime();
    }

    public static Date getWeekStartDate() {
        return getWeekStart();
    }

    public static Date getWeekEnd() {
        return endAfter(startOfWeek(), Calendar.WEEK_OF_YEAR);
    }

    public static Date getMonthStart() {
        return startOfMonth().getTime();
    }

    public static Date getMonthStartDate() {
        return getMonthStart();
    }

    public static Date getMonthEnd() {
        return endAfter(startOfMonth(), Calendar.MONTH);
    }

    public static Date getYearStart() {
        return startOfYear().getTime();
    }

    public static Date getYearEnd() {
        return endAfter(startOfYear(), Calendar.YEAR);
    }
}
