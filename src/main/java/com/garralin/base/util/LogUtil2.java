package com.garralin.base.util;

import android.util.Log;

/**
 * Logcat front of the base library. Every level goes to logcat under the caller's tag; the
 * several names are the ones the callers use.
 */
public class LogUtil2 {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void write(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable cause) {
        Log.e(tag, String.valueOf(msg), cause);
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        Log.e(tag, String.valueOf(msg), cause);
    }
}
