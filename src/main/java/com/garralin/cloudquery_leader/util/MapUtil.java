package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import garralin.tdtlibrary.util.GeoPoint;
import com.garralin.cloudquery_leader.app.PubDef;

/**
 * The app's map helpers: shapes (WKT or hex WKB, WGS-84) to points, areas, centres, bounds and map
 * elements. The Gallery, Mission, CloudService and ConfigTaskTuban forms stand in CloudMapUtil.
 */
public class MapUtil extends CloudMapUtil {

    /** The county image layer (卫片) that showWp put on each map. */
    private static final Map<MapView, Layer> WP_LAYERS = new WeakHashMap<>();

    public static ArrayList<GeoPoint> getGeoPointList(Geometry geometry) {
        return geometry == null ? null : AreaUtil.getGeoPoints(geometry);
    }

    /** Null for an empty or unreadable shape. */
    public static ArrayList<GeoPoint> getGeoPointList(String shape) {
        if (TextUtils.isEmpty(shape)) {
            return null;
        }
        Geometry geometry = WktUtils.parseGeometry(shape);
        return geometry == null ? null : AreaUtil.getGeoPoints(geometry);
    }

    /** The vertices of a shape as WGS-84 positions (x longitude, y latitude). */
    public static List<MapPos> getListPoints(String shape) {
        List<MapPos> list = new ArrayList<>();
        Geometry geometry = TextUtils.isEmpty(shape) ? null : WktUtils.parseGeometry(shape);
        if (geometry != null) {
            for (Coordinate c : geometry.getCoordinates()) {
                list.add(new MapPos(c.x, c.y));
            }
        }
        return list;
    }

    /** Ground area in square metres; 0 for an empty or unreadable shape. */
    public static double getArea(String shape) {
        return TextUtils.isEmpty(shape) ? 0 : AreaUtil.getArea(shape);
    }

    public static double getArea(Geometry geometry) {
        return AreaUtil.getArea(geometry);
    }

    /** The centre of a shape; null for none. */
    public static GeoPoint getCenterPoint(String shape) {
        return TextUtils.isEmpty(shape) ? null : AreaUtil.parseGeoPoint(shape);
    }

    public static MapPos getCenterPos(List<MapPos> positions) {
        return AreaUtil.getCenter(positions);
    }

    public static com.vividsolutions.jts.geom.Polygon getWktPolygonByPos(List<MapPos> positions) {
        return AreaUtil.createPolygon(positions);
    }

    public static MapBounds getMapBounds(Projection proj, List<?> points) {
        return AreaUtil.getMapBounds(proj, points);
    }

    public static Line getLine(Projection proj, MapPos p1, MapPos p2, LineStyle style) {
        return MapVectorUtil.getLine(proj, p1, p2, style);
    }

    public static Polygon getPolygon(Projection proj, List<MapPos> positions, PolygonStyle style) {
        return MapVectorUtil.getPolygon(proj, positions, style);
    }

    /** One map polygon per polygon of a WGS-84 shape; the given style, else the two colours. */
    public static List<Polygon> getPolygonListFromGeom(Projection proj, Geometry geometry, PolygonStyle style,
                                                       int fillColor, int lineColor) {
        return style != null ? AreaUtil.createPolygons(proj, geometry, style)
                : AreaUtil.createPolygons(proj, geometry, fillColor, lineColor);
    }

    /** As getPolygonListFromGeom, drawn in the GCJ-02 datum. */
    public static List<Polygon> getGcj02PolygonListFromGeom(Projection proj, Geometry geometry, PolygonStyle style,
                                                            int fillColor, int lineColor) {
        return style != null ? AreaUtil.createConvertedPolygons(proj, geometry, style)
                : AreaUtil.createConvertedPolygons(proj, geometry, fillColor, lineColor);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AreaUtil.isAppInstalled(context, packageName);
    }

    /** Puts the image labels of the county on the map (once); false with the reason in strErr. */
    public static boolean showWp(String countyCode, MapView mapView, SurveyApp app, StringBuffer strErr) {
        strErr.setLength(0);
        if (mapView == null || TextUtils.isEmpty(countyCode)) {
            strErr.append("没有可显示的行政区");
            return false;
        }
        if (WP_LAYERS.containsKey(mapView)) {
            return true;
        }
        HTTPTileDataSource source = new HTTPTileDataSource(1, 18, Common.Url_Satellite_Label_Mercator,
                mapView.getOptions().getBaseProjection());
        source.setCachePath(false, PubDef.GWMAP_CACHEPATH);
        TileLayer layer = new RasterTileLayer(source);
        layer.setPreloading(false);
        mapView.getLayers().add(layer);
        WP_LAYERS.put(mapView, layer);
        return true;
    }

    /** Takes the layer of showWp off the map; false when there is no map. */
    public static boolean hideWp(MapView mapView, StringBuffer strErr) {
        strErr.setLength(0);
        if (mapView == null) {
            strErr.append("地图未初始化");
            return false;
        }
        Layer layer = WP_LAYERS.remove(mapView);
        if (layer != null) {
            mapView.getLayers().remove(layer);
        }
        return true;
    }
}
