// Stand-in for com.garralin.mobile.styles.MarkerStyleBuilder of the native map SDK (not available).
package com.garralin.mobile.styles;

import com.garralin.mobile.graphics.Bitmap;

public class MarkerStyleBuilder extends BillboardStyleBuilder {
    private float size = 20;
    private Bitmap bitmap;

    public void setSize(float size) {
        this.size = size;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(color, size, bitmap);
    }

    public float getSize() {
        return size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
