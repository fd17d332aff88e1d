package com.quavefen.mapframe.core;

import android.content.Context;

import com.mapbox.mapboxsdk.Mapbox;

/**
 * Starts the map SDK once for the application, before the first map view is made. The maps are
 * offline styles, so no access token is given.
 */
public final class MapSdkInitializer {

    private MapSdkInitializer() {
    }

    public static synchronized void init(Context context) {
        Mapbox.getInstance(context.getApplicationContext(), null);
    }

    public static void initialize(Context context) {
        init(context);
    }
}
