// Stand-in for com.garralin.mobile.vectorelements.VectorElementVector of the native map SDK (not available):
// a list of VectorElement (a std::vector on the native side).
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.utils.NativeHeap;

import java.util.ArrayList;
import java.util.List;

public class VectorElementVector {
    private long cPtr;
    private final List<VectorElement> items;

    public VectorElementVector() {
        items = new ArrayList<>();
    }

    /** Takes over a list that the native side returned. */
    public VectorElementVector(long cPtr, boolean cMemoryOwn) {
        List<VectorElement> list = NativeHeap.take(cPtr);
        items = list == null ? new ArrayList<>() : list;
    }

    /** The pointer under which the native side finds this list. */
    public static long getCPtr(VectorElementVector obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The elements, for the native side. */
    public List<VectorElement> list() {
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

    public void add(VectorElement x) {
        items.add(x);
    }

    public VectorElement get(int i) {
        return items.get(i);
    }

    public void set(int i, VectorElement x) {
        items.set(i, x);
    }
}
