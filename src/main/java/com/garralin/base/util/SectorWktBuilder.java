package com.garralin.base.util;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;

import java.util.Locale;

/**
 * The sector a photo covers: from the camera position, radius kilometres out, spread over the
 * opening angle (degrees) around the azimuth (degrees clockwise from north). Positions are WGS-84
 * (x = longitude, y = latitude); the arc has a point every 2 degrees.
 */
public class SectorWktBuilder {

    private static final double EARTH_RADIUS_KM = 6371.0088;

    /** Apex, arc from left to right, apex again. */
    private static MapPosVector sector(double lon, double lat, double azimuth, double radiusKm, double angle) {
        MapPosVector ring = new MapPosVector();
        MapPos apex = new MapPos(lon, lat);
        ring.add(apex);
        int steps = Math.max(1, (int) Math.ceil(angle / 2));
        double start = azimuth - angle / 2;
        for (int i = 0; i <= steps; i++) {
            double bearing = Math.toRadians(start + angle * i / steps);
            double dLat = radiusKm * Math.cos(bearing) / EARTH_RADIUS_KM;
            double dLon = radiusKm * Math.sin(bearing) / (EARTH_RADIUS_KM * Math.cos(Math.toRadians(lat)));
            ring.add(new MapPos(lon + Math.toDegrees(dLon), lat + Math.toDegrees(dLat)));
        }
        ring.add(apex);
        return ring;
    }

    /** The sector as a WKT polygon. */
    public static String buildSector(double lon, double lat, double azimuth, double radiusKm, double angle) {
        MapPosVector ring = sector(lon, lat, azimuth, radiusKm, angle);
        StringBuilder sb = new StringBuilder("POLYGON((");
        for (int i = 0; i < ring.size(); i++) {
            MapPos p = ring.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append(String.format(Locale.US, "%.7f %.7f", p.getX(), p.getY()));
        }
        return sb.append("))").toString();
    }

    /** The sector as map positions, for a polygon on a WGS-84 layer. */
    public static MapPosVector build(double lon, double lat, float azimuth, double angle, double radiusKm) {
        return sector(lon, lat, azimuth, radiusKm, angle);
    }
}
