// Stand-in for com.garralin.mobile.projections.EPSG4326 of the native map SDK (not available):
// plain longitude/latitude in degrees, so both directions are the identity.
package com.garralin.mobile.projections;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;

public class EPSG4326 extends Projection {
    @Override
    public MapBounds getBounds() {
        return new MapBounds(new MapPos(-180, -90), new MapPos(180, 90));
    }

    @Override
    public MapPos fromWgs84(MapPos wgs84) {
        return new MapPos(wgs84.getX(), wgs84.getY(), wgs84.getZ());
    }

    @Override
    public MapPos toWgs84(MapPos pos) {
        return new MapPos(pos.getX(), pos.getY(), pos.getZ());
    }
}
