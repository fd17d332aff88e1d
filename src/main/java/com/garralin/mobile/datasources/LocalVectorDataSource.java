/*
 * Wraps a native local vector data source behind the handle in swigCPtr, and every operation
 * forwards to a static JNI function together with that handle and this object. The public
 * constructors create the native object, mark it as owned and then connect the director, so that
 * the native side can call back into this Java object, such as its loadElements. Add, addAll,
 * setAll, remove, removeAll and clear change the native element set, which getAll, query and
 * loadElements then read. Returned vectors, bounds and data are new wrappers marked as owning
 * their native memory. delete frees the native object only while ownership is held, and the
 * finalizer, director disconnect and explicit calls all go through it.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.datasources.components.VectorData;
import com.garralin.mobile.geometry.GeometrySimplifier;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.renderers.components.CullState;
import com.garralin.mobile.utils.Log;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

/**
 * Local vector data source. This datasource
 * manages the assets explicitly.
 * 
 * 本地矢量数据源类，用于管理矢量数据
 */
public class LocalVectorDataSource extends VectorDataSource {
  /**
   * Native address of this object as this class sees it. It is zero once delete has run, and
   * getCPtr also reports zero for a null reference.
   */
  private long swigCPtr;
  
  /**
   * The pointer goes to the superclass and is also kept here, so this class's own JNI calls use
   * it. cMemoryOwn decides whether delete later frees the native object.
   */
  public LocalVectorDataSource(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(LocalVectorDataSource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Returns null for a zero pointer. Otherwise it first asks the native side for a Java object
   * already bound to that pointer and returns it unchanged, so one native object keeps one Java
   * wrapper. Failing that, it reads the native class name and reflectively calls the (long,
   * boolean) constructor of the class with that name in this package. For example, a native name
   * of LocalVectorDataSource gives a new LocalVectorDataSource(cPtr, cMemoryOwn). Any reflection
   * failure, such as a missing class or constructor, is logged and turns into null.
   */
  public static LocalVectorDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    else {
      LocalVectorDataSource obj = (LocalVectorDataSource)LocalVectorDataSourceModuleJNI.LocalVectorDataSource_swigGetDirectorObject(cPtr, null);
      if (obj != null) {
        return obj;
      }
      String swigClassName = LocalVectorDataSourceModuleJNI.LocalVectorDataSource_swigGetClassName(cPtr, null);
      try {
        @SuppressWarnings("unchecked")
        Class<LocalVectorDataSource> swigClass = (Class<LocalVectorDataSource>)Class.forName("com.garralin.mobile.datasources." + swigClassName);
        java.lang.reflect.Constructor<LocalVectorDataSource> ctor = swigClass.getDeclaredConstructor(new Class[] { long.class, boolean.class });
        return ctor.newInstance(new Object[] { cPtr, cMemoryOwn });
      }
      catch (Exception e) {
        Log.error("garralin Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + e.getMessage());
        return null;
      }
    }
  }

  /**
   * 添加矢量元素
   * @param element
   */
  public void add(VectorElement element) {
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_add(swigCPtr, this, VectorElement.getCPtr(element), element);
  }

  /**
   * 添加矢量元素数组
   * @param vector
   */
  public void addAll(VectorElementVector vector) {
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_addAll(swigCPtr, this, VectorElementVector.getCPtr(vector), vector);
  }

  /**
   * 清除所有矢量元素
   */
  public void clear() {
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_clear(swigCPtr, this);
  }

  /**
   * Runs delete when the wrapper is collected, so owned native memory is released even without an
   * explicit delete.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * 对象销毁
   */
  @Override
  public synchronized void delete() {
    // The zero check makes repeated calls harmless. An explicit delete followed by the finalizer
    // frees the native object only once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so no later path can try to free the same
        // pointer again.
        swigCMemOwn = false;
        LocalVectorDataSourceModuleJNI.delete_LocalVectorDataSource(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Lets the superclass drop its own copy of the handle as well.
    super.delete();
  }

  /**
   * 获取所有矢量元素
   * @return
   */
  public VectorElementVector getAll() {
    // The returned vector is marked as owning its native memory, so deleting it frees only the
    // copy handed out here.
    return new VectorElementVector(LocalVectorDataSourceModuleJNI.LocalVectorDataSource_getAll(swigCPtr, this), true);
  }

  /**
   * 获取数据边界
   * @return
   */
  public MapBounds getDataExtent() {
    return new MapBounds(LocalVectorDataSourceModuleJNI.LocalVectorDataSource_getDataExtent(swigCPtr, this), true);
  }

  /**
   * 获取几何体简化器
   * @return
   */
  public GeometrySimplifier getGeometrySimplifier() {
    long cPtr = LocalVectorDataSourceModuleJNI.LocalVectorDataSource_getGeometrySimplifier(swigCPtr, this);
    // A zero pointer means no simplifier is set and gives null. Otherwise the polymorphic factory
    // may return a Java object already bound to that native simplifier.
    return (cPtr == 0) ? null : GeometrySimplifier.swigCreatePolymorphicInstance(cPtr, true);
  }

  /**
   * 根据相机位置，计算可显示矢量元素
   * @return
   */
  @Override
  public VectorData loadElements(CullState arg0) {
    // When this object is exactly LocalVectorDataSource, the normal native call is used. For a
    // Java subclass, the explicit variant runs the base native implementation instead. This keeps
    // a subclass override that calls super.loadElements from being routed back through the
    // director into its own override.
    long cPtr = (getClass() == LocalVectorDataSource.class ? LocalVectorDataSourceModuleJNI.LocalVectorDataSource_loadElements(swigCPtr, this, CullState.getCPtr(arg0), arg0) : LocalVectorDataSourceModuleJNI.LocalVectorDataSource_loadElementsSwigExplicitLocalVectorDataSource(swigCPtr, this, CullState.getCPtr(arg0), arg0));
    // A zero pointer from the native side means there is no data for this cull state, and the
    // method returns null.
    return (cPtr == 0) ? null : new VectorData(cPtr, true);
  }

  /**
   * 根据空间范围查询感兴趣矢量元素
   * @param bounds
   * @return
   */
  public VectorElementVector query(MapBounds bounds) {
    return new VectorElementVector(LocalVectorDataSourceModuleJNI.LocalVectorDataSource_query(swigCPtr, this, MapBounds.getCPtr(bounds), bounds), true);
  }

  /**
   * 删除一个矢量元素
   * @param element
   * @return
   */
  public boolean remove(VectorElement element) {
    // The boolean result is passed through unchanged from the native removal.
    return LocalVectorDataSourceModuleJNI.LocalVectorDataSource_remove(swigCPtr, this, VectorElement.getCPtr(element), element);
  }

  /**
   * 删除多个矢量元素
   * @param vector
   * @return
   */
  public boolean removeAll(VectorElementVector vector) {
    return LocalVectorDataSourceModuleJNI.LocalVectorDataSource_removeAll(swigCPtr, this, VectorElementVector.getCPtr(vector), vector);
  }

  /**
   * 设置矢量元素数组
   * @param vector
   */
  public void setAll(VectorElementVector vector) {
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_setAll(swigCPtr, this, VectorElementVector.getCPtr(vector), vector);
  }

  /**
   * 设置几何体简化器
   * @param simplifier
   */
  public void setGeometrySimplifier(GeometrySimplifier simplifier) {
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_setGeometrySimplifier(swigCPtr, this, GeometrySimplifier.getCPtr(simplifier), simplifier);
  }

  @Override
  public String swigGetClassName() {
    return LocalVectorDataSourceModuleJNI.LocalVectorDataSource_swigGetClassName(swigCPtr, this);
  }

  @Override
  public Object swigGetDirectorObject() {
    return LocalVectorDataSourceModuleJNI.LocalVectorDataSource_swigGetDirectorObject(swigCPtr, this);
  }
  @Override
  public void swigReleaseOwnership() {
    // The Java flag is cleared first, so delete will no longer free the object, and then the
    // native side is told that it owns the object.
    swigCMemOwn = false;
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_change_ownership(this, swigCPtr, false);
  }

  @Override
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    // The reverse of swigReleaseOwnership. After this call, delete frees the native object again.
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_change_ownership(this, swigCPtr, true);
  }

  /**
   * 构建一个本地矢量数据源
   * @param projection
   */
  public LocalVectorDataSource(Projection projection) {
    // Creates the native object, owned by this wrapper, and only then connects the director. The
    // connect call needs the handle and ownership flag that the chained constructor has just set.
    this(LocalVectorDataSourceModuleJNI.new_LocalVectorDataSource__SWIG_0(Projection.getCPtr(projection), projection), true);
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * 构建一个本地矢量数据源
   * @param projection
   * @param localSpatialIndexType
   */
  public LocalVectorDataSource(Projection projection, LocalSpatialIndexType localSpatialIndexType) {
    // The index type goes across as its integer swigValue, so a null localSpatialIndexType throws
    // NullPointerException before the native object is created.
    this(LocalVectorDataSourceModuleJNI.new_LocalVectorDataSource__SWIG_1(Projection.getCPtr(projection), projection, localSpatialIndexType.swigValue()), true);
    LocalVectorDataSourceModuleJNI.LocalVectorDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Ownership is cleared before delete, so disconnecting only zeroes the handle and leaves the
   * native object alive.
   */
  @Override
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

 }
