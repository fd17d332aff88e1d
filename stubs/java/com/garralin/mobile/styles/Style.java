// Stand-in for com.garralin.mobile.styles.Style of the native map SDK (not available): how an
// element is drawn; the stand-in draws nothing but keeps the values.
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public abstract class Style {
    private final Color color;

    protected Style(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
