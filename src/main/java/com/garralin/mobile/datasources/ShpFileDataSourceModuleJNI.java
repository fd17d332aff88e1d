/*
 * Declares the static native entry points behind ShpFileDataSource. Instance functions take the
 * raw handle followed by the Java object, and functions that receive other wrappers take each
 * one's pointer and, for most of them, the wrapper itself. The static initializer calls
 * swig_module_init once when the class loads. For this reason, the native library providing these
 * functions has to be loaded before this class is first used.
 * SwigDirector_ShpFileDataSource_loadElements is the way back from native code into Java.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.datasources.components.VectorData;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.GeometrySimplifier;
import com.garralin.mobile.graphics.ViewState;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.renderers.components.CullState;
import com.garralin.mobile.styles.StyleSelector;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

@SuppressWarnings("unused")
public class ShpFileDataSourceModuleJNI {
  /**
   * Converts a ShpFileDataSource pointer into the pointer the superclass wrapper expects.
   */
  public final static native long ShpFileDataSource_SWIGSmartPtrUpcast(long jarg1);
  /**
   * take_or_release is true to hand ownership to this Java object and false to give it up.
   */
  public final static native void ShpFileDataSource_change_ownership(ShpFileDataSource obj, long cptr, boolean take_or_release);
  public final static native long ShpFileDataSource_createGeometryFromFeature(long jarg0, ShpFileDataSource jarg0_, long jarg1);
  public final static native long ShpFileDataSource_createGeometryStyleFromFeature(long jarg0, ShpFileDataSource jarg0_, long jarg1, ViewState jarg1_, long jarg2, long jarg3, Geometry jarg3_);
  public final static native void ShpFileDataSource_deleteInGLThread(long jarg0, ShpFileDataSource jarg0_);
  /**
   * Binds the Java object to the native one so that virtual calls can reach Java. mem_own and
   * weak_global describe how that binding is held.
   */
  public final static native void ShpFileDataSource_director_connect(ShpFileDataSource obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native String ShpFileDataSource_getCodePage(long jarg0, ShpFileDataSource jarg0_);
  public final static native String ShpFileDataSource_getConfigOption(String jarg0);
  public final static native long ShpFileDataSource_getDataExtent(long jarg0, ShpFileDataSource jarg0_);
  public final static native int ShpFileDataSource_getFeatureCount(long jarg0, ShpFileDataSource jarg0_);
  public final static native long ShpFileDataSource_getFieldNames(long jarg0, ShpFileDataSource jarg0_);
  public final static native long ShpFileDataSource_getGeometrySimplifier(long jarg0, ShpFileDataSource jarg0_);
  public final static native int ShpFileDataSource_getGeometryType(long jarg0, ShpFileDataSource jarg0_);
  public final static native void ShpFileDataSource_intersection(long jarg0, ShpFileDataSource jarg0_, long jarg1, VectorElement jarg1_, long jarg2, VectorElementVector jarg2_);
  public final static native long ShpFileDataSource_loadElements(long jarg0, ShpFileDataSource jarg0_, long jarg1, CullState jarg1_);
  public final static native long ShpFileDataSource_loadElementsSwigExplicitShpFileDataSource(long jarg0, ShpFileDataSource jarg0_, long jarg1, CullState jarg1_);
  public final static native long ShpFileDataSource_query(long jarg0, ShpFileDataSource jarg0_, String jarg1, int jarg2);
  public final static native void ShpFileDataSource_select(long jarg0, ShpFileDataSource jarg0_, long jarg1, VectorElement jarg1_, long jarg2, VectorElementVector jarg2_);
  public final static native void ShpFileDataSource_setCodePage(long jarg0, ShpFileDataSource jarg0_, String jarg1);
  public final static native void ShpFileDataSource_setConfigOption(String jarg0, String jarg1);
  public final static native void ShpFileDataSource_setGeometrySimplifier(long jarg0, ShpFileDataSource jarg0_, long jarg1, GeometrySimplifier jarg1_);
  public final static native String ShpFileDataSource_swigGetClassName(long jarg0, ShpFileDataSource jarg0_);
  public final static native Object ShpFileDataSource_swigGetDirectorObject(long jarg0, ShpFileDataSource jarg0_);
  public final static native boolean ShpFileDataSource_testCapability(long jarg0, ShpFileDataSource jarg0_, String jarg1);
  public final static native long new_ShpFileDataSource(long jarg0, Projection jarg0_, long jarg1, StyleSelector jarg1_, String jarg2);
  public final static native void delete_ShpFileDataSource(long jarg0);
  /**
   * Native code calls this to run the Java loadElements. The incoming state pointer is wrapped as
   * a CullState marked as owned, and the result's native pointer is returned, which
   * VectorData.getCPtr gives as zero when the result is null.
   */
  public static long SwigDirector_ShpFileDataSource_loadElements(ShpFileDataSource self, long state) {
    return VectorData.getCPtr(self.loadElements(new CullState(state, true)));
  }
  private static native void swig_module_init();
  static {
    // Runs once, when the class is initialized, before any of the native functions above are used
    // through it.
    swig_module_init();
  }
}
