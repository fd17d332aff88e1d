package com.mitavan.ksdklocation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanlanix.device.BaseDevice;
import com.lanlanix.device.util.DeviceType;
import com.lanlanix.device.util.NmeaParser;
import com.mitavan.zxjg.common.business.location.IConnectDeviceProcessListener;
import com.mitavan.zxjg.common.business.location.LocationInfo;
import com.mitavan.zxjg.common.business.sink.IGPSInfo;
import com.mitavan.zxjg.common.utils.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * An outside device's location reaches the SDK's location source (found as the H5 screen finds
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

    @Test
    public void aDisconnectedReceiversFixIsNoLongerTheCurrentLocation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LineDevice device = new LineDevice();
        DeviceConnector.getInstance().connect(device, context, new IConnectDeviceProcessListener() {
            @Override
            public void onDeviceLoadProcess(int rate, String process) {
            }

            @Override
            public void onDeviceLoadResult(boolean success) {
            }
        });
        for (int i = 0; i < 50 && !device.isConnected(); i++) {
            Thread.sleep(20);
        }
        assertTrue(device.isConnected());
        String gga = "GPGGA,120000.00,3954.6000,N,11623.4000,E,1,12,0.8,52.0,M,-8.0,M,,";
        device.receive("$" + gga + "*" + NmeaParser.checksum(gga) + "\r\n");
        shadowOf(Looper.getMainLooper()).idle();
        IGPSInfo gps = ServiceManager.getService(IGPSInfo.class);
        assertEquals(116.39, gps.getCurrentLocation().location[0], 1e-9);

        // The receiver goes away: its last fix is no longer where the phone is.
        device.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new double[]{-1, -1, -1}, gps.getCurrentLocation().location, 0);
    }

    /** A receiver whose link hands over the lines the test gives it. */
    static class LineDevice extends BaseDevice {
        void receive(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            onData(bytes, bytes.length);
        }

        @Override
        protected void open(Context context) {
        }

        @Override
        protected void write(byte[] data) {
        }

        @Override
        protected void close() {
        }

        @Override
        public DeviceType getDeviceType() {
            return DeviceType.USB;
        }

        @Override
        public String getName() {
            return "BDTZ-1";
        }
    }
}
