// Stand-in for com.garralin.mobile.utils.Log of the native map SDK (not available): the SDK's log.
package com.garralin.mobile.utils;

public class Log {
    public static void error(String message) {
        android.util.Log.e("garralin-mobile", message);
    }
}
