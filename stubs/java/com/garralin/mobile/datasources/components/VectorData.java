// Stand-in for com.garralin.mobile.datasources.components.VectorData of the native map SDK (not
// available): the elements that a data source hands to its layer for one view.
package com.garralin.mobile.datasources.components;

import com.garralin.mobile.utils.NativeHeap;
import com.garralin.mobile.vectorelements.VectorElement;

import java.util.ArrayList;
import java.util.List;

public class VectorData {
    private long cPtr;
    private final List<VectorElement> elements;

    /** Takes over the element list that the native side returned. */
    public VectorData(long cPtr, boolean cMemoryOwn) {
        List<VectorElement> list = NativeHeap.take(cPtr);
        elements = list == null ? new ArrayList<>() : list;
    }

    public static long getCPtr(VectorData obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The elements, in drawing order. */
    public List<VectorElement> elements() {
        return elements;
    }
}
