package com.melvelia.gnss.common.position;

import java.io.Serializable;

/**
 * 投影平面坐标 (Gauss or UTM), in metres.
 */
public class Cartographic implements Serializable {

    private static final long serialVersionUID = 1L;

    private double x;

    private double y;

    public Cartographic() {
    }

    public Cartographic(double x, double y) {
        this.x = x;
        this.y = y;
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
}
