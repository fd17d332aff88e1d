/*
 * Keeps an Android view pinned to a map coordinate. The caller supplies a Projection, and
 * updatePosition converts the stored LatLng to screen pixels, optionally lets a listener rewrite
 * that point, then adds the pixel offsets and moves the view. setLatLng repositions at once, while
 * offset and listener changes take effect only on the next updatePosition call.
 */
package com.quavefen.mapframe.core.marker;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

import com.quavefen.mapframe.core.rules.Rules;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;

public class MarkerView implements Rules {
    private final View view;
    private String markerId;
    private int offsetX;
    private int offsetY;
    private LatLng latLng;
    private Projection projection;
    private OnPositionUpdateListener positionUpdateListener;

    public MarkerView(String markerId, @NonNull LatLng latLng, @NonNull View view) {
        this.markerId = markerId;
        this.latLng = latLng;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    /**
     * setProjection must have been called first, since the projection is used without a null
     * check. Offsets are added after the listener runs: a screen point of (100, 50) with offsetX
     * -20 and offsetY -40 puts the view at (80, 10).
     */
    public void updatePosition() {
        PointF screenLocation = projection.toScreenLocation(latLng);
        if (positionUpdateListener != null) {
            screenLocation = positionUpdateListener.onUpdate(screenLocation);
        }
        view.setX(screenLocation.x + offsetX);
        view.setY(screenLocation.y + offsetY);
    }

    public String getMarkerId() {
        return markerId;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Repositions immediately, so the projection must already be set when this is called.
     */
    public void setLatLng(@NonNull LatLng latLng) {
        this.latLng = latLng;
        updatePosition();
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener positionUpdateListener) {
        this.positionUpdateListener = positionUpdateListener;
    }

    /**
     * Lets the caller adjust the computed screen position before the view is moved.
     */
    public interface OnPositionUpdateListener {
        PointF onUpdate(PointF selectedRegion);
    }
}
