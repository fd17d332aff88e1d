// Stand-in for com.garralin.mobile.styles.StyleSelector of the native map SDK (not available): the
// style rules of a shapefile data source.
package com.garralin.mobile.styles;

import com.garralin.mobile.utils.NativeHeap;

public class StyleSelector {
    private long cPtr;

    public static long getCPtr(StyleSelector obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }
}
