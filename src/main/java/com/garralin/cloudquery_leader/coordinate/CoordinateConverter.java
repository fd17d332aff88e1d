/*
 * Converts GCJ-02 coordinates to WGS-84 by working out the GCJ offset at a point and subtracting
 * it. offsetLatLon takes the point's distance from (lat 35, lon 105), feeds it through two
 * polynomial-plus-sine series, and turns the results into degree offsets using the ellipsoid
 * constants a and ee. gcj02ToWgs84 subtracts the offset found at the GCJ point, then recomputes
 * the offset at that first estimate and subtracts it from the original GCJ input. Points outside a
 * fixed bounding box get a zero offset, so they come back unchanged.
 */
package com.garralin.cloudquery_leader.coordinate;

import com.amap.api.services.core.LatLonPoint;

//WGS84 和 GCJ02 坐标系经纬度转换工具类

public class CoordinateConverter {

    private final static double a = 6378245.0;
    private final static double ee = 0.00669342162296594323;

    /**
     * 偏移转换(WGS84-->GCj02)
     */
    private static LatLonPoint offsetLatLon(double lat, double lon) { //lat纬度 lon经度
        double dLat, dLon;
        if (isOutsideChina(lat, lon)) { //判断是否在国内
            // A (0, 0) offset makes the caller's subtraction return the input as it is. For
            // example, latitude 60 is above 55.8271, so the point passes through unmodified.
            return new LatLonPoint(0, 0);
        }
        // Both series are called with the longitude difference from 105 first and the latitude
        // difference from 35 second, whatever their parameter names say.
        dLat = transformLatitude(lon - 105.0, lat - 35.0);
        dLon = transformLongitude(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The raw series value is divided by the curvature radius at this latitude and scaled by
        // 180/π. That radius is a(1−ee)/(magic·√magic) for latitude, and (a/√magic)·cos(lat) for
        // longitude.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLonPoint(dLat, dLon); //返回偏移
    }

    /**
     * 判断是否在国内，不在国内则不做偏移
     */
    private static boolean isOutsideChina(double lat, double lon) {
        // The box test uses longitude 72.004–137.8347 and latitude 0.8293–55.8271. Anything
        // outside it counts as outside and gets no offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLatitude(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon / 12.0 * Math.PI) + 320 * Math.sin(lon * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLongitude(double lat, double lon) {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat / 12.0 * Math.PI) + 300.0 * Math.sin(lat / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * GCJ 02 转换为 WGS 84
     * gcjLat gcjLon GCJ02 纬度、经度
     * */
    public static LatLonPoint gcj02ToWgs84(double gcjLat, double gcjLon) {
        LatLonPoint latLonPoint  = offsetLatLon(gcjLat, gcjLon);
        double wgsLat = gcjLat - latLonPoint.getLatitude();
        double wgsLon = gcjLon - latLonPoint.getLongitude();
        // The body runs exactly once. It re-evaluates the offset at the first WGS estimate and
        // subtracts it from the original GCJ values, not from the estimate.
        for (int i = 0; i < 1; i++) {
            LatLonPoint offsetPoint = offsetLatLon(wgsLat, wgsLon);
            wgsLat = gcjLat - offsetPoint.getLatitude();
            wgsLon = gcjLon - offsetPoint.getLongitude();
        }
        return new LatLonPoint(wgsLat,wgsLon);
    }

}
