package com.mitavan.ksdklocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mitavan.zxjg.common.business.location.LocationInfo;
import com.mitavan.zxjg.common.business.sink.IGPSInfo;
import com.mitavan.zxjg.common.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * M60: an outside device's location reaches the SDK's location source (found as the H5 screen finds
 * it) through the manifest's location broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class KsdkLocationBroadcastReceiverTest {

    @Test
    public void broadcastLocationBecomesCurrentAndAFixlessDeviceMessageDropsIt() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("mitavan.sdk.location")
                .putExtra("longitude", 116.39).putExtra("latitude", 39.91).putExtra("altitude", 52.0)
                .putExtra("time", 1700000000000L).putExtra("deviceName", "RTK-7")
                .putExtra("deviceType", 3).putExtra("accuracy", 0.02f).putExtra("satelliteCount", 21));
        shadowOf(Looper.getMainLooper()).idle();

        IGPSInfo gps = ServiceManager.getService(IGPSInfo.class);
        LocationInfo info = gps.getCurrentLocation();
        assertArrayEquals(new double[]{116.39, 39.91, 52.0}, info.location, 0);
        assertEquals("RTK-7", info.deviceName);
        assertEquals(3, info.deviceType);
        assertEquals(21, info.satelliteCount);

        // A receiver data message (state 2) that carries no coordinates is no location.
        context.sendBroadcast(new Intent("lanlanix.device").putExtra("state", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KsdkLocationBroadcastReceiver.lastLocation);
        // Then the source falls back to the SDK's own location, which no device has set.
        assertArrayEquals(new double[]{-1, -1, -1}, gps.getCurrentLocation().location, 0);
    }
}
