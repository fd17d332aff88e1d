package com.garralin.base.util;

import android.app.Activity;

/**
 * Adds an activity to, or takes it from, the ActivityStack.
 */
public class ActivityRegistry {

    public static void register(Activity activity) {
        ActivityStack.register(activity);
    }

    public static void unregister(Activity activity) {
        ActivityStack.unregister(activity);
    }
}
