package com.garralin.cloudquery_leader.util;

import android.text.TextUtils;

/**
 * Null-safe reading of texts and numbers kept as text: a null (or a given placeholder such as
 * "null") gives the default; a text that is not a number gives the default.
 */
public class StringUtil {

    public static String getString(String s, String def) {
        return s == null ? def : s;
    }

    /** s, or def when s is null or equals except. */
    public static String getString(String s, String except, String def) {
        return s == null || s.equals(except) ? def : s;
    }

    /** s, or def when s is null or equals except ignoring case. */
    public static String getStringIgnoreCase(String s, String except, String def) {
        return s == null || s.equalsIgnoreCase(except) ? def : s;
    }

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

    public static int getInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static Integer getInt(String s, Integer def) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLong(String s) {
        return getLong(s, 0L);
    }

    public static long getLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double getDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The text with every non-ASCII character (e.g. Chinese file names in a URL) percent-encoded as UTF-8. */
    public static String encodeChinese(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (cp < 0x80) {
                out.append(ch);
            } else {
                for (byte b : ch.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append('%').append(String.format("%02X", b & 0xFF));
                }
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
