// Stand-in for com.mapbox.mapboxsdk.style.layers.SymbolLayer of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): a symbol layer (icons and labels), kept with its
// properties; it draws nothing.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class SymbolLayer extends Layer {

    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    @NonNull
    public SymbolLayer withSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
        return this;
    }

    /** The icon's image: an image id, or an expression; a null value if none is set. */
    @SuppressWarnings("unchecked")
    @NonNull
    public PropertyValue<String> getIconImage() {
        PropertyValue<?> image = property("icon-image");
        return image != null ? (PropertyValue<String>) image : new PropertyValue<>("icon-image", null);
    }

    /** The part of the icon put at the feature's position; "center" unless set. */
    @SuppressWarnings("unchecked")
    @NonNull
    public PropertyValue<String> getIconAnchor() {
        PropertyValue<?> anchor = property("icon-anchor");
        return anchor != null ? (PropertyValue<String>) anchor
                : new PropertyValue<>("icon-anchor", Property.ICON_ANCHOR_CENTER);
    }

    @NonNull
    public SymbolLayer withProperties(@NonNull PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
