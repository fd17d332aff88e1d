// Stand-in for com.mapbox.mapboxsdk.style.layers.Property of the Mapbox Maps SDK for Android 9.x (its map
// is a native renderer that can't load here): the values of the visibility property, and the default
// icon anchor.
package com.mapbox.mapboxsdk.style.layers;

public final class Property {
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
    public static final String ICON_ANCHOR_CENTER = "center";

    private Property() {
    }
}
