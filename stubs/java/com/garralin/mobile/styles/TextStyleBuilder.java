// Stand-in for com.garralin.mobile.styles.TextStyleBuilder of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class TextStyleBuilder extends BillboardStyleBuilder {
    private float fontSize = 12;
    private float strokeWidth;
    private Color strokeColor = new Color(0xff000000);

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
    }

    public TextStyle buildStyle() {
        return new TextStyle(color, fontSize);
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }
}
