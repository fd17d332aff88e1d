// Stand-in for com.garralin.mobile.layers.LayerVector of the native map SDK (not available):
// a list of Layer (a std::vector on the native side).
package com.garralin.mobile.layers;

import com.garralin.mobile.utils.NativeHeap;

import java.util.ArrayList;
import java.util.List;

public class LayerVector {
    private long cPtr;
    private final List<Layer> items;

    public LayerVector() {
        items = new ArrayList<>();
    }

    /** Takes over a list that the native side returned. */
    public LayerVector(long cPtr, boolean cMemoryOwn) {
        List<Layer> list = NativeHeap.take(cPtr);
        items = list == null ? new ArrayList<>() : list;
    }

    /** The pointer under which the native side finds this list. */
    public static long getCPtr(LayerVector obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The elements, for the native side. */
    public List<Layer> list() {
        return items;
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

    public void add(Layer x) {
        items.add(x);
    }

    public Layer get(int i) {
        return items.get(i);
    }

    public void set(int i, Layer x) {
        items.set(i, x);
    }
}
