// Stand-in for com.garralin.mobile.core.FloatVector of the native map SDK (not available):
// a list of Float (a std::vector on the native side).
package com.garralin.mobile.core;

import java.util.ArrayList;
import java.util.List;

public class FloatVector {
    private final List<Float> items;

    public FloatVector() {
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

    public void add(Float x) {
        items.add(x);
    }

    public Float get(int i) {
        return items.get(i);
    }

    public void set(int i, Float x) {
        items.set(i, x);
    }
}
