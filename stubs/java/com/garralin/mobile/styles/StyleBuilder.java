// Stand-in for com.garralin.mobile.styles.StyleBuilder of the native map SDK (not available): the
// common part of the style builders.
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public abstract class StyleBuilder {
    Color color = new Color(0xffffffff);

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
