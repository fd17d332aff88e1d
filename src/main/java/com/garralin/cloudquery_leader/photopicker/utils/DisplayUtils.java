package com.garralin.cloudquery_leader.photopicker.utils;

import android.content.Context;

/**
 * Screen width, dp to pixels, and resource strings filled with arguments.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The string resource formatted with the arguments, as String.format does. */
    public static String formatString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }
}
