// Stand-in for com.garralin.mobile.styles.PolygonStyle of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class PolygonStyle extends Style {
    private final LineStyle lineStyle;

    PolygonStyle(Color color, LineStyle lineStyle) {
        super(color);
        this.lineStyle = lineStyle;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }
}
