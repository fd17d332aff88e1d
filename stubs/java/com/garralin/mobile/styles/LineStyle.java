// Stand-in for com.garralin.mobile.styles.LineStyle of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.core.FloatVector;
import com.garralin.mobile.graphics.Color;

public class LineStyle extends Style {
    private final float width;
    private FloatVector dasharray;

    LineStyle(Color color, float width) {
        super(color);
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setLineDasharray(FloatVector dasharray) {
        this.dasharray = dasharray;
    }
}
