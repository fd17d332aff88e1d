// Stand-in for com.garralin.mobile.projections.EPSG3857 of the native map SDK (not available):
// spherical (web) Mercator in metres, the projection of online tile maps.
package com.garralin.mobile.projections;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;

public class EPSG3857 extends Projection {
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double HALF_WIDTH = Math.PI * EARTH_RADIUS;

    @Override
    public MapBounds getBounds() {
        return new MapBounds(new MapPos(-HALF_WIDTH, -HALF_WIDTH), new MapPos(HALF_WIDTH, HALF_WIDTH));
    }

    @Override
    public MapPos fromWgs84(MapPos wgs84) {
        double lat = Math.max(-85.0511287798, Math.min(85.0511287798, wgs84.getY()));
        double x = Math.toRadians(wgs84.getX()) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new MapPos(x, y, wgs84.getZ());
    }

    @Override
    public MapPos toWgs84(MapPos pos) {
        double lon = Math.toDegrees(pos.getX() / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(pos.getY() / EARTH_RADIUS)) - Math.PI / 2);
        return new MapPos(lon, lat, pos.getZ());
    }
}
