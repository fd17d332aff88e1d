/*
 * Java handle for a native layer list that holds a raw pointer and an ownership flag. Every
 * operation forwards that pointer, the wrapper itself and the pointers of any Layer or LayerVector
 * arguments to the matching static native in LayersModuleJNI. The native object is freed only
 * through delete, called directly or from finalize, and only when this handle owns it.
 */
package com.garralin.mobile.components;

import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.LayerVector;

public class Layers {
  /**
   * Native address of the wrapped object. It is 0 once delete has run, after which every method
   * passes 0 to the native side.
   */
  private transient long swigCPtr;
  /**
   * True when this handle is responsible for freeing the native object in delete.
   */
  protected transient boolean swigCMemOwn;
  
  public Layers(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(Layers obj)
  {
    // A null handle maps to pointer 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void add(Layer layer) {
    LayersModuleJNI.Layers_add(swigCPtr, this, Layer.getCPtr(layer), layer);
  }
  public SWIGTYPE_p_std__shared_ptrT_carto__LayersStyle_t getLayersStyle() {
    return new SWIGTYPE_p_std__shared_ptrT_carto__LayersStyle_t(LayersModuleJNI.Layers_getLayersStyle(swigCPtr, this), true);
  }
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native call and zeroing the pointer afterwards makes a
        // second delete, such as the one from finalize, do nothing. A handle that does not own the
        // object only forgets the pointer.
        swigCMemOwn = false;
        LayersModuleJNI.delete_Layers(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public boolean equals(Object obj) {
    // Two handles are equal when they wrap the same native address, whatever their ownership.
    return (obj instanceof Layers) && ((Layers) obj).swigCPtr == swigCPtr;
  }

  @Override
  public int hashCode() {
    // The cast keeps only the low 32 bits, so addresses 0x100000010 and 0x10 both hash to 16 while
    // equals still tells them apart.
    return (int) swigCPtr;
  }

  public void insert(int pos, Layer layer) {
    LayersModuleJNI.Layers_insert(swigCPtr, this, pos, Layer.getCPtr(layer), layer);
  }

  public int count() {
    return LayersModuleJNI.Layers_count(swigCPtr, this);
  }

  public Layer get(int pos) {
    long cPtr = LayersModuleJNI.Layers_get(swigCPtr, this, pos);
    // A zero pointer means no layer and becomes null. Otherwise the polymorphic factory creates a
    // Layer that owns its native reference.
    return (cPtr == 0) ? null : Layer.swigCreatePolymorphicInstance(cPtr, true);
  }

  public void set(int pos, Layer layer) {
    LayersModuleJNI.Layers_set(swigCPtr, this, pos, Layer.getCPtr(layer), layer);
  }

  public boolean remove(Layer layer) {
    return LayersModuleJNI.Layers_remove(swigCPtr, this, Layer.getCPtr(layer), layer);
  }
  public void swapLayerOrder(Layer layer1, Layer layer2) {
    LayersModuleJNI.Layers_swapLayerOrder(swigCPtr, this, Layer.getCPtr(layer1), layer1, Layer.getCPtr(layer2), layer2);
  }
  public boolean removeAll(LayerVector layers) {
    return LayersModuleJNI.Layers_removeAll(swigCPtr, this, LayerVector.getCPtr(layers), layers);
  }

  public void addAll(LayerVector layers) {
    LayersModuleJNI.Layers_addAll(swigCPtr, this, LayerVector.getCPtr(layers), layers);
  }

  public void clear() {
    LayersModuleJNI.Layers_clear(swigCPtr, this);
  }

  public LayerVector getAll() {
    return new LayerVector(LayersModuleJNI.Layers_getAll(swigCPtr, this), true);
  }

  public void setAll(LayerVector value) {
    LayersModuleJNI.Layers_setAll(swigCPtr, this, LayerVector.getCPtr(value), value);
  }

  public float getHeight() {
    return LayersModuleJNI.Layers_getHeight(swigCPtr, this);
  }

  public void setHeight(float value) {
    LayersModuleJNI.Layers_setHeight(swigCPtr, this, value);
  }

  public void setResourceRootPath(String resourceStyleURL,String styleAssetsPath) {

      LayersModuleJNI.Layers_setResourceRootPath__SWIG_0(swigCPtr, this, resourceStyleURL, styleAssetsPath);
  }
  public void setResourceRootPath(String resourceStyleURL) {

      LayersModuleJNI.Layers_setResourceRootPath__SWIG_1(swigCPtr, this, resourceStyleURL);
  }
  public void setLayersStyle(String directoryName, String styleFileName, String assetsPath,boolean isAssetsPath) {
      LayersModuleJNI.Layers_setLayersStyle__SWIG_0(swigCPtr, this, directoryName, styleFileName, assetsPath,isAssetsPath);
  }

  public void setLayersStyle(String directoryName, String styleFileName,LayerConfigVector layerCfgs,String assetsPath,boolean isAssetsPath) {
      LayersModuleJNI.Layers_setLayersStyle__SWIG_1(swigCPtr, this, directoryName, styleFileName, LayerConfigVector.getCPtr(layerCfgs), layerCfgs, assetsPath,isAssetsPath);
  }


  public SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t getMapRenderer() {
    return new SWIGTYPE_p_std__weak_ptrT_carto__MapRenderer_t(LayersModuleJNI.Layers_getMapRenderer(swigCPtr, this), true);
  }

  public void set_mbglContext(SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t value) {
    LayersModuleJNI.Layers__mbglContext_set(swigCPtr, this, SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t get_mbglContext() {
    long cPtr = LayersModuleJNI.Layers__mbglContext_get(swigCPtr, this);
    // Unlike getAll, this handle is created without ownership, and a zero pointer gives null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__shared_ptrT_mbgl__Context_t(cPtr, false);
  }

}
