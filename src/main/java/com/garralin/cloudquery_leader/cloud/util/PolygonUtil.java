package com.garralin.cloudquery_leader.cloud.util;

import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;

/**
 * Tests on the polygons that the drawing screens keep as vertex lists.
 */
public class PolygonUtil {

    /** Whether (x, y) lies inside the polygon of the first n vertices (xs, ys); even-odd rule. */
    public static boolean isPointInPolygon(int n, List<Double> xs, List<Double> ys, double x, double y) {
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = xs.get(i), yi = ys.get(i), xj = xs.get(j), yj = ys.get(j);
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Whether the vertices make a simple polygon: at least 3 of them and no crossing edges. */
    public static boolean isValid(List<MapPos> vertices) {
        if (vertices == null || vertices.size() < 3) {
            return false;
        }
        Coordinate[] ring = new Coordinate[vertices.size() + 1];
        for (int i = 0; i < vertices.size(); i++) {
            ring[i] = new Coordinate(vertices.get(i).getX(), vertices.get(i).getY());
        }
        ring[vertices.size()] = ring[0];
        try {
            GeometryFactory factory = new GeometryFactory();
            return factory.createPolygon(factory.createLinearRing(ring), null).isValid();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
