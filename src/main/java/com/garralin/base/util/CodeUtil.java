package com.garralin.base.util;

/**
 * Dictionary numbers, which the callers keep as text, as the number the dictionary tables use.
 */
public class CodeUtil {

    public static long getCode(String code) {
        return NumberUtils.parseLong(code, 0L);
    }
}
