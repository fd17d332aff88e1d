package com.garralin.base.location;

import android.hardware.SensorEventListener;
import android.location.Location;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * The app's location service as MyLocationOverlay uses it: it hands on phone GNSS fixes and
 * orientation-sensor events, and keeps the current position.
 */
public interface LocationClient {

    void addGpsLocationListener(GpsLocation.OnGpsLocationListener listener);

    void removeGpsLocationListener(GpsLocation.OnGpsLocationListener listener);

    void addSensorListener(SensorEventListener listener);

    void removeSensorListener(SensorEventListener listener);

    /** A fix from another source (AMap, an external device) taken as the current position. */
    void onLocationChanged(Location location);

    /** The current position has been drawn. */
    void onLocationHandled();

    /** Asks for a fresh fix; false when no source can give one. */
    boolean requestLocation();

    void setLocationEnabled(boolean enable);

    /** Stops following the position (the map screen is paused). */
    void pause();

    /** Forgets the current position. */
    void resetLocation();

    /** Whether a position is being followed and can be drawn. */
    boolean isTrackingReady();

    boolean isGpsOpen();

    boolean isFixed();

    Location getLastLocation();

    GeoPoint getGeoPoint();

    /** Accuracy of the current position in metres. */
    float getAccuracy();

    /** Heading of the phone in degrees. */
    float getOrientation();
}
