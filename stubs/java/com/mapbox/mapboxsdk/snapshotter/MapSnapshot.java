// Stand-in for com.mapbox.mapboxsdk.snapshotter.MapSnapshot of the Mapbox Maps SDK for Android 9.x (its
// map is a native renderer that can't load here): a finished snapshot's image.
package com.mapbox.mapboxsdk.snapshotter;

import android.graphics.Bitmap;

public class MapSnapshot {
    private final Bitmap bitmap;

    MapSnapshot(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
