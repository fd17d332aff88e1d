// Stand-in for com.garralin.mobile.vectorelements.Point of the native map SDK (not available): a
// dot at a position.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.PointGeometry;
import com.garralin.mobile.styles.PointStyle;

public class Point extends VectorElement {
    private PointGeometry geometry;
    private PointStyle style;

    public Point(MapPos pos, PointStyle style) {
        this.geometry = new PointGeometry(pos);
        this.style = style;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    public MapPos getPos() {
        return geometry.getPos();
    }

    public void setPos(MapPos pos) {
        geometry = new PointGeometry(pos);
    }

    public PointStyle getStyle() {
        return style;
    }

    public void setStyle(PointStyle style) {
        this.style = style;
    }

    @Override
    public boolean hit(MapPos pos, double tolerance, double pixelSize) {
        return geometry.hit(pos, tolerance + style.getSize() / 2 * pixelSize);
    }
}
