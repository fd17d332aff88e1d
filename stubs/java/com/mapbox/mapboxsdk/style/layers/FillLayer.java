// Stand-in for com.mapbox.mapboxsdk.style.layers.FillLayer of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a fill layer (polygons), kept with its
// properties; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class FillLayer extends Layer {

    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public FillLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
