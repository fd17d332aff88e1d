// Stand-in for com.garralin.mobile.vectorelements.Line of the native map SDK (not available): a
// polyline.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.LineGeometry;
import com.garralin.mobile.styles.LineStyle;

public class Line extends VectorElement {
    private LineGeometry geometry;
    private LineStyle style;

    public Line(MapPosVector poses, LineStyle style) {
        this.geometry = new LineGeometry(poses);
        this.style = style;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    public MapPosVector getPoses() {
        return geometry.getPoses();
    }

    public void setPoses(MapPosVector poses) {
        geometry = new LineGeometry(poses);
    }

    public LineStyle getStyle() {
        return style;
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }

    @Override
    public boolean hit(MapPos pos, double tolerance, double pixelSize) {
        return geometry.hit(pos, tolerance + style.getWidth() / 2 * pixelSize);
    }
}
