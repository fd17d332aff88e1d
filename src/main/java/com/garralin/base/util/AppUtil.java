package com.garralin.base.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The application context, wherever the caller has none at hand.
 */
public class AppUtil {

    public static Context getContext() {
        return Utils.getApp();
    }
}
