package com.melvelia.gnss.common.position;

import java.io.Serializable;

/**
 * A baseline vector at a location: its ECEF components x, y, z and the same vector as north,
 * east, up at latitude lat and longitude lng (degrees).
 */
public class Vector3DWithLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat;

    private double lng;

    private double x;

    private double y;

    private double z;

    private double n;

    private double e;

    private double u;

    public Vector3DWithLocation() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double getN() {
        return n;
    }

    public void setN(double n) {
        this.n = n;
    }

    public double getE() {
        return e;
    }

    public void setE(double e) {
        this.e = e;
    }

    public double getU() {
        return u;
    }

    public void setU(double u) {
        this.u = u;
    }
}
