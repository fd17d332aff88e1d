// Stand-in for com.garralin.mobile.components.LayerConfigVector of the native map SDK (not
// available): the layer settings handed with a style file (a std::vector on the native side).
package com.garralin.mobile.components;

import com.garralin.mobile.utils.NativeHeap;

public class LayerConfigVector {
    private long cPtr;

    public static long getCPtr(LayerConfigVector obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }
}
