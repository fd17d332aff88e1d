// Stand-in for com.garralin.mobile.components.LayersModuleJNI, the JNI entry points of the native
// map SDK's layer list (the library is not available; the project's file with the native
// declarations stays out of the build): the same entry points, done in Java. A map view's layers
// are a list under the pointer of its Layers.
package com.garralin.mobile.components;

import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.LayerVector;
import com.garralin.mobile.utils.NativeHeap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayersModuleJNI {
    /** The native object of one layer list. */
    private static final class Store {
        final List<Layer> layers = new ArrayList<>();
        float height;
        String resourceStyleURL;
        String styleAssetsPath;
        String styleFile;
    }

    private static Store store(long cPtr) {
        Store s = (Store) NativeHeap.get(cPtr);
        if (s == null) {
            throw new NullPointerException("Layers was deleted");
        }
        return s;
    }

    /** A new, empty layer list (a map view makes its own). */
    public static long new_Layers() {
        return NativeHeap.put(new Store());
    }

    /** The layers, bottom first, as they are now. */
    public static List<Layer> list(long jarg1) {
        Store s = store(jarg1);
        synchronized (s) {
            return new ArrayList<>(s.layers);
        }
    }

    public static void delete_Layers(long jarg1) {
        NativeHeap.free(jarg1);
    }

    public static void Layers_add(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_) {
        Store s = store(jarg1);
        synchronized (s) {
            s.layers.remove(jarg2_);
            s.layers.add(jarg2_);
        }
    }

    public static void Layers_insert(long jarg1, Layers jarg1_, int jarg2, long jarg3, Layer jarg3_) {
        Store s = store(jarg1);
        synchronized (s) {
            s.layers.remove(jarg3_);
            s.layers.add(Math.max(0, Math.min(jarg2, s.layers.size())), jarg3_);
        }
    }

    public static int Layers_count(long jarg1, Layers jarg1_) {
        Store s = store(jarg1);
        synchronized (s) {
            return s.layers.size();
        }
    }

    public static long Layers_get(long jarg1, Layers jarg1_, int jarg2) {
        Store s = store(jarg1);
        synchronized (s) {
            return jarg2 < 0 || jarg2 >= s.layers.size() ? 0 : Layer.getCPtr(s.layers.get(jarg2));
        }
    }

    public static void Layers_set(long jarg1, Layers jarg1_, int jarg2, long jarg3, Layer jarg3_) {
        Store s = store(jarg1);
        synchronized (s) {
            s.layers.set(jarg2, jarg3_);
        }
    }

    public static boolean Layers_remove(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_) {
        Store s = store(jarg1);
        synchronized (s) {
            return s.layers.remove(jarg2_);
        }
    }

    public static void Layers_swapLayerOrder(long jarg1, Layers jarg1_, long jarg2, Layer jarg2_, long jarg3, Layer jarg3_) {
        Store s = store(jarg1);
        synchronized (s) {
            int i = s.layers.indexOf(jarg2_);
            int j = s.layers.indexOf(jarg3_);
            if (i >= 0 && j >= 0) {
                Collections.swap(s.layers, i, j);
            }
        }
    }

    /** True when every layer of the vector was in the list. */
    public static boolean Layers_removeAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_) {
        boolean all = true;
        for (int i = 0; i < jarg2_.size(); i++) {
            all &= Layers_remove(jarg1, jarg1_, 0, jarg2_.get(i));
        }
        return all;
    }

    public static void Layers_addAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_) {
        for (int i = 0; i < jarg2_.size(); i++) {
            Layers_add(jarg1, jarg1_, 0, jarg2_.get(i));
        }
    }

    public static void Layers_clear(long jarg1, Layers jarg1_) {
        Store s = store(jarg1);
        synchronized (s) {
            s.layers.clear();
        }
    }

    public static long Layers_getAll(long jarg1, Layers jarg1_) {
        return NativeHeap.put(list(jarg1));
    }

    public static void Layers_setAll(long jarg1, Layers jarg1_, long jarg2, LayerVector jarg2_) {
        Layers_clear(jarg1, jarg1_);
        Layers_addAll(jarg1, jarg1_, jarg2, jarg2_);
    }

    public static float Layers_getHeight(long jarg1, Layers jarg1_) {
        return store(jarg1).height;
    }

    public static void Layers_setHeight(long jarg1, Layers jarg1_, float jarg2) {
        store(jarg1).height = jarg2;
    }

    /** The renderers are not there: their handles are null pointers. */
    public static void Layers__mbglContext_set(long jarg1, Layers jarg1_, long jarg2) {
    }

    public static long Layers_getMapRenderer(long jarg1, Layers jarg1_) {
        return 0;
    }

    public static long Layers__mbglContext_get(long jarg1, Layers jarg1_) {
        return 0;
    }

    public static void Layers_setResourceRootPath__SWIG_0(long jarg1, Layers jarg1_, String jarg2, String jarg3) {
        Store s = store(jarg1);
        s.resourceStyleURL = jarg2;
        s.styleAssetsPath = jarg3;
    }

    public static void Layers_setResourceRootPath__SWIG_1(long jarg1, Layers jarg1_, String jarg2) {
        store(jarg1).resourceStyleURL = jarg2;
    }

    public static long Layers_getLayersStyle(long jarg1, Layers jarg1_) {
        return 0;
    }

    public static void Layers_setLayersStyle__SWIG_0(long jarg1, Layers jarg1_, String jarg2, String jarg3, String jarg4, boolean jarg5) {
        store(jarg1).styleFile = jarg2 + "/" + jarg3;
    }

    public static void Layers_setLayersStyle__SWIG_1(long jarg1, Layers jarg1_, String jarg2, String jarg3, long jarg4, LayerConfigVector jarg4_, String jarg5, boolean jarg6) {
        store(jarg1).styleFile = jarg2 + "/" + jarg3;
    }
}
