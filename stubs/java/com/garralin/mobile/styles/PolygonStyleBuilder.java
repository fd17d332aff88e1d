// Stand-in for com.garralin.mobile.styles.PolygonStyleBuilder of the native map SDK (not available).
package com.garralin.mobile.styles;

public class PolygonStyleBuilder extends StyleBuilder {
    private LineStyle lineStyle;

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public PolygonStyle buildStyle() {
        return new PolygonStyle(color, lineStyle);
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }
}
