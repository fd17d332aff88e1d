package com.lanlanix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.lanlanix.device.bean.DeviceInfo;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.bean.WLocation;
import com.lanlanix.device.listener.DeviceStatesListener;
import com.lanlanix.device.listener.ProgressListener;

import devicestub.NoSkyReceiver;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * A receiver on classic Bluetooth, operated through the Device interface. The
 * receiver is the stand-in that sees no sky, on the other end of Robolectric's RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkTest {

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Application app;
    private NoSkyReceiver receiver;
    private Device device;
    private final BlockingQueue<List<SatelliteInfo>> satellites = new LinkedBlockingQueue<>();
    private final List<WLocation> fixes = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @Before
    public void connectReceiver() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bt).setName("BDL-R1-0001");
        receiver = new NoSkyReceiver("SN0001", "BDL-R1", "2.0.3");
        // The same socket the device opens: Robolectric hands out one per process.
        BluetoothSocket socket = bt.createRfcommSocketToServiceRecord(SPP);
        receiver.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        device = new BluetoothClassicDevice(bt);
        CountDownLatch connected = new CountDownLatch(1);
        device.registerSatesListener(new DeviceStatesListener() {
            @Override
            public void onConnected(Device d) {
                connected.countDown();
            }

            @Override
            public void onDisconnected(Device d) {
            }

            @Override
            public void onError(int code, String message) {
                errors.add(code);
            }
        });
        device.registerSatelliteListener(satellites::add);
        device.registerLocationListener(fixes::add);
        device.connect(app);
        assertTrue("connected", connected.await(5, TimeUnit.SECONDS));
        waitFor(() -> device.getDeviceInfo() != null);
    }

    @After
    public void disconnect() {
        device.disconnect();
        receiver.stop();
    }

    @Test
    public void receiverWithoutSkyTellsWhoItIsTakesTheCorsAccountAndGivesNoFix() throws Exception {
        assertEquals(new DeviceInfo("SN0001", "BDL-R1", "2.0.3"), device.getDeviceInfo());
        assertEquals("BDL-R1-0001", device.getName());

        // Each epoch closes with the satellites in view: none.
        List<SatelliteInfo> inView = satellites.poll(5, TimeUnit.SECONDS);
        assertEquals(0, inView.size());

        device.setAccount("127.0.0.1", 2101, "cors-user", "cors-pass", "RTCM33_GRCE");
        waitFor(device::isUseCors);
        assertEquals(Arrays.asList("127.0.0.1", "2101", "cors-user", "cors-pass", "RTCM33_GRCE"), receiver.ntripAccount());

        // A base needs a position: RTCM output is switched on, but none comes and no fix either.
        device.openRTCM(new RTCM[]{RTCM.RTCM1005, RTCM.RTCM1074}, RTCMInterval.S1);
        satellites.clear();
        assertEquals(0, satellites.poll(5, TimeUnit.SECONDS).size());
        assertEquals(0, device.getStationLocation().length);
        assertTrue(receiver.commands().contains("PLLX,RTCM,1005;1074,1"));
        assertTrue(fixes.isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void firmwareCheckBringsTheVersionTheUpdateServerHolds() throws Exception {
        int port = StubServer.start(0);
        String before = System.getProperty("survey.server");
        System.setProperty("survey.server", "http://127.0.0.1:" + port);
        try {
            BlockingQueue<String> done = new LinkedBlockingQueue<>();
            device.updateFirmware(app, new ProgressListener() {
                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onError(int code, String message) {
                    done.add("error " + code + " " + message);
                }

                @Override
                public void onFinish(String version) {
                    done.add(version);
                }
            });
            assertEquals("2.1.0", done.poll(10, TimeUnit.SECONDS));
            assertEquals("2.1.0", receiver.version());
            assertEquals("2.1.0", device.getDeviceInfo().getVersion());
        } finally {
            StubServer.of(port).stop();
            if (before == null) {
                System.clearProperty("survey.server");
            } else {
                System.setProperty("survey.server", before);
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
