package com.garralin.cloudquery_leader.photopicker.utils;

import android.content.Context;

/** Screen sizes, dp conversion and string formatting for the photo picker's screens. */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The string resource with its placeholders filled. */
    public static String formatString(Context context, int resId, Object... args) {
        return TextFormatUtil.format(context, resId, args);
    }
}
