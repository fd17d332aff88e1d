package com.garralin.cloudquery_leader.app;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.List;

/**
 * The bounding box of points (in 1E-6 degrees) and its centre.
 */
public class GeoBound {

    private int left = Integer.MAX_VALUE;
    private int right = Integer.MIN_VALUE;
    private int top = Integer.MIN_VALUE;
    private int bottom = Integer.MAX_VALUE;
    public GeoPoint mGeoCenter;

    public GeoBound(List<GeoPoint> points) {
        for (GeoPoint p : points) {
            left = Math.min(left, p.getLongitudeE6());
            right = Math.max(right, p.getLongitudeE6());
            top = Math.max(top, p.getLatitudeE6());
            bottom = Math.min(bottom, p.getLatitudeE6());
        }
        if (!points.isEmpty()) {
            mGeoCenter = new GeoPoint((top + bottom) / 2, (left + right) / 2);
        }
    }

    /** Westmost longitude. */
    public int getLeft() {
        return left;
    }

    /** Eastmost longitude. */
    public int getRight() {
        return right;
    }

    /** Northmost latitude. */
    public int getTop() {
        return top;
    }

    /** Southmost latitude. */
    public int getBottom() {
        return bottom;
    }
}
