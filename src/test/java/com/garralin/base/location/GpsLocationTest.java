package com.garralin.base.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The phone's GNSS as a location source: its fixes reach the listener and stay the current location. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationTest {

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5f);
        l.setTime(time);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void gpsFixesReachTheListenerAndBecomeTheCurrentLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        List<Location> got = new ArrayList<>();
        GpsLocation gps = new GpsLocation(app, new GpsLocation.OnGpsLocationListener() {
            @Override
            public void onLocationEnableChange() {
            }

            @Override
            public void onLocationChanged(Location location) {
                got.add(location);
            }
        });
        gps.enable();

        long now = System.currentTimeMillis();
        shadowOf(lm).simulateLocation(fix(39.9, 116.4, now));
        // The request asks for a fix a second at most.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(lm).simulateLocation(fix(39.9001, 116.4, now + 2000));
        ShadowLooper.idleMainLooper();

        assertEquals(2, got.size());
        assertEquals(39.9001, got.get(1).getLatitude(), 1e-9);
        assertEquals(39.9001, gps.getLocation().getLatitude(), 1e-9);
        gps.disable();
    }

    @Test
    public void theLastGpsFixReachesTheListenerWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone already has a GPS fix from before
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9, 116.4, System.currentTimeMillis()));

        List<Location> got = new ArrayList<>();
        GpsLocation gps = new GpsLocation(app, new GpsLocation.OnGpsLocationListener() {
            @Override
            public void onLocationEnableChange() {
            }

            @Override
            public void onLocationChanged(Location location) {
                got.add(location);
            }
        });
        gps.enable();

        assertEquals(1, got.size());
        assertEquals(39.9, got.get(0).getLatitude(), 1e-9);
        assertEquals(39.9, gps.getLocation().getLatitude(), 1e-9);
        gps.disable();
    }
}
