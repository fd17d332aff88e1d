// Stand-in for com.garralin.mobile.core.ScreenPos of the native map SDK (not available): a point on
// the map view in pixels from its top left corner.
package com.garralin.mobile.core;

public class ScreenPos {
    private float x;
    private float y;

    public ScreenPos() {
    }

    public ScreenPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenPos && ((ScreenPos) o).x == x && ((ScreenPos) o).y == y;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 31 + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "ScreenPos [x=" + x + ", y=" + y + "]";
    }
}
