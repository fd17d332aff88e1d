// Stand-in for com.garralin.mobile.styles.PointStyle of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class PointStyle extends Style {
    private final float size;

    PointStyle(Color color, float size) {
        super(color);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
