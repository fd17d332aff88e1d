package com.garralin.base.util;

/**
 * Lenient number parsing; same behaviour as NumberUtils.
 */
public class ParseUtil {

    public static double toDouble(String s, double def) {
        return NumberUtils.parseDouble(s, def);
    }
}
