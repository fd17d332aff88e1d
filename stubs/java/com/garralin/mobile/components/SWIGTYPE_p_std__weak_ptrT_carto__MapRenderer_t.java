// Stand-in for com.garralin.mobile.components.SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t of the native map SDK (not available): an opaque
// handle to the map renderer.
package com.garralin.mobile.components;

public class SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t {
    private final long swigCPtr;

    public SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
