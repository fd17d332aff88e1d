package garralin.tdtlibrary.util;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.EPSG3857;

/**
 * Conversions between GeoPoint, WGS84 map positions (x = longitude, y = latitude) and spherical
 * Mercator positions. A null input gives null.
 */
public class PubDef {
    public static MapPos GeoPointToMapPos(GeoPoint point) {
        return point == null ? null : new MapPos(point.getLongitudeE6() / 1e6, point.getLatitudeE6() / 1e6);
    }

    public static GeoPoint MapPosToGeoPoint(MapPos pos) {
        return pos == null ? null : new GeoPoint((int) Math.round(pos.getY() * 1e6), (int) Math.round(pos.getX() * 1e6));
    }

    public static MapPos GeoPointToMapPosMec(GeoPoint point) {
        return point == null ? null : new EPSG3857().fromWgs84(GeoPointToMapPos(point));
    }

    /** A Mercator position to WGS84. */
    public static MapPos MapPosMecToPos(MapPos pos) {
        return pos == null ? null : new EPSG3857().toWgs84(pos);
    }
}
