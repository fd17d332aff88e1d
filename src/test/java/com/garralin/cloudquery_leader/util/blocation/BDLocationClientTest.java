package com.garralin.cloudquery_leader.util.blocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Baidu location client of the H5 pages and the camera: fixes reach the listener in GCJ-02 until it is unregistered. */
@RunWith(RobolectricTestRunner.class)
public class BDLocationClientTest {

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void fixesReachTheListenerInGcj02UntilItIsUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        BDLocationClient client = new BDLocationClient(app);
        List<BDLocation> got = new ArrayList<>();
        client.registerListener(l -> {
            got.add(l);
            return Unit.INSTANCE;
        });
        client.start();
        long now = System.currentTimeMillis();
        shadowOf(lm).simulateLocation(fix(39.9, 116.4, now));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, got.size());
        // Beijing lies inside China, so the reported fix is offset from WGS-84 ...
        assertTrue(Math.abs(got.get(0).getLongitude() - 116.4) > 1e-3);
        // ... and toLocation brings it back.
        Location wgs = BDLocationClientKt.toLocation(got.get(0));
        assertEquals(39.9, wgs.getLatitude(), 1e-5);
        assertEquals(116.4, wgs.getLongitude(), 1e-5);
        assertEquals(got.get(0), client.getLastKnownLocation());

        client.unregisterListener();
        shadowOf(lm).simulateLocation(fix(39.91, 116.4, now + 2000));
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        client.stop();
    }
}
