// Stand-in for com.garralin.mobile.geometry.LineGeometry of the native map SDK (not available).
package com.garralin.mobile.geometry;

import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;

import java.util.ArrayList;
import java.util.List;

public class LineGeometry extends Geometry {
    private final List<MapPos> poses = new ArrayList<>();

    public LineGeometry(MapPosVector poses) {
        for (int i = 0; i < poses.size(); i++) {
            this.poses.add(poses.get(i));
        }
    }

    public MapPosVector getPoses() {
        MapPosVector v = new MapPosVector();
        for (MapPos p : poses) {
            v.add(p);
        }
        return v;
    }

    @Override
    public MapBounds getBounds() {
        return boundsOf(poses);
    }

    @Override
    public boolean hit(MapPos p, double tolerance) {
        for (int i = 1; i < poses.size(); i++) {
            if (segmentDistance(p, poses.get(i - 1), poses.get(i)) <= tolerance) {
                return true;
            }
        }
        return poses.size() == 1 && segmentDistance(p, poses.get(0), poses.get(0)) <= tolerance;
    }
}
