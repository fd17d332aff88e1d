package com.garralin.cloudquery_leader.util;

import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.mobile.core.MapPos;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;

/** Checks that a drawn shape does not overlap another one (touching edges are allowed). */
public class GeoCheckUtil {
    private static final GeometryFactory FACTORY = new GeometryFactory();

    public static boolean isLegal(GWMultiPolygon polygon, List<MapPos> positions) {
        return polygon == null || isLegal(polygon.getPosList(), positions);
    }

    /** True when the interiors of the two shapes (polygon, line or point by their vertex count) don't meet. */
    public static boolean isLegal(List<MapPos> a, List<MapPos> b) {
        Geometry ga = toGeometry(a);
        Geometry gb = toGeometry(b);
        if (ga == null || gb == null) {
            return true;
        }
        return !ga.relate(gb, "T********");
    }

    private static Geometry toGeometry(List<MapPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        if (positions.size() == 1) {
            return FACTORY.createPoint(new Coordinate(positions.get(0).getX(), positions.get(0).getY()));
        }
        int n = positions.size() >= 3 ? positions.size() + 1 : positions.size();
        Coordinate[] cs = new Coordinate[n];
        for (int i = 0; i < positions.size(); i++) {
            cs[i] = new Coordinate(positions.get(i).getX(), positions.get(i).getY());
        }
        if (n == positions.size()) {
            return FACTORY.createLineString(cs);
        }
        cs[n - 1] = cs[0];
        Geometry polygon = FACTORY.createPolygon(cs);
        return polygon.isValid() ? polygon : polygon.buffer(0);
    }
}
