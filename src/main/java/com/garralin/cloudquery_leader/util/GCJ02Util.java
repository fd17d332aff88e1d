package com.garralin.cloudquery_leader.util;

import com.garralin.mobile.core.MapPos;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * WGS-84 (GPS) and GCJ-02 (the offset coordinates of Chinese maps such as AMap) into each other.
 * Outside China the two are the same. A MapPos holds longitude as x and latitude as y; a GeoPoint
 * holds both in millionths of a degree.
 */
public class GCJ02Util {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static MapPos gps84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new MapPos(lon, lat);
        }
        double[] d = delta(lat, lon);
        return new MapPos(lon + d[1], lat + d[0]);
    }

    public static MapPos gps84ToGcj02(float lat, float lon) {
        return gps84ToGcj02((double) lat, (double) lon);
    }

    public static MapPos gps84ToGcj02(MapPos pos84) {
        return gps84ToGcj02(pos84.getY(), pos84.getX());
    }

    public static MapPos gps84ToGcj02(GeoPoint point) {
        return gps84ToGcj02(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
    }

    public static GeoPoint gps84ToGcj02Geo(GeoPoint point) {
        MapPos p = gps84ToGcj02(point);
        return new GeoPoint((int) Math.round(p.getY() * 1E6), (int) Math.round(p.getX() * 1E6));
    }

    /** {lon, lat} in GCJ-02 of a WGS-84 position given as lon, lat. */
    public static double[] gps84ToGcj02Array(double lon, double lat) {
        MapPos p = gps84ToGcj02(lat, lon);
        return new double[]{p.getX(), p.getY()};
    }

    /** The WGS-84 position of a GCJ-02 one (the shift at the GCJ-02 position taken back). */
    public static MapPos gcj02ToGps84(MapPos gcj) {
        double lon = gcj.getX();
        double lat = gcj.getY();
        if (outOfChina(lat, lon)) {
            return new MapPos(lon, lat);
        }
        double[] d = delta(lat, lon);
        return new MapPos(lon - d[1], lat - d[0]);
    }

    /** {lon, lat} in WGS-84 of a GCJ-02 position given as lon, lat. */
    public static double[] gcj02ToGps84Array(double lon, double lat) {
        MapPos p = gcj02ToGps84(new MapPos(lon, lat));
        return new double[]{p.getX(), p.getY()};
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** {dLat, dLon} of the GCJ-02 shift at a position. */
    private static double[] delta(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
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
}
