/*
 * Works out a GPS status code for the own-location overlay and writes it into the given
 * AtomicInteger, feeding the latest fix into the overlay when the overlay's own position is out of
 * date. A status of 0 is written first, so each early return that sets nothing else leaves the
 * status at 0. A usable fix within the time limit gives 0, or 4 when its reported accuracy is
 * larger than the threshold. A stale position gives 1, and having no usable position at all gives
 * 3.
 */
package com.garralin.cloudquery_leader.tracking;

import android.location.Location;

import java.util.concurrent.atomic.AtomicInteger;

public class LocationFixHelper {

    /**
     * 根据定位模式和最近一次定位结果更新GPS状态。
     * 状态值：0 正常，1 超时，3 无效，4 精度超出阈值。
     *
     * @param myLocationOverlay      tdt
     * @param isGpsFixed             当前定位模式是否为GPS
     * @param locLastFix             当前最新的GPS定位信息，虽然是最新，但是未必是有效的
     * @param gpsTimestampLimit      定位有效时长
     * @param lastGpsFixTime         上次GPS定位时间
     * @param maxDistance            精度阈值
     * @param currGpsStatusContianer 写入GPS状态
     */
    public static void updateFixStatus(MyLocationOverlay myLocationOverlay, boolean isGpsFixed,
                                       Location locLastFix, long gpsTimestampLimit, long lastGpsFixTime, int maxDistance, AtomicInteger currGpsStatusContianer) {

        // With no overlay the status is set to 3 right away, so the container must not be null
        // here.
        if (myLocationOverlay == null) {
            currGpsStatusContianer.set(3);
            return;
        }

        if (currGpsStatusContianer != null) {
            currGpsStatusContianer.set(0);
        }
        // GPS mode. The overlay counts as having a point only if both E6 coordinates are non-zero.
        if (isGpsFixed) {
            // 本地已有定位信息
            if (myLocationOverlay.getPoint() != null && myLocationOverlay.getPoint().getLatitudeE6() != 0 && myLocationOverlay.getPoint().getLongitudeE6() != 0) {
                // 时限内本地定位一直有更新，直接返回
                if (System.currentTimeMillis() - myLocationOverlay.getLastGarralinFixTime() <= gpsTimestampLimit) {
                    // The overlay was updated within the limit, so the 0 written above stands.
                    return;
                }
                // Only a fix whose longitude and latitude are both at least 0.00001 degrees away
                // from zero is pushed into the overlay.
                if (locLastFix != null && !isNearZero(locLastFix.getLongitude()) && !isNearZero(locLastFix.getLatitude())) {
                    myLocationOverlay.onGarralinLocation(locLastFix);
                    if (System.currentTimeMillis() - lastGpsFixTime <= gpsTimestampLimit) {
                        // Example: a fix with 35 m accuracy and maxDistance 20 gives 4. A fix that
                        // reports no accuracy is never rated 4.
                        if (locLastFix.hasAccuracy() && locLastFix.getAccuracy() > maxDistance) {
                            currGpsStatusContianer.set(4);
                            return;
                        }
                        currGpsStatusContianer.set(0);
                        return;
                    }
                }
                // The overlay point is stale, and the last fix is missing, near zero or older than
                // the limit.
                currGpsStatusContianer.set(1);
                return;
            }
            // 没有本地定位，使用GPS定位
            if (locLastFix != null && !isNearZero(locLastFix.getLongitude()) && !isNearZero(locLastFix.getLatitude())) {
                // The overlay has no point, so the fix is used even if it turns out to be stale.
                // It is fed to the overlay before its age is checked.
                myLocationOverlay.onGarralinLocation(locLastFix);
                if (System.currentTimeMillis() - lastGpsFixTime <= gpsTimestampLimit) {
                    if (locLastFix.hasAccuracy() && locLastFix.getAccuracy() > maxDistance) {
                        currGpsStatusContianer.set(4);
                        return;
                    }
                    currGpsStatusContianer.set(0);
                    return;
                }
                currGpsStatusContianer.set(1);
                return;
            }
        } else if (myLocationOverlay.getPoint() != null && myLocationOverlay.getPoint().getLatitudeE6() != 0 && myLocationOverlay.getPoint().getLongitudeE6() != 0) {
            // Not in GPS mode: only how recent the overlay's own update is matters, and locLastFix
            // is ignored.
            if (System.currentTimeMillis() - myLocationOverlay.getLastGarralinFixTime() <= gpsTimestampLimit) {
                return;
            }
            currGpsStatusContianer.set(1);
            return;
        }
        // Reached when there is no overlay point and, in GPS mode, no usable fix either.
        currGpsStatusContianer.set(3);
    }

    /**
     * True when the absolute value is below 0.00001. For example, 0.000005 is true and 0.0001 is
     * false.
     */
    static boolean isNearZero(double numberLat) {
        if (Math.abs(numberLat) < 0.00001) {
            return true;
        }
        return false;
    }
}
