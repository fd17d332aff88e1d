package com.garralin.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garralin.base.bean.GwPoint;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PubDef;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions, shapes and areas between the map and the ground. Four kinds of position appear:
 * WGS-84 MapPos (x = longitude, y = latitude, what the server and the JTS shapes hold), map
 * MapPos (in the map's projection; a null projection means spherical Mercator, the map's base
 * projection), planar MapPos (spherical Mercator metres) and GeoPoint (micro-degrees). Areas
 * are square metres on the ground, distances metres. A null position gives null.
 */
public class AreaUtil {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    private static Projection proj(Projection proj) {
        return proj != null ? proj : new EPSG3857();
    }

    // ---- WGS-84 to map ----

    public static MapPos wgs84ToMap(Projection proj, MapPos wgs84) {
        return wgs84 == null ? null : proj(proj).fromWgs84(wgs84);
    }

    public static MapPos fromWgs84(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    public static MapPos toProjectedPos(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    public static MapPos lonLatToProjected(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    public static MapPos fromLonLat(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    public static MapPos toBaseProjection(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    public static MapPos getPosOnMapFrom84(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    /** A GeoPoint's position on the map, as it is (no datum offset). */
    public static MapPos toMapPosDirect(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static MapPos toMapPos(Projection proj, MapPos wgs84) {
        return wgs84ToMap(proj, wgs84);
    }

    // ---- map to WGS-84 ----

    public static MapPos mapToWgs84(Projection proj, MapPos map) {
        return map == null ? null : proj(proj).toWgs84(map);
    }

    public static MapPos toWgs84(Projection proj, MapPos map) {
        return mapToWgs84(proj, map);
    }

    public static MapPos toLonLat(Projection proj, MapPos map) {
        return mapToWgs84(proj, map);
    }

    public static MapPos toGeoPos(Projection proj, MapPos map) {
        return mapToWgs84(proj, map);
    }

    public static MapPos fromProjectedPos(Projection proj, MapPos map) {
        return mapToWgs84(proj, map);
    }

    public static MapPos getPos84FromPosOnMap(Projection proj, MapPos map) {
        return mapToWgs84(proj, map);
    }

    // ---- GeoPoint and WGS-84 ----

    /** The GeoPoint of a WGS-84 position. */
    public static GeoPoint toGeoPoint(MapPos wgs84) {
        return PubDef.MapPosToGeoPoint(wgs84);
    }

    public static GeoPoint mapPosToGeoPoint(MapPos wgs84) {
        return toGeoPoint(wgs84);
    }

    public static GeoPoint toPoint(MapPos wgs84) {
        return toGeoPoint(wgs84);
    }

    /** The WGS-84 position of a GeoPoint. */
    public static MapPos geoPointToMapPos(GeoPoint point) {
        return PubDef.GeoPointToMapPos(point);
    }

    public static MapPos toMapPos(GeoPoint point) {
        return geoPointToMapPos(point);
    }

    public static GwPoint toGwPoint(GeoPoint point) {
        if (point == null) {
            return null;
        }
        GwPoint p = new GwPoint();
        p.dLat = point.getLatitudeE6() / 1e6;
        p.dLon = point.getLongitudeE6() / 1e6;
        return p;
    }

    // ---- GeoPoint and map ----

    public static MapPos geoPointToMapPos(Projection proj, GeoPoint point) {
        return wgs84ToMap(proj, geoPointToMapPos(point));
    }

    public static MapPos toMapPos(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static MapPos geoPointToMap(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static MapPos geoPointToProjectedPos(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static MapPos geoPointToProjected(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static MapPos getPosOnMapFromGeoPoint(Projection proj, GeoPoint point) {
        return geoPointToMapPos(proj, point);
    }

    public static GeoPoint projectedToGeoPoint(Projection proj, MapPos map) {
        return toGeoPoint(mapToWgs84(proj, map));
    }

    public static GeoPoint mapToGeoPoint(Projection proj, MapPos map) {
        return projectedToGeoPoint(proj, map);
    }

    // ---- planar (spherical Mercator metres) ----

    public static MapPos geoPointToMercator(GeoPoint point) {
        return PubDef.GeoPointToMapPosMec(point);
    }

    public static MapPos mercatorToWgs84(MapPos planar) {
        return PubDef.MapPosMecToPos(planar);
    }

    public static MapPos mercatorToLonLat(MapPos planar) {
        return mercatorToWgs84(planar);
    }

    public static MapPos fromPlanarPos(MapPos planar) {
        return mercatorToWgs84(planar);
    }

    public static MapPos convertMapPos(MapPos planar) {
        return mercatorToWgs84(planar);
    }

    public static MapPos convertPos(MapPos planar) {
        return mercatorToWgs84(planar);
    }

    public static GeoPoint planePosToGeoPoint(MapPos planar) {
        return toGeoPoint(mercatorToWgs84(planar));
    }

    /** The planar position of a map position: the map's base projection is Mercator, so a copy. */
    public static MapPos toPlanePos(MapPos map) {
        return map == null ? null : new MapPos(map.getX(), map.getY());
    }

    public static MapPos toPlanarPos(MapPos map) {
        return toPlanePos(map);
    }

    /** Map units per metre on the ground at a map position (Mercator stretches by 1/cos(latitude)). */
    public static float getScale(Projection proj, MapPos map) {
        MapPos wgs = mapToWgs84(proj, map);
        if (wgs == null) {
            return 1f;
        }
        return (float) (1 / Math.cos(Math.toRadians(wgs.getY())));
    }

    /** A WGS-84 position moved into the GCJ-02 datum of Chinese web maps. */
    public static MapPos transform(MapPos wgs84) {
        return CoordinateConverter.convert(wgs84);
    }

    // ---- bounds ----

    /** Bounds on the map of WGS-84 positions. */
    public static MapBounds getMapBounds(Projection proj, List<?> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        MapBounds bounds = null;
        for (Object o : points) {
            MapPos wgs = o instanceof GeoPoint ? geoPointToMapPos((GeoPoint) o) : (MapPos) o;
            MapPos p = wgs84ToMap(proj, wgs);
            if (bounds == null) {
                bounds = new MapBounds(p, p);
            } else {
                bounds.expandToContain(p);
            }
        }
        return bounds;
    }

    /** Bounds on the map of a WGS-84 shape (WKT or hex WKB). */
    public static MapBounds getMapBounds(Projection proj, String shape) {
        return getMapBounds(proj, getGeoPoints(shape));
    }

    public static MapBounds getBounds(Projection proj, List<?> points) {
        return getMapBounds(proj, points);
    }

    // ---- shape to points ----

    /** The vertices of a WGS-84 shape, in order (every ring of every part). */
    public static ArrayList<GeoPoint> getGeoPoints(Geometry geometry) {
        ArrayList<GeoPoint> list = new ArrayList<>();
        if (geometry != null) {
            for (Coordinate c : geometry.getCoordinates()) {
                list.add(new GeoPoint((int) Math.round(c.y * 1e6), (int) Math.round(c.x * 1e6)));
            }
        }
        return list;
    }

    public static ArrayList<GeoPoint> getGeoPoints(String shape) {
        return getGeoPoints(WktUtils.parseGeometry(shape));
    }

    public static ArrayList<GeoPoint> toGeoPoints(Geometry geometry) {
        return getGeoPoints(geometry);
    }

    public static ArrayList<GeoPoint> geometryToPoints(Geometry geometry) {
        return getGeoPoints(geometry);
    }

    public static ArrayList<GeoPoint> toGeoPointList(Geometry geometry) {
        return getGeoPoints(geometry);
    }

    public static ArrayList<GeoPoint> getPolygonPointList(Geometry geometry) {
        return getGeoPoints(geometry);
    }

    public static ArrayList<GeoPoint> getPoints(Geometry geometry) {
        return getGeoPoints(geometry);
    }

    public static ArrayList<GeoPoint> parseGeoPoints(String shape) {
        return getGeoPoints(shape);
    }

    public static ArrayList<GeoPoint> shapeToPoints(String shape) {
        return getGeoPoints(shape);
    }

    public static ArrayList<GeoPoint> getGeoPointList(String shape) {
        return getGeoPoints(shape);
    }

    /** The centre of a WGS-84 shape (the point itself for a point shape); null when none. */
    public static GeoPoint parseGeoPoint(String shape) {
        Geometry g = WktUtils.parseGeometry(shape);
        if (g == null || g.isEmpty()) {
            return null;
        }
        Point c = g.getCentroid();
        return new GeoPoint((int) Math.round(c.getY() * 1e6), (int) Math.round(c.getX() * 1e6));
    }

    /** The mean of the positions; null for none. */
    public static MapPos getCenter(List<MapPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return null;
        }
        double x = 0;
        double y = 0;
        for (MapPos p : positions) {
            x += p.getX();
            y += p.getY();
        }
        return new MapPos(x / positions.size(), y / positions.size());
    }

    // ---- areas ----

    /** Ground area in square metres of a WGS-84 shape: its polygons' rings less their holes. */
    public static double getArea(Geometry geometry) {
        if (geometry == null) {
            return 0;
        }
        double area = 0;
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            Geometry part = geometry.getGeometryN(i);
            if (part instanceof com.vividsolutions.jts.geom.Polygon) {
                com.vividsolutions.jts.geom.Polygon p = (com.vividsolutions.jts.geom.Polygon) part;
                area += ringArea(p.getExteriorRing());
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    area -= ringArea(p.getInteriorRingN(h));
                }
            }
        }
        return area;
    }

    private static double ringArea(LineString ring) {
        List<MapPos> poses = new ArrayList<>();
        for (Coordinate c : ring.getCoordinates()) {
            poses.add(new MapPos(c.x, c.y));
        }
        return Spatialcalculate.toAreaMapPos(poses);
    }

    public static double getArea(String shape) {
        return getArea(WktUtils.parseGeometry(shape));
    }

    public static double getWktArea(String shape) {
        return getArea(shape);
    }

    public static double calcArea(String shape) {
        return getArea(shape);
    }

    // ---- distances ----

    /**
     * Ground distance in metres from a WGS-84 position to a WGS-84 shape: 0 inside it, else to
     * its nearest point; -1 when the shape can't be read.
     */
    public static double distanceTo(MapPos wgs84, String shape) {
        Geometry g = WktUtils.parseGeometry(shape);
        if (wgs84 == null || g == null) {
            return -1;
        }
        Point p = FACTORY.createPoint(new Coordinate(wgs84.getX(), wgs84.getY()));
        if (g.covers(p)) {
            return 0;
        }
        Coordinate[] nearest = new com.vividsolutions.jts.operation.distance.DistanceOp(p, g).nearestPoints();
        return Spatialcalculate.toMetersMapPos(wgs84, new MapPos(nearest[1].x, nearest[1].y));
    }

    public static double distanceToPolygon(MapPos wgs84, String shape) {
        return distanceTo(wgs84, shape);
    }

    public static double distanceToShape(MapPos wgs84, String shape) {
        return distanceTo(wgs84, shape);
    }

    // ---- JTS geometries of WGS-84 positions ----

    public static com.vividsolutions.jts.geom.Polygon createPolygon(List<MapPos> positions) {
        return WktUtils.createPolygon(positions);
    }

    public static com.vividsolutions.jts.geom.Polygon createJtsPolygon(List<MapPos> positions) {
        return WktUtils.createPolygon(positions);
    }

    public static LineString createLineString(List<MapPos> positions) {
        return WktUtils.createLineString(positions);
    }

    public static LineString createLineGeometry(List<MapPos> positions) {
        return WktUtils.createLineString(positions);
    }

    public static Point createPointGeometry(MapPos position) {
        return position == null ? null : FACTORY.createPoint(new Coordinate(position.getX(), position.getY()));
    }

    // ---- map elements from WGS-84 positions and shapes ----

    private static MapPosVector mapVector(Projection proj, Coordinate[] cs) {
        MapPosVector v = new MapPosVector();
        for (Coordinate c : cs) {
            v.add(wgs84ToMap(proj, new MapPos(c.x, c.y)));
        }
        return v;
    }

    /** A map polygon of WGS-84 positions; null for fewer than 3. */
    public static Polygon createPolygon(Projection proj, List<MapPos> positions, PolygonStyle style) {
        if (positions == null || positions.size() < 3) {
            return null;
        }
        MapPosVector v = new MapPosVector();
        for (MapPos p : positions) {
            v.add(wgs84ToMap(proj, p));
        }
        return new Polygon(v, style);
    }

    public static Line createLine(Projection proj, MapPos from, MapPos to, LineStyle style) {
        MapPosVector v = new MapPosVector();
        v.add(wgs84ToMap(proj, from));
        v.add(wgs84ToMap(proj, to));
        return new Line(v, style);
    }

    /** One map polygon per polygon of a WGS-84 shape, holes kept. */
    public static List<Polygon> createPolygons(Projection proj, Geometry geometry, PolygonStyle style) {
        List<Polygon> list = new ArrayList<>();
        if (geometry == null) {
            return list;
        }
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            Geometry part = geometry.getGeometryN(i);
            if (part instanceof com.vividsolutions.jts.geom.Polygon) {
                com.vividsolutions.jts.geom.Polygon p = (com.vividsolutions.jts.geom.Polygon) part;
                MapPosVectorVector holes = new MapPosVectorVector();
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    holes.add(mapVector(proj, p.getInteriorRingN(h).getCoordinates()));
                }
                list.add(new Polygon(mapVector(proj, p.getExteriorRing().getCoordinates()), holes, style));
            }
        }
        return list;
    }

    public static List<Polygon> createPolygons(Geometry geometry, PolygonStyle style) {
        return createPolygons(null, geometry, style);
    }

    /** A style of the fill and outline colours (ARGB; a value without alpha is opaque). */
    private static PolygonStyle style(int fill, int line) {
        PolygonStyleBuilder b = new PolygonStyleBuilder();
        b.setColor(new Color(withAlpha(fill)));
        LineStyleBuilder l = new LineStyleBuilder();
        l.setColor(new Color(withAlpha(line)));
        l.setWidth(2f);
        b.setLineStyle(l.buildStyle());
        return b.buildStyle();
    }

    private static int withAlpha(int argb) {
        return (argb & 0xff000000) == 0 ? argb | 0xff000000 : argb;
    }

    public static List<Polygon> createPolygons(Projection proj, Geometry geometry, int fillColor, int lineColor) {
        return createPolygons(proj, geometry, style(fillColor, lineColor));
    }

    public static List<Polygon> createPolygons(String shape, int fillColor, int lineColor) {
        return createPolygons(null, WktUtils.parseGeometry(shape), style(fillColor, lineColor));
    }

    public static List<Polygon> toPolygons(Projection proj, Geometry geometry, int fillColor, int lineColor) {
        return createPolygons(proj, geometry, fillColor, lineColor);
    }

    /** As createPolygons, drawn in the GCJ-02 datum of Chinese web maps. */
    public static List<Polygon> createConvertedPolygons(Projection proj, Geometry geometry, PolygonStyle style) {
        if (geometry == null) {
            return new ArrayList<>();
        }
        Geometry offset = (Geometry) geometry.clone();
        offset.apply((com.vividsolutions.jts.geom.CoordinateFilter) c -> {
            double[] g = CoordinateConverter.wgs84ToGcj02(c.y, c.x);
            c.y = g[0];
            c.x = g[1];
        });
        offset.geometryChanged();
        return createPolygons(proj, offset, style);
    }

    public static List<Polygon> createConvertedPolygons(Projection proj, Geometry geometry, int fillColor, int lineColor) {
        return createConvertedPolygons(proj, geometry, style(fillColor, lineColor));
    }

    // ---- apps ----

    /** Whether an app is installed (the navigation apps). */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
