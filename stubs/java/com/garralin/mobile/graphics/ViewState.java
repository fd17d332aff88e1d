// Stand-in for com.garralin.mobile.graphics.ViewState of the native map SDK (not available): the
// renderer's camera state, handed to data sources.
package com.garralin.mobile.graphics;

import com.garralin.mobile.utils.NativeHeap;

public class ViewState {
    private long cPtr;

    public static long getCPtr(ViewState obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }
}
