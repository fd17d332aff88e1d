package com.garralin.base.bean;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.List;

/**
 * A group of points and its centre (the mean position); the centre is null for an empty group.
 */
public class GeoPointGroup {

    public final List<GeoPoint> points;
    public final GeoPoint center;

    public GeoPointGroup(List<GeoPoint> points) {
        this.points = points;
        if (points == null || points.isEmpty()) {
            center = null;
        } else {
            long lat = 0;
            long lon = 0;
            for (GeoPoint p : points) {
                lat += p.getLatitudeE6();
                lon += p.getLongitudeE6();
            }
            center = new GeoPoint((int) (lat / points.size()), (int) (lon / points.size()));
        }
    }
}
