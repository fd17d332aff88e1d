// Stand-in for the China Mobile high-precision positioning SDK (com.cmcc.sy.hap, not served by any
// registry; a native positioning service): the SDK's log, written to Android's log.
package com.cmcc.sy.hap.inner;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "cmccSdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
