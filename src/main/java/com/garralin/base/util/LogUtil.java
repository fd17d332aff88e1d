package com.garralin.base.util;

/**
 * Logcat under the name some callers use; same behaviour as LogUtil2.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        LogUtil2.log(tag, msg);
    }
}
