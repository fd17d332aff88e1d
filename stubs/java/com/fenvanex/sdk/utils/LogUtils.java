// Stand-in for the Fenvanex positioning-correction SDK (com.fenvanex.sdk, not served by any registry;
// its service is a native library that signs in to a correction server):
// the SDK's log, written to Android's log.
package com.fenvanex.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "FenvanexSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }
}
