// Stand-in for com.garralin.mobile.ui.MapEventListener of the native map SDK (not available): told
// of camera moves and of clicks that no element took.
package com.garralin.mobile.ui;

public abstract class MapEventListener {
    /** The camera moved (pan, zoom, rotation or tilt, by the user or by code). */
    public void onMapMoved() {
    }

    /** The camera came to rest. */
    public void onMapStable() {
    }

    public void onMapClicked(MapClickInfo mapClickInfo) {
    }
}
