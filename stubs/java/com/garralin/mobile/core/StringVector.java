// Stand-in for com.garralin.mobile.core.StringVector of the native map SDK (not available):
// a list of String (a std::vector on the native side).
package com.garralin.mobile.core;

import com.garralin.mobile.utils.NativeHeap;

import java.util.ArrayList;
import java.util.List;

public class StringVector {
    private long cPtr;
    private final List<String> items;

    public StringVector() {
        items = new ArrayList<>();
    }

    /** Takes over a list that the native side returned. */
    public StringVector(long cPtr, boolean cMemoryOwn) {
        List<String> list = NativeHeap.take(cPtr);
        items = list == null ? new ArrayList<>() : list;
    }

    /** The pointer under which the native side finds this list. */
    public static long getCPtr(StringVector obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The elements, for the native side. */
    public List<String> list() {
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

    public void add(String x) {
        items.add(x);
    }

    public String get(int i) {
        return items.get(i);
    }

    public void set(int i, String x) {
        items.set(i, x);
    }
}
