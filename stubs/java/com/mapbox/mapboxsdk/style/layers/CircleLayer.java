// Stand-in for com.mapbox.mapboxsdk.style.layers.CircleLayer of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a circle layer (points), kept with its
// properties; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class CircleLayer extends Layer {

    public CircleLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public CircleLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
