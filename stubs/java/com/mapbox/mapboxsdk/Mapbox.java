// Stand-in for com.mapbox.mapboxsdk.Mapbox of the Mapbox Maps SDK for Android 9.x (its map is a native
// renderer that can't load here): the SDK's entry point, keeping the application context and the
// access token. Nothing is fetched with the token.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context context;
    private String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Mapbox(app != null ? app : context, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }
}
