package util;

import android.os.SystemClock;

/** Tells a second tap that comes too soon after the last one (within a second). */
public final class ClickUtils {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClick;

    private ClickUtils() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < MIN_INTERVAL_MS;
        if (!fast) {
            lastClick = now;
        }
        return fast;
    }
}
