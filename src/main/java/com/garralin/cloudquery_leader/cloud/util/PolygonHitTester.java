package com.garralin.cloudquery_leader.cloud.util;

import java.util.List;

/**
 * The point-in-polygon test of the drawing screens (see PolygonUtil).
 */
public class PolygonHitTester {
    public static boolean contains(int n, List<Double> xs, List<Double> ys, double x, double y) {
        return PolygonUtil.isPointInPolygon(n, xs, ys, x, y);
    }
}
