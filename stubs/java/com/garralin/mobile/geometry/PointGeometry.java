// Stand-in for com.garralin.mobile.geometry.PointGeometry of the native map SDK (not available).
package com.garralin.mobile.geometry;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;

public class PointGeometry extends Geometry {
    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    @Override
    public MapBounds getBounds() {
        return new MapBounds(pos, pos);
    }

    @Override
    public boolean hit(MapPos p, double tolerance) {
        return Math.hypot(p.getX() - pos.getX(), p.getY() - pos.getY()) <= tolerance;
    }
}
