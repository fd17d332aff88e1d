package com.quavefen.mapframe.core.maps;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Called once the map of a {@link GMapView} is ready; the style is set from here.
 */
public interface IOnMapReady {
    void onBoxMapReady(MapboxMap map);
}
