/*
 * Declares the static native entry points behind Layers, one per operation, whose bodies are
 * supplied through JNI. Each takes the Layers native pointer as jarg1 with its wrapper as jarg1_.
 * Any Layer, LayerVector or LayerConfigVector argument is passed the same way, as a pointer
 * followed by its wrapper.
 */
package com.garralin.mobile.components;

import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.LayerVector;

public class LayersModuleJNI {

  /**
   * Frees the native Layers object. Layers calls it only from delete, and only while it owns the
   * pointer.
   */
  public final static native void delete_Layers(long jarg1);

  public final static native void Layers_insert(long jarg1, Layers jarg1_, int jarg2, long jarg3, Layer jarg3_);

  public final static native int Layers_count(long jarg1, Layers jarg1_);

  /**
   * Returns a native address, and Layers.get maps 0 to null.
   */
  public final static native long Layers_get(long jarg1, Layers jarg1_, int jarg2);

  public final static native void Layers_set(long jarg1, Layers jarg1_, int jarg2, long jarg3, Layer jarg3_);

  public final static native boolean Layers_remove(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_);

  public final static native void Layers_swapLayerOrder(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_, long jarg3, Layer jarg3_);

  public final static native boolean Layers_removeAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_);

  public final static native void Layers_addAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_);

  public final static native void Layers_clear(long jarg1, Layers jarg1_);

  public final static native long Layers_getAll(long jarg1, Layers jarg1_);

  public final static native void Layers_setAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_);

  public final static native float Layers_getHeight(long jarg1, Layers jarg1_);

  public final static native void Layers_setHeight(long jarg1, Layers jarg1_, float jarg2);

  public final static native void Layers__mbglContext_set(long jarg1, Layers jarg1_, long jarg2);

  public final static native long Layers_getMapRenderer(long jarg1, Layers jarg1_);

  public final static native long Layers__mbglContext_get(long jarg1, Layers jarg1_);

  /**
   * The __SWIG_0 and __SWIG_1 suffixes separate the native functions behind the two Java overloads
   * of setResourceRootPath, and likewise of setLayersStyle below.
   */
  public final static native void Layers_setResourceRootPath__SWIG_0(long jarg1, Layers jarg1_, String jarg2, String jarg3);

  public final static native void Layers_setResourceRootPath__SWIG_1(long jarg1, Layers jarg1_, String jarg2);

  public final static native void Layers_add(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_);

  public final static native long Layers_getLayersStyle(long jarg1, Layers jarg1_);


  public final static native void Layers_setLayersStyle__SWIG_0(long jarg1, Layers jarg1_, String jarg2, String jarg3, String jarg4,boolean jarg5);

  /**
   * The layer configuration vector is passed as its pointer followed by its wrapper, in the slot
   * pair jarg4 and jarg4_.
   */
  public final static native void Layers_setLayersStyle__SWIG_1(long jarg1, Layers jarg1_, String jarg2, String jarg3,long jarg4,LayerConfigVector jarg4_,String jarg5,boolean jarg6);
}
