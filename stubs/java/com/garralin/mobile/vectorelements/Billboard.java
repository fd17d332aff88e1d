// Stand-in for com.garralin.mobile.vectorelements.Billboard of the native map SDK (not available):
// the base of the screen-facing elements (markers, texts) at one position.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.geometry.PointGeometry;

public abstract class Billboard extends VectorElement {
    private volatile PointGeometry geometry;

    protected Billboard(MapPos pos) {
        geometry = new PointGeometry(pos);
    }

    @Override
    public PointGeometry getGeometry() {
        return geometry;
    }

    public void setPos(MapPos pos) {
        geometry = new PointGeometry(pos);
    }
}
