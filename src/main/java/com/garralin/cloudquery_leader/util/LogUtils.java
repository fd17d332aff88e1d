package com.garralin.cloudquery_leader.util;

import android.util.Log;

/**
 * The system log under a tag.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
