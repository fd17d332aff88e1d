// Stand-in for com.garralin.mobile.core.MapPosVectorVector of the native map SDK (not available):
// a list of MapPosVector (a std::vector on the native side).
package com.garralin.mobile.core;

import java.util.ArrayList;
import java.util.List;

public class MapPosVectorVector {
    private final List<MapPosVector> items;

    public MapPosVectorVector() {
        items = new ArrayList<>();
    }

    public long size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    public void add(MapPosVector x) {
        items.add(x);
    }

    public MapPosVector get(int i) {
        return items.get(i);
    }

    public void set(int i, MapPosVector x) {
        items.set(i, x);
    }
}
