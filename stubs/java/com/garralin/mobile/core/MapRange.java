// Stand-in for com.garralin.mobile.core.MapRange of the native map SDK (not available): a closed
// interval, e.g. a zoom range.
package com.garralin.mobile.core;

public class MapRange {
    private final float min;
    private final float max;

    public MapRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
