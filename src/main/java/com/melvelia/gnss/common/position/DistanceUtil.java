/*
 * Computes distances: a haversine distance in kilometres from degree coordinates, a Euclidean
 * distance between coordinate arrays, and a spherical great-circle distance in metres between two
 * GeoPositions.
 */
package com.melvelia.gnss.common.position;

public class DistanceUtil {
    private static final double EARTH_RADIUS = 6378.137;//地球半径

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 通过经纬度获取距离(单位：千米)
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return 返回距离
     */
    public static double getDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        // Uses the haversine formula on a sphere of radius 6378.137 km and rounds to four
        // decimals, e.g. 12.345678 becomes 12.3457, so separations under 0.00005 km return 0.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 获取欧几里德距离
     *
     * @param coord1
     * @param coord2
     * @return
     */
    public static double getEuclideanDistance(double[] coord1, double[] coord2) {
        // Loops over coord1's length, so coord2 must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown; extra entries in coord2 are ignored and empty
        // arrays give 0.
        double sum = 0;
        for (int i = 0; i < coord1.length; i++) {
            double d = coord1[i] - coord2[i];
            d = Math.pow(d, 2);
            sum += d;

        }
        return Math.sqrt(sum);

    }

    /**
     * Description: 基于经纬度计算两点之间的大圆距离(单位：米)
     * param geoPostition
     * param geoPostition1
     * return
     */
    public static Double greatCircle(GeoPosition geoPostition, GeoPosition geoPostition1) {
        // Computes the central angle with the atan2 form of the spherical formula from the
        // geodetic latitudes and longitudes, which go straight into sin and cos and so are in
        // radians; the angle times 6371009 gives metres.
        Geodetic geodetic = GeometryUtil.geoPosition2Geodetic(geoPostition);
        Geodetic geodetic1 = GeometryUtil.geoPosition2Geodetic(geoPostition1);
        double slat, slon, dlat, dlon;
        slat = Math.sin(geodetic.getLatitude());
        dlat = Math.cos(geodetic.getLatitude());
        slon = Math.sin(geodetic1.getLatitude());
        dlon = Math.cos(geodetic1.getLatitude());
        double tg = geodetic.getLongitude() - geodetic1.getLongitude();
        double dt = Math.sin(tg);
        double dc = Math.cos(tg);

        double a1 = Math.sqrt(Math.pow(dlon * dt, 2) + Math.pow(dlat * slon - slat * dlon * dc, 2));
        double a2 = slat * slon + dlat * dlon * dc;
        double a = Math.atan2(a1, a2);


        // 地球平均半径（米）
        return a * 6371009.0;
    }


}
