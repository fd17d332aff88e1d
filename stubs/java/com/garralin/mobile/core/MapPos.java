// Stand-in for com.garralin.mobile.core.MapPos of the native map SDK (not available): a position in
// a projection's units (x, y, z), a plain value.
package com.garralin.mobile.core;

public class MapPos {
    private double x;
    private double y;
    private double z;

    public MapPos() {
    }

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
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

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapPos)) {
            return false;
        }
        MapPos p = (MapPos) o;
        return x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        // as the map library prints it: each coordinate in fixed notation with six decimals
        return String.format(java.util.Locale.US, "MapPos [x=%f, y=%f, z=%f]", x, y, z);
    }
}
