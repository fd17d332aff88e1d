package com.garralin.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Checks whether a context can still show UI, and status-bar settings of an activity. A context
 * counts as gone when it is null or when the activity it wraps is finishing or destroyed; a
 * context that wraps no activity (the application) counts as alive.
 */
public class ContextUtil {

    /** The activity a context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public static boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isActivityDestroyed(Context context) {
        return isDestroyed(context);
    }

    public static boolean isFinishing(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityFinished(Context context) {
        return isDestroyed(context);
    }

    public static boolean isContextDestroyed(Context context) {
        return isDestroyed(context);
    }

    public static boolean isContextFinishing(Context context) {
        return isDestroyed(context);
    }

    public static boolean isInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isDestroyed(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isDestroyed(context);
    }

    /** A dialog is not shown on a context that is gone. */
    public static boolean shouldSkipDialog(Context context) {
        return isDestroyed(context);
    }

    // ---- status bar ----

    /** Dark status-bar icons on a light bar, or light icons. */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, boolean darkIcons, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setStatusBarMode(activity, darkIcons);
    }

    /** Content drawn under a transparent status bar. */
    public static void setStatusBarTransparent(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, darkIcons, Color.TRANSPARENT);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        setFullScreen(activity, !visible);
    }

    public static void configure(Activity activity, boolean fullScreen) {
        setFullScreen(activity, fullScreen);
    }
}
