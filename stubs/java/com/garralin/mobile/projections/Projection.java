// Stand-in for com.garralin.mobile.projections.Projection of the native map SDK (not available):
// a map projection between WGS84 (x = longitude, y = latitude in degrees) and its own units.
package com.garralin.mobile.projections;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.utils.NativeHeap;

public abstract class Projection {
    private long cPtr;

    public static long getCPtr(Projection obj) {
        if (obj == null) {
            return 0;
        }
        if (obj.cPtr == 0) {
            obj.cPtr = NativeHeap.weak(obj);
        }
        return obj.cPtr;
    }

    /** The extent of the projection in its own units. */
    public abstract MapBounds getBounds();

    public abstract MapPos fromWgs84(MapPos wgs84);

    public abstract MapPos toWgs84(MapPos pos);
}
