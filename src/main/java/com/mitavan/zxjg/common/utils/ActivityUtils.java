package com.mitavan.zxjg.common.utils;

import android.os.SystemClock;

/**
 * Guards of the SDK's screens against taps and back presses that come too fast after the last one.
 */
public class ActivityUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;
    private static long lastBackTime;

    /** True when this tap follows the last counted one within half a second. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** A back press counts unless it repeats the last one within half a second. */
    public static synchronized boolean shouldCountBackPress() {
        long now = SystemClock.elapsedRealtime();
        boolean count = now - lastBackTime >= MIN_INTERVAL_MS;
        lastBackTime = now;
        return count;
    }
}
