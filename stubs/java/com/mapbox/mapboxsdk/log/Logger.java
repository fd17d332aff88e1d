// Stand-in for com.mapbox.mapboxsdk.log.Logger of the Mapbox Maps SDK for Android 9.x: the SDK's
// logger, writing to android.util.Log.
package com.mapbox.mapboxsdk.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
