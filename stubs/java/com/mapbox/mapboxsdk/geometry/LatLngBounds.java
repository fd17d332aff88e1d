// Stand-in for com.mapbox.mapboxsdk.geometry.LatLngBounds of the Mapbox Maps SDK for Android 9.x (its map
// is a native renderer that can't load here): a box of latitudes and longitudes in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public static LatLngBounds from(double latNorth, double lonEast, double latSouth, double lonWest) {
        return new LatLngBounds(latNorth, lonEast, latSouth, lonWest);
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public double getLatitudeSpan() {
        return Math.abs(latNorth - latSouth);
    }

    public double getLongitudeSpan() {
        return Math.abs(lonEast - lonWest);
    }

    @Override
    public String toString() {
        return "N:" + latNorth + "; E:" + lonEast + "; S:" + latSouth + "; W:" + lonWest;
    }
}
