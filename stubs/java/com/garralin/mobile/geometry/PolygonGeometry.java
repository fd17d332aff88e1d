// Stand-in for com.garralin.mobile.geometry.PolygonGeometry of the native map SDK (not available):
// an outer ring and holes.
package com.garralin.mobile.geometry;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;

import java.util.ArrayList;
import java.util.List;

public class PolygonGeometry extends Geometry {
    private final List<MapPos> poses;
    private final List<List<MapPos>> holes = new ArrayList<>();

    public PolygonGeometry(MapPosVector poses) {
        this.poses = copy(poses);
    }

    public PolygonGeometry(MapPosVector poses, MapPosVectorVector holes) {
        this(poses);
        for (int i = 0; i < holes.size(); i++) {
            this.holes.add(copy(holes.get(i)));
        }
    }

    private static List<MapPos> copy(MapPosVector v) {
        List<MapPos> l = new ArrayList<>();
        for (int i = 0; i < v.size(); i++) {
            l.add(v.get(i));
        }
        return l;
    }

    private static MapPosVector vector(List<MapPos> l) {
        MapPosVector v = new MapPosVector();
        for (MapPos p : l) {
            v.add(p);
        }
        return v;
    }

    public MapPosVector getPoses() {
        return vector(poses);
    }

    public MapPosVectorVector getHoles() {
        MapPosVectorVector v = new MapPosVectorVector();
        for (List<MapPos> h : holes) {
            v.add(vector(h));
        }
        return v;
    }

    @Override
    public MapBounds getBounds() {
        return boundsOf(poses);
    }

    @Override
    public boolean hit(MapPos p, double tolerance) {
        if (!inRing(p, poses)) {
            return false;
        }
        for (List<MapPos> h : holes) {
            if (inRing(p, h)) {
                return false;
            }
        }
        return true;
    }
}
