package com.melvelia.gnss.common.position;

import java.io.Serializable;

/**
 * 椭球坐标: latitude and longitude in radians, height in metres.
 */
public class Geodetic implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 纬度(弧度) */
    private double latitude;

    /** 经度(弧度) */
    private double longitude;

    /** 大地高(米) */
    private double height;

    public Geodetic() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
