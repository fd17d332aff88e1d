// Stand-in for com.garralin.mobile.styles.BillboardStyleBuilder of the native map SDK (not
// available): the common part of the builders of screen-facing styles (markers, texts).
package com.garralin.mobile.styles;

public abstract class BillboardStyleBuilder extends StyleBuilder {
    float anchorPointX;
    float anchorPointY;
    boolean scaleWithDPI = true;
    boolean hideIfOverlapped = true;

    /** The point of the bitmap on the position, from -1 (left, bottom) to 1 (right, top). */
    public void setAnchorPoint(float x, float y) {
        anchorPointX = x;
        anchorPointY = y;
    }

    public void setAnchorPointX(float x) {
        anchorPointX = x;
    }

    public void setAnchorPointY(float y) {
        anchorPointY = y;
    }

    public void setScaleWithDPI(boolean scaleWithDPI) {
        this.scaleWithDPI = scaleWithDPI;
    }

    public void setHideIfOverlapped(boolean hideIfOverlapped) {
        this.hideIfOverlapped = hideIfOverlapped;
    }

    public float getAnchorPointY() {
        return anchorPointY;
    }

    public boolean getScaleWithDPI() {
        return scaleWithDPI;
    }

    public boolean isHideIfOverlapped() {
        return hideIfOverlapped;
    }
}
