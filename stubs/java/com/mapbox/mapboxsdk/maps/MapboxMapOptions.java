// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMapOptions of the Mapbox Maps SDK for Android 9.x (its map
// is a native renderer that can't load here): the settings of a map view, kept as set.
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
    private boolean attributionEnabled = true;
    private boolean compassEnabled = true;
    private boolean logoEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean prefetchesTiles = true;
    private double maxZoom = MapboxMap.MAXIMUM_ZOOM;

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public MapboxMapOptions logoEnabled(boolean enabled) {
        logoEnabled = enabled;
        return this;
    }

    public MapboxMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public MapboxMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public MapboxMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public MapboxMapOptions setPrefetchesTiles(boolean enable) {
        prefetchesTiles = enable;
        return this;
    }

    public MapboxMapOptions maxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        return this;
    }
}
