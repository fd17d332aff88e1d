package com.garralin.base.util;

/**
 * Logcat under the names some callers use; same behaviour as LogUtil2.
 */
public class LogUtils {

    public static void logDebug(String tag, String msg) {
        LogUtil2.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil2.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil2.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        LogUtil2.error(tag, msg, e);
    }
}
