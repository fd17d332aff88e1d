package com.mitavan.zxjg.common.business.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

/**
 * The SDK's phone location source for its screens: started and stopped with the screen, paused
 * while it is in the background; it keeps the last fix.
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    private android.location.LocationManager systemManager;
    private volatile Location lastLocation;
    private boolean started;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        if (context == null) {
            return;
        }
        systemManager = (android.location.LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        started = true;
        resume();
    }

    @SuppressLint("MissingPermission")
    public void resume() {
        if (!started || systemManager == null) {
            return;
        }
        try {
            for (String provider : systemManager.getProviders(true)) {
                systemManager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
                Location known = systemManager.getLastKnownLocation(provider);
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    lastLocation = known;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the screens go on without a fix
        }
    }

    public void pause() {
        if (systemManager != null) {
            systemManager.removeUpdates(listener);
        }
    }

    public void stop() {
        pause();
        started = false;
    }

    public void release() {
        stop();
        systemManager = null;
    }

    /** The last fix, or null when none came yet. */
    public Location getLastLocation() {
        return lastLocation;
    }
}
