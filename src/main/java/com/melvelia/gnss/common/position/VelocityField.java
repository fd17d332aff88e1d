package com.melvelia.gnss.common.position;

import java.io.Serializable;

/**
 * 速度场格网点: a point (degrees) with its ECEF velocity (mm per year).
 */
public class VelocityField implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat;

    private double lon;

    private double velocityX;

    private double velocityY;

    private double velocityZ;

    public VelocityField() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(double velocityX) {
        this.velocityX = velocityX;
    }

    public double getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(double velocityY) {
        this.velocityY = velocityY;
    }

    public double getVelocityZ() {
        return velocityZ;
    }

    public void setVelocityZ(double velocityZ) {
        this.velocityZ = velocityZ;
    }
}
