// Stand-in for com.garralin.mobile.components.Options of the native map SDK (not available): the
// settings of a map view.
package com.garralin.mobile.components;

import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.Projection;

public class Options {
    private volatile Projection baseProjection = new EPSG3857();
    private volatile MapRange zoomRange = new MapRange(0, 24);
    private volatile boolean rotatable = true;
    private volatile boolean tiltable = true;
    private final double fieldOfViewY = 60;
    private boolean zoomViewEnabled = true;
    private boolean locationEnabled = true;
    private int tileThreadPoolSize = 1;
    private float scaleBarAlignmentX;
    private float scaleBarAlignmentY;
    private ScreenPos scaleBarPadding = new ScreenPos(0, 0);

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public void setBaseProjection(Projection baseProjection) {
        this.baseProjection = baseProjection;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isTiltable() {
        return tiltable;
    }

    public void setTiltable(boolean tiltable) {
        this.tiltable = tiltable;
    }

    /** Shows the zoom buttons. */
    public void setZoomViewEnble(boolean enabled) {
        zoomViewEnabled = enabled;
    }

    /** Shows the locate button. */
    public void setLocationEnble(boolean enabled) {
        locationEnabled = enabled;
    }

    public void setTileThreadPoolSize(int size) {
        tileThreadPoolSize = size;
    }

    public void setScaleBarAlignment(float x, float y) {
        scaleBarAlignmentX = x;
        scaleBarAlignmentY = y;
    }

    public void setScaleBarPadding(ScreenPos padding) {
        scaleBarPadding = padding;
    }

    /** The vertical field of view of the camera, in degrees. */
    public double getFieldOfViewY() {
        return fieldOfViewY;
    }
}
