// Stand-in for com.mapbox.mapboxsdk.style.sources.ImageSource of the Mapbox Maps SDK for Android 9.x
// (its map is a native renderer that can't load here): an image placed on four corners, kept by its
// address; nothing is fetched or drawn.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.net.URI;

public class ImageSource extends Source {
    private final LatLngQuad coordinates;
    private URI uri;

    public ImageSource(String id, LatLngQuad coordinates, @NonNull URI uri) {
        super(id);
        this.coordinates = coordinates;
        this.uri = uri;
    }

    public LatLngQuad getCoordinates() {
        return coordinates;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(@NonNull URI uri) {
        this.uri = uri;
    }
}
