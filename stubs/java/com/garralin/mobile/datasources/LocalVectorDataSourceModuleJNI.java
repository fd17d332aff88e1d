// Stand-in for com.garralin.mobile.datasources.LocalVectorDataSourceModuleJNI, the JNI entry points
// of the native map SDK's local vector data source (the library is not available): the same entry
// points, done in Java. The source keeps its elements in a list under its pointer.
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.geometry.GeometrySimplifier;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.renderers.components.CullState;
import com.garralin.mobile.utils.NativeHeap;
import com.garralin.mobile.vectorelements.VectorElement;
import com.garralin.mobile.vectorelements.VectorElementVector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalVectorDataSourceModuleJNI {
    /** The native object of one source. */
    private static final class Store {
        final Projection projection;
        final List<VectorElement> elements = new ArrayList<>();
        GeometrySimplifier simplifier;
        WeakReference<LocalVectorDataSource> director;

        Store(Projection projection) {
            this.projection = projection;
        }
    }

    private static Store store(long cPtr) {
        Store s = (Store) NativeHeap.get(cPtr);
        if (s == null) {
            throw new NullPointerException("LocalVectorDataSource was deleted");
        }
        return s;
    }

    public static long new_LocalVectorDataSource__SWIG_0(long jarg1, Projection jarg1_) {
        return NativeHeap.put(new Store(jarg1_));
    }

    public static long new_LocalVectorDataSource__SWIG_1(long jarg1, Projection jarg1_, int jarg2) {
        return NativeHeap.put(new Store(jarg1_));
    }

    public static void delete_LocalVectorDataSource(long jarg1) {
        NativeHeap.free(jarg1);
    }

    public static void LocalVectorDataSource_director_connect(LocalVectorDataSource obj, long cptr, boolean mem_own, boolean weak_global) {
        store(cptr).director = new WeakReference<>(obj);
    }

    public static void LocalVectorDataSource_change_ownership(LocalVectorDataSource obj, long cptr, boolean take_or_release) {
    }

    public static Object LocalVectorDataSource_swigGetDirectorObject(long jarg1, LocalVectorDataSource jarg1_) {
        Store s = (Store) NativeHeap.get(jarg1);
        return s == null || s.director == null ? null : s.director.get();
    }

    public static String LocalVectorDataSource_swigGetClassName(long jarg1, LocalVectorDataSource jarg1_) {
        return "LocalVectorDataSource";
    }

    public static void LocalVectorDataSource_add(long jarg1, LocalVectorDataSource jarg1_, long jarg2, VectorElement jarg2_) {
        Store s = store(jarg1);
        synchronized (s) {
            if (!s.elements.contains(jarg2_)) {
                s.elements.add(jarg2_);
            }
        }
    }

    public static void LocalVectorDataSource_addAll(long jarg1, LocalVectorDataSource jarg1_, long jarg2, VectorElementVector jarg2_) {
        for (int i = 0; i < jarg2_.size(); i++) {
            LocalVectorDataSource_add(jarg1, jarg1_, 0, jarg2_.get(i));
        }
    }

    public static void LocalVectorDataSource_clear(long jarg1, LocalVectorDataSource jarg1_) {
        Store s = store(jarg1);
        synchronized (s) {
            s.elements.clear();
        }
    }

    public static boolean LocalVectorDataSource_remove(long jarg1, LocalVectorDataSource jarg1_, long jarg2, VectorElement jarg2_) {
        Store s = store(jarg1);
        synchronized (s) {
            return s.elements.remove(jarg2_);
        }
    }

    /** True when every element of the vector was in the source. */
    public static boolean LocalVectorDataSource_removeAll(long jarg1, LocalVectorDataSource jarg1_, long jarg2, VectorElementVector jarg2_) {
        boolean all = true;
        for (int i = 0; i < jarg2_.size(); i++) {
            all &= LocalVectorDataSource_remove(jarg1, jarg1_, 0, jarg2_.get(i));
        }
        return all;
    }

    public static void LocalVectorDataSource_setAll(long jarg1, LocalVectorDataSource jarg1_, long jarg2, VectorElementVector jarg2_) {
        LocalVectorDataSource_clear(jarg1, jarg1_);
        LocalVectorDataSource_addAll(jarg1, jarg1_, jarg2, jarg2_);
    }

    public static long LocalVectorDataSource_getAll(long jarg1, LocalVectorDataSource jarg1_) {
        Store s = store(jarg1);
        synchronized (s) {
            return NativeHeap.put(new ArrayList<>(s.elements));
        }
    }

    /** The bounds of all elements (an empty box when there are none). */
    public static long LocalVectorDataSource_getDataExtent(long jarg1, LocalVectorDataSource jarg1_) {
        Store s = store(jarg1);
        MapBounds b = new MapBounds();
        synchronized (s) {
            for (VectorElement e : s.elements) {
                b.expandToContain(e.getBounds());
            }
        }
        return NativeHeap.put(b);
    }

    public static long LocalVectorDataSource_query(long jarg1, LocalVectorDataSource jarg1_, long jarg2, MapBounds jarg2_) {
        Store s = store(jarg1);
        List<VectorElement> found = new ArrayList<>();
        synchronized (s) {
            for (VectorElement e : s.elements) {
                if (jarg2_.intersects(e.getBounds())) {
                    found.add(e);
                }
            }
        }
        return NativeHeap.put(found);
    }

    /** The visible elements whose bounds meet the shown area. */
    public static long LocalVectorDataSource_loadElements(long jarg1, LocalVectorDataSource jarg1_, long jarg2, CullState jarg2_) {
        Store s = store(jarg1);
        MapBounds shown = jarg2_.getEnvelope(s.projection);
        List<VectorElement> found = new ArrayList<>();
        synchronized (s) {
            for (VectorElement e : s.elements) {
                if (e.isVisible() && shown.intersects(e.getBounds())) {
                    found.add(e);
                }
            }
        }
        return NativeHeap.put(found);
    }

    public static long LocalVectorDataSource_loadElementsSwigExplicitLocalVectorDataSource(long jarg1, LocalVectorDataSource jarg1_, long jarg2, CullState jarg2_) {
        return LocalVectorDataSource_loadElements(jarg1, jarg1_, jarg2, jarg2_);
    }

    public static long LocalVectorDataSource_getGeometrySimplifier(long jarg1, LocalVectorDataSource jarg1_) {
        return GeometrySimplifier.getCPtr(store(jarg1).simplifier);
    }

    public static void LocalVectorDataSource_setGeometrySimplifier(long jarg1, LocalVectorDataSource jarg1_, long jarg2, GeometrySimplifier jarg2_) {
        store(jarg1).simplifier = jarg2_;
    }

    /** The projection of the source, for the stand-in renderer. */
    public static Projection projection(long cPtr) {
        return store(cPtr).projection;
    }
}
