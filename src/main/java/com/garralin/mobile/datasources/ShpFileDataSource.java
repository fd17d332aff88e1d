/*
 * Wraps a native vector data source that is built from a projection, a style selector and a file
 * path. Each call forwards to ShpFileDataSourceModuleJNI with the handle in swigCPtr. Attribute
 * queries use a where string and a limit, while the spatial searches intersection and select write
 * into a result vector the caller supplies. Feature-to-geometry and feature-to-style conversions
 * work on opaque shared-pointer handles, and the static config methods need no instance. Ownership
 * follows the same rule as the other data sources: delete frees the native object only while
 * swigCMemOwn is set, and the constructor connects a director so native code can call loadElements
 * back into Java.
 */
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.datasources.components.VectorData;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.GeometrySimplifier;
import com.garralin.mobile.graphics.ViewState;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.renderers.components.CullState;
import com.garralin.mobile.styles.StyleSelector;
import com.garralin.mobile.utils.Log;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

public class ShpFileDataSource extends VectorDataSource {

  /**
   * The superclass receives the pointer converted by the native smart-pointer upcast, while this
   * class keeps the original pointer for its own calls. The field is declared at the end of the
   * class with no initializer, so this assignment is not overwritten.
   */
  public ShpFileDataSource(long cPtr, boolean cMemoryOwn) {
    super(ShpFileDataSourceModuleJNI.ShpFileDataSource_SWIGSmartPtrUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ShpFileDataSource obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Reuses a Java object already bound to the pointer if one exists. Otherwise it builds the class
   * named by the native side through its (long, boolean) constructor. A zero pointer or any
   * reflection failure gives null, and a reflection failure is also logged.
   */
  public static ShpFileDataSource swigCreatePolymorphicInstance(long cPtr, boolean cMemoryOwn) {
    if (cPtr == 0) {
      return null;
    }
    else {
      ShpFileDataSource obj = (ShpFileDataSource)ShpFileDataSourceModuleJNI.ShpFileDataSource_swigGetDirectorObject(cPtr, null);
      if (obj != null) {
        return obj;
      }
      String swigClassName = ShpFileDataSourceModuleJNI.ShpFileDataSource_swigGetClassName(cPtr, null);
      try {
        @SuppressWarnings("unchecked")
        Class<ShpFileDataSource> swigClass = (Class<ShpFileDataSource>)Class.forName("com.garralin.mobile.datasources." + swigClassName);
        java.lang.reflect.Constructor<ShpFileDataSource> ctor = swigClass.getDeclaredConstructor(new Class[] { long.class, boolean.class });
        return ctor.newInstance(new Object[] { cPtr, cMemoryOwn });
      }
      catch (Exception e) {
        Log.error("garralin Mobile SDK: Could not instantiate class: " + swigClassName + " error: " + e.getMessage());
        return null;
      }
    }
  }
  
  /**
   *创建几何体
   * @param feature
   * @return
   */
  public Geometry createGeometryFromFeature(SWIGTYPE_p_std__shared_ptrT_OGRFeature_t feature) {
    long cPtr = ShpFileDataSourceModuleJNI.ShpFileDataSource_createGeometryFromFeature(swigCPtr, this, SWIGTYPE_p_std__shared_ptrT_OGRFeature_t.getCPtr(feature));
    // The polymorphic factory returns the Java subclass matching the native geometry type. A zero
    // pointer becomes null.
    return (cPtr == 0) ? null : Geometry.swigCreatePolymorphicInstance(cPtr, true);
  }
  /**
   *创建几何体样式
   * @param arg0
   * @param feature
   * @param geometry
   * @return
   */
  public SWIGTYPE_p_std__shared_ptrT_carto__Style_t createGeometryStyleFromFeature(ViewState arg0, SWIGTYPE_p_std__shared_ptrT_OGRFeature_t feature, Geometry geometry) {
    // The result is always wrapped, even for a zero pointer, and the opaque wrapper ignores its
    // ownership flag, so it never frees the style.
    return new SWIGTYPE_p_std__shared_ptrT_carto__Style_t(ShpFileDataSourceModuleJNI.ShpFileDataSource_createGeometryStyleFromFeature(swigCPtr, this, ViewState.getCPtr(arg0), arg0, SWIGTYPE_p_std__shared_ptrT_OGRFeature_t.getCPtr(feature), Geometry.getCPtr(geometry), geometry), true);
  }
  /**
   *释放对象
   */
  @Override
  public synchronized void delete() {
    // Guarded by the zero handle and cleared ownership, so a second call, for example from
    // finalize, does not free the native object twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ShpFileDataSourceModuleJNI.delete_ShpFileDataSource(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  /**
   *在 GL 线程中释放对象
   */
  public void deleteInGLThread() {
    // Passes the current handle to the native side. The Java handle and ownership flag are left as
    // they were.
    ShpFileDataSourceModuleJNI.ShpFileDataSource_deleteInGLThread(swigCPtr, this);
  }
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * 功能: 获取当前数据表的编码格式
   * @return 当前编码格式的字符串
   */
  public String getCodePage() {
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_getCodePage(swigCPtr, this);
  }

  /**
   *获取数据范围
   * @return
   */
  public MapBounds getDataExtent() {
    return new MapBounds(ShpFileDataSourceModuleJNI.ShpFileDataSource_getDataExtent(swigCPtr, this), true);
  }
  /**
   * 获取当前属性表中要素数量
   */
  public int getFeatureCount() {
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_getFeatureCount(swigCPtr, this);
  }
  /**
   *获取属性字段名
   * @return
   */
  public StringVector getFieldNames() {
    // The returned name list is a new wrapper that owns its native memory.
    return new StringVector(ShpFileDataSourceModuleJNI.ShpFileDataSource_getFieldNames(swigCPtr, this), true);
  }
  /**
   *获取几何体简化器
   * @return
   */
  public GeometrySimplifier getGeometrySimplifier() {
    long cPtr = ShpFileDataSourceModuleJNI.ShpFileDataSource_getGeometrySimplifier(swigCPtr, this);
    return (cPtr == 0) ? null : GeometrySimplifier.swigCreatePolymorphicInstance(cPtr, true);
  }
  /**
   *获取几何类型
   * @return
   */
  public OGRGeometryType getGeometryType() {
    // The native integer code is converted through OGRGeometryType.swigToEnum.
    return OGRGeometryType.swigToEnum(ShpFileDataSourceModuleJNI.ShpFileDataSource_getGeometryType(swigCPtr, this));
  }
  /**
   * 功能: 查找矢量图层中和目标矢量要素相交的所有要素
   * @param element 要素引用，用于判断与哪个要素相交
   * @param results 查询结果将被存入此参数中。由调用方提供并构造。
   */
  public void intersection(VectorElement element, VectorElementVector results) {
    ShpFileDataSourceModuleJNI.ShpFileDataSource_intersection(swigCPtr, this, VectorElement.getCPtr(element), element, VectorElementVector.getCPtr(results), results);
  }
  /**
   *加载矢量元素
   * @param state
   * @return
   */
  @Override
  public VectorData loadElements(CullState state) {
    // An exact ShpFileDataSource takes the normal native path. A Java subclass takes the explicit
    // base implementation, so super.loadElements from an override does not loop back through the
    // director.
    long cPtr = (getClass() == ShpFileDataSource.class ? ShpFileDataSourceModuleJNI.ShpFileDataSource_loadElements(swigCPtr, this, CullState.getCPtr(state), state) : ShpFileDataSourceModuleJNI.ShpFileDataSource_loadElementsSwigExplicitShpFileDataSource(swigCPtr, this, CullState.getCPtr(state), state));
    return (cPtr == 0) ? null : new VectorData(cPtr, true);
  }
  /**
   * 功能: 查询表中所属的所有满足筛选条件的要素
   * @param where 限定范围查询的条件，类似 SQL 的检索条件，使用表的字段构建。
   *           如 "SMGDM LIKE '12%'" 表示查询图斑编码以 12 开头的所有要素。
   * @param limit
   *           最多查询的数量。超过此数量的将不会返回。
   * @return 满足条件的矢量要素集合
   */
  public VectorElementVector query(String where, int limit) {
    // The where string and limit go to the native side unchanged. The returned vector owns its
    // native memory.
    return new VectorElementVector(ShpFileDataSourceModuleJNI.ShpFileDataSource_query(swigCPtr, this, where, limit), true);
  }
  /**
   * 功能: 查找矢量图层中所有被当前目标要素包含（Within）的要素
   * @param element 要素引用，用于判断与哪个要素被包含
   * @param results 查询结果将被存入此参数中。由调用方提供并构造。
   */
  public void select(VectorElement element, VectorElementVector results) {
    ShpFileDataSourceModuleJNI.ShpFileDataSource_select(swigCPtr, this, VectorElement.getCPtr(element), element, VectorElementVector.getCPtr(results), results);
  }

  /**
   * 功能: 配置 shp 矢量图层使用的编码格式
   * @param codePage 编码格式的字符串
   */
  public void setCodePage(String codePage) {
    ShpFileDataSourceModuleJNI.ShpFileDataSource_setCodePage(swigCPtr, this, codePage);
  }
  /**
   *设置几何体简化器
   * @param simplifier
   */
  public void setGeometrySimplifier(GeometrySimplifier simplifier) {
    ShpFileDataSourceModuleJNI.ShpFileDataSource_setGeometrySimplifier(swigCPtr, this, GeometrySimplifier.getCPtr(simplifier), simplifier);
  }
  @Override
  public String swigGetClassName() {
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_swigGetClassName(swigCPtr, this);
  }

  @Override
  public Object swigGetDirectorObject() {
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_swigGetDirectorObject(swigCPtr, this);
  }

  @Override
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    ShpFileDataSourceModuleJNI.ShpFileDataSource_change_ownership(this, swigCPtr, false);
  }

  @Override
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    ShpFileDataSourceModuleJNI.ShpFileDataSource_change_ownership(this, swigCPtr, true);
  }

  @Override
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  /**
   * ShpFileDataSource构造函数
   * @param projection
   * @param styleSelector
   * @param path
   */
  public ShpFileDataSource(Projection projection, StyleSelector styleSelector, String path) {
    // Creates and owns the native object, then connects the director using the handle and
    // ownership just set by the chained constructor.
    this(ShpFileDataSourceModuleJNI.new_ShpFileDataSource(Projection.getCPtr(projection), projection, StyleSelector.getCPtr(styleSelector), styleSelector, path), true);
    ShpFileDataSourceModuleJNI.ShpFileDataSource_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  /**
   * 功能: 获取 GDAL 的环境配置
   * @param option 环境配置的名称
   * @return 环境配置的值
   */
  public static String getConfigOption(String option) {
    // Static, so it works without any data source instance.
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_getConfigOption(option);
  }
  /**
   * 功能: 配置 GDAL
   * @param option
   *          环境变量的名称
   * @param value
   *          环境变量的值
   */
  public static void setConfigOption(String option, String value) {
    // Static, so the setting is made without any data source instance.
    ShpFileDataSourceModuleJNI.ShpFileDataSource_setConfigOption(option, value);
  }
  /**
   *检测功能
   * @param capability
   * @return
   */
  public boolean testCapability(String capability) {
    return ShpFileDataSourceModuleJNI.ShpFileDataSource_testCapability(swigCPtr, this, capability);
  }

  /**
   * Native pointer for this class's own JNI calls. It is separate from the upcast pointer given to
   * the superclass and is zeroed by delete.
   */
  private long swigCPtr;

 }
