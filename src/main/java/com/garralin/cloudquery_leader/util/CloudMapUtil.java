/*
 * Turns stored shapes into JTS geometries and then into map values: area, vertex lists as
 * GeoPoint, and a center point. Mission and Gallery shape strings pass through WktUtils.toWkt and
 * a WKTReader, CloudService shapes are already WKB bytes, and the center methods convert strings
 * with WktUtils.toWkbBytes before a WKBReader. GeoPoints carry latitude and longitude as int
 * millionths of a degree, taken from coordinate y and x. A missing or unparsable shape gives 0 or
 * null instead of an exception.
 */
package com.garralin.cloudquery_leader.util;

import android.text.TextUtils;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CloudMapUtil {
    /**
     * Area of the mission shape as computed by AreaUtil.getArea; a null mission, an empty shape
     * and an unparsable one all give 0, so callers cannot tell them apart.
     */
    public static double getArea(Mission mission) {
        if (mission == null || TextUtils.isEmpty(mission.shape)) {
            return 0;
        }
        WKTReader reader = new WKTReader();
        Geometry geometry;
        try {
            geometry = reader.read(WktUtils.toWkt(mission.shape));
        } catch (Exception ex) {
            return 0;
        }
        return AreaUtil.getArea(geometry);
    }

    /**
     * Vertices of the mission shape via AreaUtil.toGeoPointList, or null when there is no shape or
     * it fails to parse.
     */
    public static ArrayList<GeoPoint> getGeoPointList(Mission mission) {
        if (mission == null || TextUtils.isEmpty(mission.shape)) {
            return null;
        }
        WKTReader reader = new WKTReader();
        Geometry geometry;
        try {
            geometry = reader.read(WktUtils.toWkt(mission.shape));
        } catch (Exception ex) {
            return null;
        }
        return AreaUtil.toGeoPointList(geometry);
    }

    public static ArrayList<GeoPoint> getGeoPointList(Gallery gallery) {
        if (gallery == null || (TextUtils.isEmpty(gallery.getShape())  && TextUtils.isEmpty(gallery.getShape1()))) {
            return null;
        }
        // getShape wins and getShape1 is only a fallback here, the reverse of
        // getCenterPoint(Gallery).
        String shapeStr = "";
        if (!TextUtils.isEmpty(gallery.getShape())) {
            shapeStr = gallery.getShape();
        } else {
            shapeStr = gallery.getShape1();
        }
        WKTReader reader = new WKTReader();
        Geometry geometry;
        try {
            geometry = reader.read(WktUtils.toWkt(shapeStr));
        } catch (Exception ex) {
            return null;
        }
        return AreaUtil.toGeoPointList(geometry);
    }

    public static ArrayList<GeoPoint> getGeoPointList(CloudService cloudService) {
        if (cloudService == null) {
            return null;
        }
        if (cloudService.shape == null || cloudService.shape.length == 0) {
            return null;
        }
        // The shape field already holds WKB, so no text conversion comes first; an empty array is
        // treated like null.
        WKBReader reader = new WKBReader();
        Geometry geometry;
        try {
            geometry = reader.read(cloudService.shape);
        } catch (Exception ex) {
            return null;
        }
        return AreaUtil.toGeoPointList(geometry);
    }

    /**
     * Center of a task parcel: the mean of its collected vertices in E6 units, or null when it has
     * no usable shape or the shape fails to parse.
     */
    public static GeoPoint getCenterPoint(ConfigTaskTuban tuban) {
        if (tuban == null) {
            return  null;
        }
        String strShape = "";
        String strShape1 = "";
        List<TaskField> list = tuban.getTaskFields();
        // Scans all fields for the two shape columns; if a name repeats, the last one seen wins.
        for (TaskField taskField : list) {
            if ("f_shape".equals(taskField.f_fieldname)) {
                strShape = taskField.getStrValue();
                continue;
            }
            if ("f_shape1".equals(taskField.f_fieldname)) {
                strShape1 = taskField.getStrValue();
                continue;
            }
        }
        // f_shape1 takes priority; f_shape is used only when f_shape1 is null or empty.
        String strUseShape = strShape1;
        if (strUseShape == null || strUseShape.equals("")) {
            strUseShape = strShape;
        }
        if (strUseShape == null || strUseShape.equals("")) {
            return null;
        }
        byte[] buffer = WktUtils.toWkbBytes(strUseShape);
        // Any exception while decoding the converted buffer lands in the catch below and returns
        // null.
        WKBReader reader = new WKBReader();
        Geometry geometry;
        try {
            geometry = reader.read(buffer);
            if(geometry == null){
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
        ArrayList<GeoPoint> pts = new ArrayList<>();
        String strType = geometry.getGeometryType();
        // Polygons contribute the exterior ring followed by every interior ring, so hole vertices
        // pull the mean too.
        if (strType.equalsIgnoreCase("Polygon")) {
            Polygon polygon = (Polygon) geometry;
            Coordinate[] corArray = polygon.getExteriorRing().getCoordinates();
            Coordinate cor;
            for (int i = 0; i < corArray.length; i++) {
                cor = corArray[i];
                // Degrees scale by 1E6 and the cast truncates toward zero: y 39.9071234 gives
                // latitude 39907123, x 116.3912345 gives longitude 116391234.
                pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
            }
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                Coordinate[] coords = polygon.getInteriorRingN(i).getCoordinates();
                for (int j = 0; j < coords.length; j++) {
                    cor = coords[j];
                    pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
                }
            }
        }
        else if (strType.equalsIgnoreCase("MultiPolygon")) {
            MultiPolygon mutillgonObj = (MultiPolygon) geometry;
            int nTargetNum = mutillgonObj.getNumGeometries();
            // Each member polygon's points come from AreaUtil.getPolygonPointList and are appended
            // in member order.
            for (int i = 0; i < nTargetNum; i++) {
                Geometry one = mutillgonObj.getGeometryN(i);
                ArrayList<GeoPoint> pts2 = AreaUtil.getPolygonPointList(one);
                pts.addAll(pts2);
            }
        }
        else {
            // Any other geometry type, such as a point or line, uses all of its coordinates; one
            // with none yields null.
            Coordinate[] corArray = geometry.getCoordinates();
            if (corArray == null || corArray.length <= 0) {
                return null;
            }
            Coordinate cor;
            for (int i = 0; i < corArray.length; i++) {
                cor = corArray[i];
                pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
            }
        }
        if (CollectionUtils2.isNotEmpty(pts)) {
            // Sums are long because adding many E6 values near 180000000 would overflow int; the
            // mean fits back in an int. Integer division truncates: latitudes 39907123 and
            // 39907126 sum to 79814249 and average 39907124.
            long sumX = 0;
            long sumY = 0;
            for(GeoPoint point : pts){
                sumX+=point.getLatitudeE6();
                sumY+=point.getLongitudeE6();
            }
            int avgX = (int)(sumX/pts.size());
            int avgY = (int)(sumY/pts.size());
            // avgX holds the latitude and avgY the longitude, matching the GeoPoint(latitude,
            // longitude) order used above.
            return new GeoPoint(avgX, avgY);
        }
        return null;
    }

    /**
     * Same vertex averaging as the ConfigTaskTuban overload, with the shape read from the gallery
     * and getShape1 preferred over getShape.
     */
    public static GeoPoint getCenterPoint(Gallery gallery) {
        if (gallery == null) {
            return  null;
        }
        String strUseShape = "";
        if (gallery.getShape1() == null || gallery.getShape1().equals("")) {
            strUseShape = gallery.getShape();
        } else {
            strUseShape = gallery.getShape1();
        }
        if (strUseShape == null || strUseShape.equals("")) {
            return null;
        }
        byte[] buffer = WktUtils.toWkbBytes(strUseShape);
        WKBReader reader = new WKBReader();
        Geometry geometry;
        try {
            geometry = reader.read(buffer);
            if(geometry == null){
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
        ArrayList<GeoPoint> pts = new ArrayList<>();
        String strType = geometry.getGeometryType();
        if (strType.equalsIgnoreCase("Polygon")) {
            Polygon polygon = (Polygon) geometry;
            Coordinate[] corArray = polygon.getExteriorRing().getCoordinates();
            Coordinate cor;
            for (int i = 0; i < corArray.length; i++) {
                cor = corArray[i];
                pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
            }
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                Coordinate[] coords = polygon.getInteriorRingN(i).getCoordinates();
                for (int j = 0; j < coords.length; j++) {
                    cor = coords[j];
                    pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
                }
            }
        }
        else if (strType.equalsIgnoreCase("MultiPolygon")) {
            MultiPolygon mutillgonObj = (MultiPolygon) geometry;
            int nTargetNum = mutillgonObj.getNumGeometries();
            for (int i = 0; i < nTargetNum; i++) {
                Geometry one = mutillgonObj.getGeometryN(i);
                ArrayList<GeoPoint> pts2 = AreaUtil.getPolygonPointList(one);
                pts.addAll(pts2);
            }
        }
        else {
            Coordinate[] corArray = geometry.getCoordinates();
            if (corArray == null || corArray.length <= 0) {
                return null;
            }
            Coordinate cor;
            for (int i = 0; i < corArray.length; i++) {
                cor = corArray[i];
                pts.add(new GeoPoint((int) (cor.y * 1E6), (int) (cor.x * 1E6)));
            }
        }
        if (CollectionUtils2.isNotEmpty(pts)) {
            long sumX = 0;
            long sumY = 0;
            for(GeoPoint point : pts){
                sumX+=point.getLatitudeE6();
                sumY+=point.getLongitudeE6();
            }
            int avgX = (int)(sumX/pts.size());
            int avgY = (int)(sumY/pts.size());
            return new GeoPoint(avgX, avgY);
        }
        return null;
    }
}
