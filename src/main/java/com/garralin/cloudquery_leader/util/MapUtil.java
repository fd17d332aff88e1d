package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * The app's map helpers for snaps and plots: shapes (WKT or hex WKB, WGS-84) to points, areas,
 * bounds and map elements, through base.util.AreaUtil.
 */
public class MapUtil {

    /** The vertices of the plot: its drawn outline (shape1) when there is one, else its shape. */
    public static ArrayList<GeoPoint> getGeoPointList(Gallery gallery) {
        if (gallery == null) return null;
        return AreaUtil.getGeoPoints(TextUtils.isEmpty(gallery.getShape1()) ? gallery.getShape() : gallery.getShape1());
    }

    public static ArrayList<GeoPoint> getGeoPointList(String shape) {
        return AreaUtil.getGeoPoints(shape);
    }

    public static ArrayList<GeoPoint> getGeoPointList(Geometry geometry) {
        return AreaUtil.getGeoPoints(geometry);
    }

    /** The vertices of a shape as WGS-84 positions. */
    public static List<MapPos> getListPoints(String shape) {
        List<MapPos> list = new ArrayList<>();
        for (GeoPoint p : AreaUtil.getGeoPoints(shape)) {
            list.add(AreaUtil.geoPointToMapPos(p));
        }
        return list;
    }

    /** The centre of positions (WGS-84), null for none. */
    public static MapPos getCenterPos(List<MapPos> positions) {
        return AreaUtil.getCenter(positions);
    }

    /** A closed JTS polygon through the positions (at least three). */
    public static com.vividsolutions.jts.geom.Polygon getWktPolygonByPos(List<MapPos> positions) {
        com.vividsolutions.jts.geom.Coordinate[] coords = new com.vividsolutions.jts.geom.Coordinate[positions.size() + 1];
        for (int i = 0; i < positions.size(); i++) {
            coords[i] = new com.vividsolutions.jts.geom.Coordinate(positions.get(i).getX(), positions.get(i).getY());
        }
        coords[positions.size()] = coords[0];
        com.vividsolutions.jts.geom.GeometryFactory factory = new com.vividsolutions.jts.geom.GeometryFactory();
        return factory.createPolygon(factory.createLinearRing(coords), null);
    }

    /** Ground area in square metres. */
    public static double getArea(String shape) {
        return AreaUtil.getArea(shape);
    }

    public static double getArea(Geometry geometry) {
        return AreaUtil.getArea(geometry);
    }

    /** The centre of the plot's shape, or of the snap's own point when it has no shape. */
    public static GeoPoint getCenterPoint(Gallery gallery) {
        String shape = TextUtils.isEmpty(gallery.getShape1()) ? gallery.getShape() : gallery.getShape1();
        GeoPoint center = AreaUtil.parseGeoPoint(shape);
        if (center == null && (gallery.getLon() != 0 || gallery.getLat() != 0)) {
            center = new GeoPoint((int) Math.round(gallery.getLat() * 1e6), (int) Math.round(gallery.getLon() * 1e6));
        }
        return center;
    }

    public static GeoPoint getCenterPoint(String shape) {
        return AreaUtil.parseGeoPoint(shape);
    }

    public static MapBounds getMapBounds(Projection proj, List<?> points) {
        return AreaUtil.getMapBounds(proj, points);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AreaUtil.isAppInstalled(context, packageName);
    }

    /** Map polygons of a WGS-84 geometry in the given style, or else in the two colours. */
    public static List<Polygon> getPolygonListFromGeom(Projection proj, Geometry geometry, PolygonStyle style,
                                                       int fillColor, int lineColor) {
        return style != null ? AreaUtil.createPolygons(proj, geometry, style)
                : AreaUtil.createPolygons(proj, geometry, fillColor, lineColor);
    }

    /** As getPolygonListFromGeom, drawn on a GCJ-02 base map. */
    public static List<Polygon> getGcj02PolygonListFromGeom(Projection proj, Geometry geometry, PolygonStyle style,
                                                            int fillColor, int lineColor) {
        return style != null ? AreaUtil.createConvertedPolygons(proj, geometry, style)
                : AreaUtil.createConvertedPolygons(proj, geometry, fillColor, lineColor);
    }

    public static Polygon getPolygon(Projection proj, List<MapPos> positions, PolygonStyle style) {
        return AreaUtil.createPolygon(proj, positions, style);
    }

    public static Line getLine(Projection proj, MapPos from, MapPos to, LineStyle style) {
        return AreaUtil.createLine(proj, from, to, style);
    }
}
