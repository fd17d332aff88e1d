package com.garralin.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * The current activity (see ActivityStack) and whether a context can still show UI (see
 * ContextUtil).
 */
public class ActivityUtil {

    public static Activity getTopActivity() {
        return ActivityStack.getCurrentActivity();
    }

    public static Activity getCurrentActivity() {
        return ActivityStack.getCurrentActivity();
    }

    public static boolean isDestroyed(Context context) {
        return ContextUtil.isDestroyed(context);
    }

    public static boolean isFinishing(Context context) {
        return ContextUtil.isDestroyed(context);
    }
}
