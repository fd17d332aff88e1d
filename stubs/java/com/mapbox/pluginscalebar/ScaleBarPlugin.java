// Stand-in for com.mapbox.pluginscalebar.ScaleBarPlugin of the Mapbox scale-bar plugin (for the Maps SDK
// 9.x, whose map is a native renderer that can't load here): puts a plain scale bar view on the map view.
package com.mapbox.pluginscalebar;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class ScaleBarPlugin {
    private final MapView mapView;

    public ScaleBarPlugin(@NonNull MapView mapView, @NonNull MapboxMap mapboxMap) {
        this.mapView = mapView;
    }

    @NonNull
    public ScaleBarWidget create(@NonNull ScaleBarOptions options) {
        ScaleBarWidget widget = new ScaleBarWidget(mapView.getContext());
        mapView.addView(widget);
        return widget;
    }
}
