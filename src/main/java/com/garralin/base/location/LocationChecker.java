package com.garralin.base.location;

import android.location.Location;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Whether the position on the my-location overlay can be used, choosing between the overlay's
 * own fixes and the last AMap fix. Status: 0 usable, 1 too old, 3 none, 4 usable in time but
 * less accurate than maxAccuracy metres. A usable AMap fix is handed to the overlay.
 */
public class LocationChecker {

    /**
     * @param overlay       the my-location overlay
     * @param useOverlayFix whether the overlay's own (GNSS) fixes come first
     * @param lastFix       the last AMap fix, may be null
     * @param maxAge        milliseconds a fix stays usable
     * @param lastFixTime   when lastFix came
     * @param maxAccuracy   metres
     * @param status        receives the status
     */
    public static void checkLocation(MyLocationOverlay overlay, boolean useOverlayFix, Location lastFix,
                                     long maxAge, long lastFixTime, int maxAccuracy, AtomicInteger status) {
        if (overlay == null) {
            status.set(3);
            return;
        }
        status.set(0);
        boolean overlayHasFix = overlay.getGpsPoint() != null && overlay.getGpsPoint().getLatitudeE6() != 0
                && overlay.getGpsPoint().getLongitudeE6() != 0;
        boolean overlayFresh = System.currentTimeMillis() - overlay.getLastFixTime() <= maxAge;
        if (useOverlayFix) {
            if (overlayHasFix && overlayFresh) {
                return;
            }
            if (lastFix != null && !isNearZero(lastFix.getLongitude()) && !isNearZero(lastFix.getLatitude())) {
                // The map shows the latest known point even when it turns out too old.
                overlay.dispatchLocation(lastFix);
                if (System.currentTimeMillis() - lastFixTime <= maxAge) {
                    status.set(lastFix.hasAccuracy() && lastFix.getAccuracy() > maxAccuracy ? 4 : 0);
                } else {
                    status.set(1);
                }
                return;
            }
            if (overlayHasFix) {
                status.set(1);
                return;
            }
        } else if (overlayHasFix) {
            status.set(overlayFresh ? 0 : 1);
            return;
        }
        status.set(3);
    }

    public static void check(MyLocationOverlay overlay, boolean useOverlayFix, Location lastFix,
                             long maxAge, long lastFixTime, int maxAccuracy, AtomicInteger status) {
        checkLocation(overlay, useOverlayFix, lastFix, maxAge, lastFixTime, maxAccuracy, status);
    }

    /** Below 0.00001 degrees, about a metre, a coordinate counts as unset. */
    static boolean isNearZero(double degrees) {
        return Math.abs(degrees) < 0.00001;
    }
}
