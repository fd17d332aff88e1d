package com.mitavan.zxjg.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * What the task SDK shares between its screens: the application context, the activity in front
 * (set by BaseActivity), the web view kept across H5 screens, and whether the developer-mode
 * warning was already shown.
 */
public class AppContext {
    public static Context appContext;
    public static Activity currentActivity;
    public static View savedWebView;
    public static boolean developerModeWarned;
}
