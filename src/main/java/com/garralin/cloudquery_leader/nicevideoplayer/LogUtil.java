/*
 * Static shortcuts that pass debug, info and error messages to LogUtil2, all under the one tag
 * "NiceVideoPlayer".
 */
package com.garralin.cloudquery_leader.nicevideoplayer;

import com.garralin.base.util.LogUtil2;

public class LogUtil {

    private static final String TAG = "NiceVideoPlayer";

    public static void d(String msg) {
        LogUtil2.debug(TAG, msg);
    }

    public static void i(String msg) {
        LogUtil2.info(TAG, msg);
    }

    public static void e(String msg, Throwable s) {
        LogUtil2.error(TAG, msg, s);
    }

}
