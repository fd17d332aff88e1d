package com.mitavan.landcloud.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** A module step waits for the storage and location permissions that PermissionsActivity asks for. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void stepRunsOnlyOnceThePermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger runs = new AtomicInteger();

        // Refused: the step does not run, the user is told, the screen closes.
        LandCloudModule.requestPermissions(app, runs::incrementAndGet);
        Intent asked = shadowOf(app).getNextStartedActivity();
        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class, asked).setup().get();
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        refused.onRequestPermissionsResult(100, PERMISSIONS, denied);
        assertEquals(0, runs.get());
        assertEquals("授权失败，请通过后台应用设置重新授权后使用!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // Granted: the step that waited runs once.
        shadowOf(app).grantPermissions(PERMISSIONS);
        LandCloudModule.requestPermissions(app, runs::incrementAndGet);
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(1, runs.get());
        assertTrue(granted.isFinishing());
        LandCloudModule.onPermissionsGranted();
        assertEquals(1, runs.get());
    }
}
