// Stand-in for com.garralin.mobile.styles.LineStyleBuilder of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.core.FloatVector;

public class LineStyleBuilder extends StyleBuilder {
    private float width = 1;
    private FloatVector dasharray;
    private LineEndType lineEndType = LineEndType.LINE_END_TYPE_ROUND;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLineEndType(LineEndType lineEndType) {
        this.lineEndType = lineEndType;
    }

    /** Dash and gap lengths in turn. */
    public void setDasharray(FloatVector dasharray) {
        this.dasharray = dasharray;
    }

    public LineStyle buildStyle() {
        LineStyle style = new LineStyle(color, width);
        style.setLineDasharray(dasharray);
        return style;
    }

    public float getWidth() {
        return width;
    }
}
