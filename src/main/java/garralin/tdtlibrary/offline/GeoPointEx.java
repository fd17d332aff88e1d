package garralin.tdtlibrary.offline;

import android.graphics.PointF;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * Conversions between GeoPoint (microdegrees) and degrees.
 */
public class GeoPointEx {
    /** x is the longitude and y the latitude, in degrees. */
    public static GeoPoint Double2GeoPoint(double x, double y) {
        return new GeoPoint((int) Math.round(y * 1e6), (int) Math.round(x * 1e6));
    }

    /** x is the longitude and y the latitude, in degrees. */
    public static GeoPoint PointF2GeoPoint(PointF point) {
        return Double2GeoPoint(point.x, point.y);
    }

    /** The longitude in degrees. */
    public static double getdX(GeoPoint point) {
        return point.getLongitudeE6() / 1e6;
    }

    /** The latitude in degrees. */
    public static double getdY(GeoPoint point) {
        return point.getLatitudeE6() / 1e6;
    }
}
