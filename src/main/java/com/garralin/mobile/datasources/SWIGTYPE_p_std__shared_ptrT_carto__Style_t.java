/*
 * Holds a raw native pointer as an opaque value with no behaviour. getCPtr hands the pointer back,
 * giving zero for null, and the boolean argument is ignored.
 */
package com.garralin.mobile.datasources;

public class SWIGTYPE_p_std__shared_ptrT_carto__Style_t {
  private long swigCPtr;

  @SuppressWarnings("unused")
  protected SWIGTYPE_p_std__shared_ptrT_carto__Style_t() {
    this.swigCPtr = 0;
  }

  public SWIGTYPE_p_std__shared_ptrT_carto__Style_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_std__shared_ptrT_carto__Style_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
