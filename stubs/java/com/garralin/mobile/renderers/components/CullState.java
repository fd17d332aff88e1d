// Stand-in for com.garralin.mobile.renderers.components.CullState of the native map SDK (not
// available): what the view shows, handed to data sources when they load elements.
package com.garralin.mobile.renderers.components;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.utils.NativeHeap;

public class CullState {
    private long cPtr;
    private final MapBounds envelope;
    private final Projection projection;

    /** envelope: the shown area in the map's base projection. */
    public CullState(MapBounds envelope, Projection projection) {
        this.envelope = envelope;
        this.projection = projection;
    }

    public CullState(long cPtr, boolean cMemoryOwn) {
        CullState s = (CullState) NativeHeap.get(cPtr);
        envelope = s.envelope;
        projection = s.projection;
    }

    public static long getCPtr(CullState obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The shown area in the given projection (the corners converted through WGS84). */
    public MapBounds getEnvelope(Projection target) {
        if (target == null || projection == null || target.getClass() == projection.getClass()) {
            return envelope;
        }
        return new MapBounds(target.fromWgs84(projection.toWgs84(envelope.getMin())),
                target.fromWgs84(projection.toWgs84(envelope.getMax())));
    }
}
