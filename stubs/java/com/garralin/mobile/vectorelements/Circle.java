// Stand-in for com.garralin.mobile.vectorelements.Circle of the native map SDK (not available): a
// polygon that approximates a circle of a radius in metres on the ground around a centre.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PolygonStyle;

public class Circle extends Polygon {
    private static final int SEGMENTS = 72;
    private static final double EARTH_RADIUS = 6371008.8;

    /** center in the projection's units, radius in metres. */
    public Circle(MapPos center, double radius, Projection projection, PolygonStyle style) {
        super(ring(center, radius, projection), style);
    }

    private static MapPosVector ring(MapPos center, double radius, Projection projection) {
        MapPos c = projection.toWgs84(center);
        double lat = Math.toRadians(c.getY());
        double lon = Math.toRadians(c.getX());
        double d = radius / EARTH_RADIUS;
        MapPosVector poses = new MapPosVector();
        for (int i = 0; i < SEGMENTS; i++) {
            double bearing = 2 * Math.PI * i / SEGMENTS;
            double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(bearing));
            double lon2 = lon + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
            poses.add(projection.fromWgs84(new MapPos(Math.toDegrees(lon2), Math.toDegrees(lat2))));
        }
        return poses;
    }
}
