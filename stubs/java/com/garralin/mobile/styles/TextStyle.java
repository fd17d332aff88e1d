// Stand-in for com.garralin.mobile.styles.TextStyle of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Color;

public class TextStyle extends Style {
    private final float fontSize;

    TextStyle(Color color, float fontSize) {
        super(color);
        this.fontSize = fontSize;
    }

    public float getFontSize() {
        return fontSize;
    }
}
