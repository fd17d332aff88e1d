// Stand-in for com.garralin.mobile.geometry.MultiPolygonGeometry of the native map SDK (not
// available): several polygons as one shape.
package com.garralin.mobile.geometry;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;

import java.util.ArrayList;
import java.util.List;

public class MultiPolygonGeometry extends Geometry {
    private final List<PolygonGeometry> polygons = new ArrayList<>();

    public int getGeometryCount() {
        return polygons.size();
    }

    public PolygonGeometry getGeometry(int index) {
        return polygons.get(index);
    }

    @Override
    public MapBounds getBounds() {
        MapBounds b = new MapBounds();
        for (PolygonGeometry p : polygons) {
            b.expandToContain(p.getBounds());
        }
        return b;
    }

    @Override
    public boolean hit(MapPos p, double tolerance) {
        for (PolygonGeometry g : polygons) {
            if (g.hit(p, tolerance)) {
                return true;
            }
        }
        return false;
    }
}
