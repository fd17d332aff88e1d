package com.garralin.cloudquery_leader.drawing.check;

import com.garralin.mobile.core.MapPos;

import java.util.List;

/**
 * 绘制图形的合法性检查：点数足够、坐标有效、边不自相交。
 */
public class PolygonValidator {

    private PolygonValidator() {
    }

    /**
     * 至少三个不重合的点，坐标均为有限值。
     */
    public static boolean isValidPointList(List<MapPos> points) {
        if (points == null || points.size() < 3) return false;
        for (MapPos p : points) {
            if (p == null || Double.isNaN(p.getX()) || Double.isNaN(p.getY())
                    || Double.isInfinite(p.getX()) || Double.isInfinite(p.getY())) return false;
        }
        for (int i = 1; i < points.size(); i++) {
            if (!same(points.get(0), points.get(i))) {
                for (int j = i + 1; j < points.size(); j++) {
                    if (!same(points.get(0), points.get(j)) && !same(points.get(i), points.get(j))) return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 首尾相连的环不自相交(任意两条不相邻的边不相交)。
     */
    public static boolean isValidRing(List<MapPos> points) {
        if (points == null) return false;
        int n = points.size();
        if (n > 1 && same(points.get(0), points.get(n - 1))) n--;
        if (n < 3) return true;
        for (int i = 0; i < n; i++) {
            MapPos a1 = points.get(i), a2 = points.get((i + 1) % n);
            for (int j = i + 1; j < n; j++) {
                if (j == i + 1 || (i == 0 && j == n - 1)) continue;
                MapPos b1 = points.get(j), b2 = points.get((j + 1) % n);
                if (segmentsIntersect(a1, a2, b1, b2)) return false;
            }
        }
        return true;
    }

    /**
     * 折线(不闭合)不自相交。
     */
    public static boolean isValidPath(List<MapPos> points) {
        if (points == null) return false;
        int n = points.size();
        for (int i = 0; i + 1 < n; i++) {
            for (int j = i + 2; j + 1 < n; j++) {
                if (segmentsIntersect(points.get(i), points.get(i + 1), points.get(j), points.get(j + 1))) return false;
            }
        }
        return true;
    }

    /**
     * 合法的多边形：点列合法且环不自相交。
     */
    public static boolean isValidPolygon(List<MapPos> points) {
        return isValidPointList(points) && isValidRing(points);
    }

    public static boolean isValid(List<MapPos> points) {
        return isValidPolygon(points);
    }

    public static boolean isLegal(List<MapPos> points) {
        return isValidPolygon(points);
    }

    private static boolean same(MapPos a, MapPos b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }

    private static double cross(MapPos o, MapPos a, MapPos b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }

    private static boolean onSegment(MapPos p, MapPos q, MapPos r) {
        return Math.min(p.getX(), r.getX()) <= q.getX() && q.getX() <= Math.max(p.getX(), r.getX())
                && Math.min(p.getY(), r.getY()) <= q.getY() && q.getY() <= Math.max(p.getY(), r.getY());
    }

    /**
     * 线段 p1p2 与 q1q2 相交(含端点接触与共线重叠)。
     */
    static boolean segmentsIntersect(MapPos p1, MapPos p2, MapPos q1, MapPos q2) {
        double d1 = cross(q1, q2, p1), d2 = cross(q1, q2, p2);
        double d3 = cross(p1, p2, q1), d4 = cross(p1, p2, q2);
        if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) return true;
        return (d1 == 0 && onSegment(q1, p1, q2)) || (d2 == 0 && onSegment(q1, p2, q2))
                || (d3 == 0 && onSegment(p1, q1, p2)) || (d4 == 0 && onSegment(p1, q2, p2));
    }
}
