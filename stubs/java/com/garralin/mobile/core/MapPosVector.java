// Stand-in for com.garralin.mobile.core.MapPosVector of the native map SDK (not available):
// a list of MapPos (a std::vector on the native side).
package com.garralin.mobile.core;

import java.util.ArrayList;
import java.util.List;

public class MapPosVector {
    private final List<MapPos> items;

    public MapPosVector() {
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

    public void add(MapPos x) {
        items.add(x);
    }

    public MapPos get(int i) {
        return items.get(i);
    }

    public void set(int i, MapPos x) {
        items.set(i, x);
    }

    public long capacity() {
        return Math.max(items.size(), 10);
    }
}
