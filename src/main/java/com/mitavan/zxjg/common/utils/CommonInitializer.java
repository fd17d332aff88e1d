package com.mitavan.zxjg.common.utils;

import android.app.Activity;

import com.mitavan.zxjg.common.base.AppContext;

/**
 * What the SDK's web views need before they start: the application context and the developer-mode
 * checker.
 */
public class CommonInitializer {
    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        if (AppContext.appContext == null) {
            AppContext.appContext = activity.getApplicationContext();
        }
        DeveloperModeChecker.getInstance().init(activity);
    }
}
