// Stand-in for com.garralin.mobile.vectorelements.VectorElement of the native map SDK (not
// available): an element of a vector data source, with its geometry, metadata and visibility.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.utils.NativeHeap;

import java.util.HashMap;
import java.util.Map;

public abstract class VectorElement {
    private long cPtr;
    private final Map<String, Variant> metaData = new HashMap<>();
    private boolean visible = true;

    public static long getCPtr(VectorElement obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    public abstract Geometry getGeometry();

    public MapBounds getBounds() {
        return getGeometry().getBounds();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMetaDataElement(String key, Variant element) {
        metaData.put(key, element);
    }

    /** The value under key; an empty value when there is none. */
    public Variant getMetaDataElement(String key) {
        Variant v = metaData.get(key);
        return v != null ? v : new Variant();
    }

    public boolean containsMetaDataKey(String key) {
        return metaData.containsKey(key);
    }

    /** Whether a change is passed on to the data source at once (the stand-in redraws nothing). */
    public void autoNotifyElementChanged(boolean notify) {
    }

    /**
     * Hit test of the stand-in renderer: pos and the tolerance in the element's projection units,
     * pixelSize the size of one screen pixel in those units.
     */
    public boolean hit(com.garralin.mobile.core.MapPos pos, double tolerance, double pixelSize) {
        return getGeometry().hit(pos, tolerance);
    }

    /** Whether the element is draped on the terrain (the stand-in has none). */
    public void attachTerrain(boolean attach) {
    }
}
