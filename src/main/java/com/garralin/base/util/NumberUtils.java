package com.garralin.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lenient parsing of numbers and texts from server data: a value that is null, empty or not a
 * number gives the caller's default, and the literal text the caller names (usually "null")
 * counts as no value.
 */
public class NumberUtils {

    // ---- numbers ----

    public static double parseDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double toDouble(String s, double def) {
        return parseDouble(s, def);
    }

    public static float parseFloat(String s, float def) {
        if (s == null) {
            return def;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int toInt(String s, int def) {
        return parseInt(s, def);
    }

    public static int parseIntOrDefault(String s, int def) {
        return parseInt(s, def);
    }

    public static long parseLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    public static long toLong(String s, long def) {
        return parseLong(s, def);
    }

    public static long toLong(String s) {
        return parseLong(s, 0L);
    }

    /** Same ordering as Double.compare. */
    public static int compare(double a, double b) {
        return Double.compare(a, b);
    }

    /** Digits only, at least one. */
    public static boolean isNumeric(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A time given as epoch milliseconds, or as "yyyy-MM-dd HH:mm:ss" text; anything else is 0.
     */
    public static long parseTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0L;
        }
        String t = time.trim();
        if (isNumeric(t)) {
            return parseLong(t, 0L);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static long toTimeMillis(String time) {
        return parseTimeMillis(time);
    }

    // ---- texts ----

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static String toStringOrDefault(Object o, String def) {
        return o == null ? def : String.valueOf(o);
    }

    /** The value as text; null or the text nullText gives def. */
    public static String toStringOrDefault(Object o, String nullText, String def) {
        String s = o == null ? null : String.valueOf(o);
        return s == null || s.equals(nullText) ? def : s;
    }

    public static String defaultIfNull(String s, String def) {
        return s == null ? def : s;
    }

    public static String nullToDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String orDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String valueOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String getValueOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String stringOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String getOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String getStringOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    public static String defaultIfEmpty(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }

    /**
     * A value that is null or exactly the text target (a server's literal "null") becomes
     * replacement; any other value is returned as it is.
     */
    public static String replace(String s, String target, String replacement) {
        return s == null || s.equals(target) ? replacement : s;
    }

    public static String replaceString(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceIfEquals(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceIfMatch(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceNullText(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceNullValue(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceValue(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    public static String replaceText(String s, String target, String replacement) {
        return replace(s, target, replacement);
    }

    /** "a,b" split on the separator; null or empty text gives an empty list. */
    public static List<String> splitToList(String s, String separator) {
        if (TextUtils.isEmpty(s)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(s.split(java.util.regex.Pattern.quote(separator))));
    }

    // ---- JSON text that was stored with escaped quotes ----

    /** Turns escaped quotes (\") back into plain quotes; null stays null. */
    public static String formatJson(String json) {
        return json == null ? null : json.replace("\\\"", "\"");
    }

    public static String normalizeJson(String json) {
        return formatJson(json);
    }

    public static String preprocessJson(String json) {
        return formatJson(json);
    }
}
