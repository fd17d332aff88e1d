// Stand-in for com.garralin.mobile.geometry.GeometrySimplifier of the native map SDK (not
// available): a data source's simplifier of lines and polygons; none is ever set here.
package com.garralin.mobile.geometry;

import com.garralin.mobile.utils.NativeHeap;

public abstract class GeometrySimplifier {
    private long cPtr;

    public static long getCPtr(GeometrySimplifier obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    public static GeometrySimplifier swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        return (GeometrySimplifier) NativeHeap.get(cPtr);
    }
}
