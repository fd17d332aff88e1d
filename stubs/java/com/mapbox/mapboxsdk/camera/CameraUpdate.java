// Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdate of the Mapbox Maps SDK for Android 9.x (its map
// is a native renderer that can't load here): a camera change, resolved against a map.
package com.mapbox.mapboxsdk.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    @Nullable
    CameraPosition getCameraPosition(@NonNull MapboxMap mapboxMap);
}
