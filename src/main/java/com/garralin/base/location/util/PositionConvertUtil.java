package com.garralin.base.location.util;

import com.garralin.base.util.CoordinateConverter;

/**
 * Datum conversion of the positions AMap and Baidu report (GCJ-02) to WGS-84.
 */
public class PositionConvertUtil {

    /** A latitude and longitude pair. */
    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    public static LatLng gcj02ToWgs84(double latitude, double longitude) {
        double[] w = CoordinateConverter.gcj02ToWgs84(latitude, longitude);
        return new LatLng(w[0], w[1]);
    }
}
