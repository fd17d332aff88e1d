// Stand-in for com.garralin.mobile.components.SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t of the native map SDK (not available): an opaque
// handle to the vector-style renderer's context.
package com.garralin.mobile.components;

public class SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t {
    private final long swigCPtr;

    public SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    public static long getCPtr(SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }
}
