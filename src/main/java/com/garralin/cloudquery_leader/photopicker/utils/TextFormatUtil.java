package com.garralin.cloudquery_leader.photopicker.utils;

import android.content.Context;

/** Fills a string resource's placeholders with the given values. */
public class TextFormatUtil {

    public static String format(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }
}
