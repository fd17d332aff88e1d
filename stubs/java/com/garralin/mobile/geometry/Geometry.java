// Stand-in for com.garralin.mobile.geometry.Geometry of the native map SDK (not available): the
// shape of a vector element, in the projection of its data source.
package com.garralin.mobile.geometry;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.utils.NativeHeap;

public abstract class Geometry {
    private long cPtr;

    public static long getCPtr(Geometry obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The Java geometry that a native pointer names. */
    public static Geometry swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        return (Geometry) NativeHeap.get(cPtr);
    }

    public abstract MapBounds getBounds();

    /** The centre of the bounds. */
    public MapPos getCenterPos() {
        return getBounds().getCenter();
    }

    /** Whether pos lies on the shape, within tolerance (in the same units). */
    public abstract boolean hit(MapPos pos, double tolerance);

    static MapBounds boundsOf(Iterable<MapPos> poses) {
        MapBounds b = new MapBounds();
        for (MapPos p : poses) {
            b.expandToContain(p);
        }
        return b;
    }

    /** Distance from p to the segment a-b in the plane. */
    static double segmentDistance(MapPos p, MapPos a, MapPos b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(p.getX() - (a.getX() + t * dx), p.getY() - (a.getY() + t * dy));
    }

    /** Even-odd test of p against a closed ring. */
    static boolean inRing(MapPos p, java.util.List<MapPos> ring) {
        boolean in = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            MapPos a = ring.get(i);
            MapPos b = ring.get(j);
            if ((a.getY() > p.getY()) != (b.getY() > p.getY())
                    && p.getX() < (b.getX() - a.getX()) * (p.getY() - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                in = !in;
            }
        }
        return in;
    }
}
