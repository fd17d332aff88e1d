// Stand-in for com.garralin.mobile.layers.Layer of the native map SDK (not available): the base of
// the map's layers.
package com.garralin.mobile.layers;

import com.garralin.mobile.utils.NativeHeap;

public abstract class Layer {
    private long cPtr;
    private volatile boolean visible = true;

    public static long getCPtr(Layer obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The Java layer that a native pointer names. */
    public static Layer swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
        return (Layer) NativeHeap.get(cPtr);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
