package com.garralin.base.util;

import android.location.Location;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.List;

/**
 * Ground distances, bearings, angles and areas of GeoPoints and positions, and the length on a
 * Mercator map that a ground distance takes. Distances are great-circle metres.
 */
public class GeoPointUtils {

    // ---- distances in metres ----

    public static float getDistance(GeoPoint a, GeoPoint b) {
        return Spatialcalculate.toMetersComplete(a, b);
    }

    public static float distance(GeoPoint a, GeoPoint b) {
        return getDistance(a, b);
    }

    /** Between two fixes; NaN when either is missing. */
    public static double distance(Location a, Location b) {
        if (a == null || b == null) {
            return Double.NaN;
        }
        return a.distanceTo(b);
    }

    public static float distanceBetween(GeoPoint a, GeoPoint b) {
        return getDistance(a, b);
    }

    /** Area in square metres of the ring the points make. */
    public static double getArea(List<GeoPoint> ring) {
        return Spatialcalculate.toArea(ring);
    }

    // ---- bearings and angles in degrees ----

    /** Bearing from start to end, clockwise from north, in [0, 360); positions in proj. */
    public static double getAzimuth(Projection proj, MapPos start, MapPos end) {
        return Spatialcalculate.getOrientationInDegree(proj, start, end);
    }

    public static double azimuth(Projection proj, MapPos start, MapPos end) {
        return getAzimuth(proj, start, end);
    }

    public static double getAngle(Projection proj, MapPos start, MapPos end) {
        return getAzimuth(proj, start, end);
    }

    /** The angle at vertex turning from the direction of start to that of end, in [0, 360). */
    public static double getAngle(Projection proj, MapPos vertex, MapPos start, MapPos end) {
        return Spatialcalculate.getAngleInDegree(proj, vertex, start, end);
    }

    // ---- ground distances on a Mercator map ----

    /** The Mercator length of a ground distance at point (it grows with latitude). */
    public static float metersToMapDistance(GeoPoint point, float meters) {
        return Spatialcalculate.getDistOnMap(point, meters);
    }

    public static float metersToPlane(GeoPoint point, float meters) {
        return metersToMapDistance(point, meters);
    }

    public static float metersToMapUnits(GeoPoint point, float meters) {
        return metersToMapDistance(point, meters);
    }

    public static float getProjectedDistance(GeoPoint point, float meters) {
        return metersToMapDistance(point, meters);
    }

    public static float getMapDistance(GeoPoint point, float meters) {
        return metersToMapDistance(point, meters);
    }

    public static float offsetDistance(GeoPoint point, float meters) {
        return metersToMapDistance(point, meters);
    }

    /** The map radius of a position's accuracy circle. */
    public static double accuracyRadius(GeoPoint point, float accuracyMeters) {
        return metersToMapDistance(point, accuracyMeters);
    }

    /** Meters times the map scale (map units per metre, AreaUtil.getScale). */
    public static float toMapDistance(float scale, float meters) {
        return scale * meters;
    }

    public static float calcDistance(float scale, float meters) {
        return toMapDistance(scale, meters);
    }
}
