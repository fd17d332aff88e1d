// Stand-in for com.mapbox.mapboxsdk.style.sources.Source of the Mapbox Maps SDK for Android 9.x (its map
// is a native renderer that can't load here): a style source, by id.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

public abstract class Source {
    private final String id;

    protected Source(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
