package com.garralin.base.util;

/**
 * Text helpers; same rules as NumberUtils.
 */
public class StringUtil {

    /** null or exactly target gives replacement; other text stays. */
    public static String replace(String s, String target, String replacement) {
        return NumberUtils.replace(s, target, replacement);
    }

    public static String defaultIfNull(String s, String def) {
        return s == null ? def : s;
    }
}
