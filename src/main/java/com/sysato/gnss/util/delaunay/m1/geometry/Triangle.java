package com.sysato.gnss.util.delaunay.m1.geometry;

import com.sysato.gnss.util.delaunay.m1.StationPoint;

/**
 * One triangle of a triangulation: three point stations.
 */
public class Triangle {
    private final StationPoint a;
    private final StationPoint b;
    private final StationPoint c;

    public Triangle(StationPoint a, StationPoint b, StationPoint c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public StationPoint getA() {
        return a;
    }

    public StationPoint getB() {
        return b;
    }

    public StationPoint getC() {
        return c;
    }
}
