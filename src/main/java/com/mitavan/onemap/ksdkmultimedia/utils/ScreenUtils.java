package com.mitavan.onemap.ksdkmultimedia.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Fits a task screen to the device: the page resizes above the soft keyboard instead of being
 * covered by it.
 */
public class ScreenUtils {
    public static void adapt(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
