// Stand-in for com.garralin.mobile.vectorelements.Marker of the native map SDK (not available): a
// bitmap at a position.
package com.garralin.mobile.vectorelements;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.MarkerStyle;

public class Marker extends Billboard {
    private MarkerStyle style;
    private float rotation;

    public Marker(MapPos pos, MarkerStyle style) {
        super(pos);
        this.style = style;
    }

    public MarkerStyle getStyle() {
        return style;
    }

    public void setStyle(MarkerStyle style) {
        this.style = style;
    }

    /** The bitmap's rotation in degrees (the stand-in draws none). */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean hit(MapPos pos, double tolerance, double pixelSize) {
        return getGeometry().hit(pos, tolerance + style.getSize() / 2 * pixelSize);
    }
}
