/*
 * Estimates the ground area covered by a tilted camera photo, as a square around the point the
 * camera looks at. getPhotoRangePosList does the math in planar coordinates. It moves from the
 * photo position along the heading by a distance set by altitude and pitch, then places a square
 * whose half-side comes from altitude and mHeightRefer. The other two methods turn the four
 * corners into GeoPoints or into a map Polygon with the given style.
 */
package com.garralin.cloudquery_leader.app.utils;

import android.content.Context;

import com.garralin.base.util.AreaUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.vectorelements.Polygon;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class PhotoRangeCalculate {
    /**
     * 角度，配置成固定值77°
     */
    public static final int VIEW_OF_ANGEL = 77;

    /**
     * 获取照片可视点位集合结果
     */
    public static List<GeoPoint> getPhotoRangePoints(Projection proj, double altitude, double horizontalAngle, double pitch, double mHeightRefer,
                                                     double photoLongtitude, double photoLatitude, boolean shouldReturnEmpty) {
        List<MapPos> mapPosList = getPhotoRangePosList(proj, altitude, horizontalAngle, pitch, mHeightRefer, photoLongtitude, photoLatitude, shouldReturnEmpty);

        // null means the pitch was not below horizontal; with shouldReturnEmpty the result is an
        // empty list instead.
        if (mapPosList == null) return null;

        List<GeoPoint> pointList = new ArrayList<>();
        for (MapPos pos : mapPosList) pointList.add(AreaUtil.planePosToGeoPoint(pos));
        return pointList;
    }


    /**
     * 获取照片可视范围面
     */
    public static Polygon getPhotoRangePolygon(Context context, Projection proj, double altitude, double horizontalAngle,
                                               double pitch, double mHeightRefer, double photoLongtitude, double photoLatitude, PolygonStyle polygonStyle) {
        List<MapPos> mapPosList = getPhotoRangePosList(proj, altitude, horizontalAngle, pitch, mHeightRefer, photoLongtitude, photoLatitude, false);

        // A polygon needs at least three corners. shouldReturnEmpty is false here, so any non-null
        // list has four.
        if (mapPosList == null || mapPosList.size() < 3) return null;

        MapPosVector posVector = new MapPosVector();
        for (MapPos pos : mapPosList) {
            posVector.add(AreaUtil.wgs84ToMap(proj, AreaUtil.convertMapPos(pos)));
        }
        Polygon polygon = new Polygon(posVector, polygonStyle);
        return polygon;
    }

    // 根据返回的半径 及中点，获取最小外切正方形范围
    public static List<MapPos> getPhotoRangePosList(Projection proj, double altitude, double horizontalAngle, double pitch, double mHeightRefer,
                                                    double photoLongtitude, double photoLatitude, boolean shouldReturnEmpty) {
        // A level or upward pitch never meets the ground, so there is no footprint.
        if (pitch >= 0) {
            return null;
        }
        // GeoPoint takes latitude then longitude as integer microdegrees, and the cast truncates:
        // 30.1234567 becomes 30123456.
        MapPos center = AreaUtil.geoPointToMercator(new GeoPoint((int)(photoLatitude * 1e6), (int)(photoLongtitude * 1e6)));
        double range;
        double offsetX;
        double offsetY;
        if (pitch == -90) {
            range = 0;
            offsetX = 0;
            offsetY = 0;
        } else {
            // The ground distance to the look point is altitude / tan(|pitch|). For example,
            // altitude 100 with pitch -45 gives range 100. Heading 90 then gives offsetX 100 and
            // offsetY about 0, while heading 0 moves 100 along +Y.
            range = altitude / Math.tan(Math.abs(Math.toRadians(pitch)));
            offsetX = Math.sin(Math.toRadians(horizontalAngle)) * (range);
            offsetY = Math.cos(Math.toRadians(horizontalAngle)) * (range);
        }
        MapPos targetPos = new MapPos(center.getX() + offsetX, center.getY() + offsetY);
        AreaUtil.mapPosToGeoPoint(targetPos);
        // This is half the square's side. For example, altitude 100 with mHeightRefer 90 gives
        // tan(45°) × 100 = 100, a square 200 units wide.
        double radius = Math.tan(Math.toRadians(mHeightRefer / 2.0)) * altitude;

        List<MapPos> mapPosList = new ArrayList<>();

        // The early return happens after the math, so callers get a non-null empty list rather
        // than null.
        if (shouldReturnEmpty) {
            return mapPosList;
        }

        // 记录正方形四点坐标，按左上、右上、右下、左下顺序加入
        MapPos topRight = new MapPos(targetPos.getX() + radius, targetPos.getY() + radius);
        MapPos bottomRight = new MapPos(targetPos.getX() + radius, targetPos.getY() - radius);
        MapPos topLeft = new MapPos(targetPos.getX() - radius, targetPos.getY() + radius);
        MapPos bottomLeft = new MapPos(targetPos.getX() - radius, targetPos.getY() - radius);

        mapPosList.add(topLeft);
        mapPosList.add(topRight);
        mapPosList.add(bottomRight);
        mapPosList.add(bottomLeft);

        return mapPosList;
    }
}
