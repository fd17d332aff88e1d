/*
 * Holds a raw native pointer as an opaque value with no behaviour. getCPtr hands the pointer back,
 * giving zero for null, and the constructor's boolean argument is ignored.
 */
package com.garralin.mobile.datasources;

@SuppressWarnings("unused")
public class SWIGTYPE_p_carto__Gw3DtilesDataSource__Metadata {
  private long swigCPtr;

  protected SWIGTYPE_p_carto__Gw3DtilesDataSource__Metadata() {
    this.swigCPtr = 0;
  }

  public SWIGTYPE_p_carto__Gw3DtilesDataSource__Metadata(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_carto__Gw3DtilesDataSource__Metadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
