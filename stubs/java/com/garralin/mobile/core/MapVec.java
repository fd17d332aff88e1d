// Stand-in for com.garralin.mobile.core.MapVec of the native map SDK (not available): a
// displacement in a projection's units.
package com.garralin.mobile.core;

public class MapVec {
    private final double x;
    private final double y;
    private final double z;

    public MapVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public MapVec(double x, double y) {
        this(x, y, 0);
    }
}
