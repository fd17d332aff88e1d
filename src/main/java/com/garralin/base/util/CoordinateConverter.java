package com.garralin.base.util;

import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * Between WGS-84 (what GNSS gives and the server keeps) and GCJ-02, the offset datum that Chinese
 * web maps and AMap draw in. The offset is the published approximation: it applies inside China's
 * bounding box only, and the way back inverts it to within a few centimetres by iteration.
 * MapPos is x = longitude, y = latitude; GeoPoint holds micro-degrees.
 */
public class CoordinateConverter {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** Outside this box no offset applies. */
    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** WGS-84 to GCJ-02 as {lat, lon}. */
    public static double[] wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    /** GCJ-02 to WGS-84 as {lat, lon}, by iterating the forward offset. */
    public static double[] gcj02ToWgs84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double wLat = lat;
        double wLon = lon;
        for (int i = 0; i < 10; i++) {
            double[] g = wgs84ToGcj02(wLat, wLon);
            double eLat = g[0] - lat;
            double eLon = g[1] - lon;
            wLat -= eLat;
            wLon -= eLon;
            if (Math.abs(eLat) < 1e-9 && Math.abs(eLon) < 1e-9) {
                break;
            }
        }
        return new double[]{wLat, wLon};
    }

    // ---- WGS-84 to GCJ-02 ----

    /** {lat, lon} of a WGS-84 position, offset. */
    public static double[] convert(double lat, double lon) {
        return wgs84ToGcj02(lat, lon);
    }

    public static MapPos convert(MapPos wgs84) {
        if (wgs84 == null) {
            return null;
        }
        double[] g = wgs84ToGcj02(wgs84.getY(), wgs84.getX());
        return new MapPos(g[1], g[0]);
    }

    public static GeoPoint convert(GeoPoint wgs84) {
        if (wgs84 == null) {
            return null;
        }
        double[] g = wgs84ToGcj02(wgs84.getLatitudeE6() / 1e6, wgs84.getLongitudeE6() / 1e6);
        return new GeoPoint((int) Math.round(g[0] * 1e6), (int) Math.round(g[1] * 1e6));
    }

    public static MapPos wgs84ToGcj02(MapPos wgs84) {
        return convert(wgs84);
    }

    public static MapPos toOffset(MapPos wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint toOffset(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint toOffsetGeoPoint(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static MapPos toGcj(MapPos wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint toGcj(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static MapPos fromWgs84(MapPos wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint geoPointFromWgs84(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint convertGeoPoint(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint convertToGcj(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static GeoPoint gps84ToGcj02Geo(GeoPoint wgs84) {
        return convert(wgs84);
    }

    public static MapPos convertMapPos(MapPos wgs84) {
        return convert(wgs84);
    }

    /** The offset position of a WGS-84 latitude and longitude, as a MapPos. */
    public static MapPos toMapPos(double lat, double lon) {
        double[] g = wgs84ToGcj02(lat, lon);
        return new MapPos(g[1], g[0]);
    }

    public static MapPos convertToMapPos(double lat, double lon) {
        return toMapPos(lat, lon);
    }

    /** The offset position of a WGS-84 latitude and longitude, as a GeoPoint. */
    public static GeoPoint fromLatLon(double lat, double lon) {
        double[] g = wgs84ToGcj02(lat, lon);
        return new GeoPoint((int) Math.round(g[0] * 1e6), (int) Math.round(g[1] * 1e6));
    }

    // ---- GCJ-02 to WGS-84 ----

    public static MapPos gcj02ToWgs84(MapPos gcj02) {
        if (gcj02 == null) {
            return null;
        }
        double[] w = gcj02ToWgs84(gcj02.getY(), gcj02.getX());
        return new MapPos(w[1], w[0]);
    }

    public static GeoPoint gcj02ToWgs84(GeoPoint gcj02) {
        if (gcj02 == null) {
            return null;
        }
        double[] w = gcj02ToWgs84(gcj02.getLatitudeE6() / 1e6, gcj02.getLongitudeE6() / 1e6);
        return new GeoPoint((int) Math.round(w[0] * 1e6), (int) Math.round(w[1] * 1e6));
    }

    public static MapPos toWgs84(MapPos gcj02) {
        return gcj02ToWgs84(gcj02);
    }

    public static MapPos toStandard(MapPos gcj02) {
        return gcj02ToWgs84(gcj02);
    }

    public static GeoPoint toStandard(GeoPoint gcj02) {
        return gcj02ToWgs84(gcj02);
    }

    public static MapPos convertBack(MapPos gcj02) {
        return gcj02ToWgs84(gcj02);
    }

    public static GeoPoint toWgs(GeoPoint gcj02) {
        return gcj02ToWgs84(gcj02);
    }

    public static MapPos toWgs(MapPos gcj02) {
        return gcj02ToWgs84(gcj02);
    }
}
