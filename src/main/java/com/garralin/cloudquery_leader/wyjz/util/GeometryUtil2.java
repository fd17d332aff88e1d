package com.garralin.cloudquery_leader.wyjz.util;

import com.garralin.cloudquery_leader.drawing.check.PolygonValidator;
import com.garralin.mobile.core.MapPos;

import java.util.List;

/**
 * 绘制中的图形检查在绘制页面里的名称，检查由 PolygonValidator 完成。
 */
public class GeometryUtil2 {

    private GeometryUtil2() {
    }

    /**
     * 至少三个点且边不自相交的多边形
     */
    public static boolean isValidPolygon(List<MapPos> points) {
        return PolygonValidator.isValidPolygon(points);
    }

    public static boolean isPolygonValid(List<MapPos> points) {
        return PolygonValidator.isValidPolygon(points);
    }

    public static boolean isSimplePolygon(List<MapPos> points) {
        return PolygonValidator.isValidPolygon(points);
    }

    public static boolean isInputPolygonValid(List<MapPos> points) {
        return PolygonValidator.isValidPolygon(points);
    }

    /**
     * 绘制中的顶点(三个以上时按闭合计)边不相交
     */
    public static boolean isNotSelfIntersecting(List<MapPos> points) {
        return PolygonValidator.isValidRing(points);
    }

    /**
     * 折线不自相交
     */
    public static boolean isValidPath(List<MapPos> points) {
        return PolygonValidator.isValidPath(points);
    }

    /**
     * 坐标均为有限值
     */
    public static boolean isValidCoordinates(List<MapPos> points) {
        if (points == null || points.isEmpty()) return false;
        for (MapPos p : points) {
            if (Double.isNaN(p.getX()) || Double.isNaN(p.getY()) || Double.isInfinite(p.getX()) || Double.isInfinite(p.getY())) {
                return false;
            }
        }
        return true;
    }
}
