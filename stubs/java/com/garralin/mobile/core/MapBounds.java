// Stand-in for com.garralin.mobile.core.MapBounds of the native map SDK (not available): an
// axis-aligned box of map positions.
package com.garralin.mobile.core;

import com.garralin.mobile.utils.NativeHeap;

public class MapBounds {
    private long cPtr;
    private MapPos min;
    private MapPos max;

    /** An empty box: it contains nothing until a position is added. */
    public MapBounds() {
        min = new MapPos(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        max = new MapPos(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    /** The box of the two corners, in any order. */
    public MapBounds(MapPos p1, MapPos p2) {
        this();
        expandToContain(p1);
        expandToContain(p2);
    }

    /** Takes over a box that the native side returned. */
    public MapBounds(long cPtr, boolean cMemoryOwn) {
        MapBounds b = NativeHeap.take(cPtr);
        min = b.min;
        max = b.max;
    }

    /** The pointer under which the native side finds this box. */
    public static long getCPtr(MapBounds obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    public MapPos getMin() {
        return min;
    }

    public MapPos getMax() {
        return max;
    }

    public MapPos getCenter() {
        return new MapPos((min.getX() + max.getX()) / 2, (min.getY() + max.getY()) / 2, (min.getZ() + max.getZ()) / 2);
    }

    public boolean contains(MapPos p) {
        return p.getX() >= min.getX() && p.getX() <= max.getX() && p.getY() >= min.getY() && p.getY() <= max.getY();
    }

    public boolean intersects(MapBounds b) {
        return b.min.getX() <= max.getX() && b.max.getX() >= min.getX() && b.min.getY() <= max.getY() && b.max.getY() >= min.getY();
    }

    public void expandToContain(MapPos p) {
        min = new MapPos(Math.min(min.getX(), p.getX()), Math.min(min.getY(), p.getY()), Math.min(min.getZ(), p.getZ()));
        max = new MapPos(Math.max(max.getX(), p.getX()), Math.max(max.getY(), p.getY()), Math.max(max.getZ(), p.getZ()));
    }

    public void expandToContain(MapBounds b) {
        expandToContain(b.min);
        expandToContain(b.max);
    }

    @Override
    public String toString() {
        return "MapBounds [minPos=" + min + ", maxPos=" + max + "]";
    }
}
