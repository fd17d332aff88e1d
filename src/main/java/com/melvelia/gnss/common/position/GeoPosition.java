package com.melvelia.gnss.common.position;

import java.io.Serializable;

/**
 * 地理坐标: latitude B and longitude L in degrees, height H in metres.
 */
public class GeoPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 纬度(度) */
    private double b;

    /** 经度(度) */
    private double l;

    /** 大地高(米) */
    private double h;

    public GeoPosition() {
    }

    public GeoPosition(double b, double l, double h) {
        this.b = b;
        this.l = l;
        this.h = h;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }
}
