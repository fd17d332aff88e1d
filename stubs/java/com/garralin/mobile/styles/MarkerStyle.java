// Stand-in for com.garralin.mobile.styles.MarkerStyle of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.graphics.Color;

public class MarkerStyle extends Style {
    private final float size;
    private final Bitmap bitmap;

    MarkerStyle(Color color, float size, Bitmap bitmap) {
        super(color);
        this.size = size;
        this.bitmap = bitmap;
    }

    public float getSize() {
        return size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
