// Stand-in for com.mapbox.mapboxsdk.style.layers.RasterLayer of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a raster layer (images, tiles), kept with its
// properties; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {

    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
