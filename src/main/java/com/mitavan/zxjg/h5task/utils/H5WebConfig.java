package com.mitavan.zxjg.h5task.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * What every task screen sets before its web views exist: no remote debugging of the pages, and
 * (for the main task screen) a hardware-accelerated window for the map pages.
 */
public class H5WebConfig {

    public static void init(Activity activity) {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    public static void attach(Activity activity) {
        init(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
