// Stand-in for com.garralin.mobile.core.ScreenPosVector of the native map SDK (not available):
// a list of ScreenPos (a std::vector on the native side).
package com.garralin.mobile.core;

import java.util.ArrayList;
import java.util.List;

public class ScreenPosVector {
    private final List<ScreenPos> items;

    public ScreenPosVector() {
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

    public void add(ScreenPos x) {
        items.add(x);
    }

    public ScreenPos get(int i) {
        return items.get(i);
    }

    public void set(int i, ScreenPos x) {
        items.set(i, x);
    }
}
