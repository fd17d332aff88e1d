package com.garralin.base.util;

import android.content.Context;

/**
 * Network check under the name some callers use; same behaviour as NetworkUtil2.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil2.isNetworkAvailable(context);
    }
}
