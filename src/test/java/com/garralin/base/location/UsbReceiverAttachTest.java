package com.garralin.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.garralin.base.location.lanlanix.LanlanixManager;
import com.garralin.base.location.precise.GwLocDeviceType;
import com.garralin.base.location.precise.GwLocListener;
import com.garralin.base.location.precise.GwLocSource;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.lanlanix.device.Device;
import com.lanlanix.device.bean.DeviceInfo;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.util.AttachmentState;

import devicestub.NoSkyReceiver;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * A receiver on a CH340 USB serial adapter is plugged in; the USB receiver of
 * LocationDeviceHelper scans, finds it and connects it, and the receiver (the stand-in that sees
 * no sky, on the far end of the USB connection) tells who it is. Unplugging is told to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbReceiverAttachTest {

    private final NoSkyReceiver receiver = new NoSkyReceiver("SN0042", "BDL-U1", "1.4.0");

    /** Robolectric gives each test a new application: singletons that an earlier test made on its own start again. */
    @Before
    public void forgetEarlierApplications() throws Exception {
        for (Class<?> c : new Class<?>[]{LocationDeviceHelper.class, LanlanixManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void unplug() {
        receiver.stop();
        LanlanixManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
    }

    @Test
    public void pluggedReceiverIsFoundConnectedAndTellsWhoItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the helper is a JVM-wide singleton: an earlier test's application would hold its receivers
        org.robolectric.util.ReflectionHelpers.setStaticField(LocationDeviceHelper.class, "instance", null);
        BlockingQueue<String> connected = new LinkedBlockingQueue<>();
        LocationDeviceHelper.getInstance().registerListener(app, new GwLocListener() {
            @Override
            public void onConnected(GwLocSource source, GwLocDeviceType deviceType, String name) {
                connected.add(deviceType + " " + name);
            }

            @Override
            public void onDisconnect(GwLocSource source, GwLocDeviceType deviceType, String name) {
            }

            @Override
            public void onDiscoveryFinish() {
            }

            @Override
            public void onGetLocation(GwLocation location) {
            }

            @Override
            public void onSatellitesChanged(ArrayList<SatelliteInfo> satellites) {
            }

            @Override
            public void onLanlanixAttachmentStateChanged(AttachmentState state) {
            }
        });

        UsbDevice ch340 = ch340("/dev/bus/usb/001/004");
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(ch340, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, ch340));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("插入了USB设备!", ShadowToast.getTextOfLatestToast());

        // The device's events come to the helper as local broadcasts on the main thread.
        waitFor(() -> !connected.isEmpty());
        assertEquals("Usb USB Serial", connected.poll());
        Device device = LanlanixManager.getInstance(app).getDevice();
        // The far end of the cable: the connection that the adapter's port was opened on.
        ShadowUsbDeviceConnection line = shadowOf(connectionOf(device));
        receiver.attach(line.getOutgoingDataStream(), new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                byte[] data = java.util.Arrays.copyOfRange(b, off, off + len);
                // The app queues its read request on its reading thread once the port is open.
                for (int i = 0; i < 100; i++) {
                    try {
                        line.writeIncomingData(data);
                        return;
                    } catch (IllegalStateException notYetReading) {
                        sleep(20);
                    }
                }
            }
        });

        waitFor(() -> device.getDeviceInfo() != null);
        assertEquals(new DeviceInfo("SN0042", "BDL-U1", "1.4.0"), device.getDeviceInfo());
        assertTrue(receiver.commands().contains("PLLX,COORD,WGS84"));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, ch340));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拔出了USB设备!", ShadowToast.getTextOfLatestToast());
    }

    /** A CH340 adapter: vendor 1A86, product 7523, one interface with bulk in, bulk out and interrupt in. */
    private static UsbDevice ch340(String name) {
        UsbInterface iface = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 1, 2);
        iface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 32, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 49);
        configuration.setInterfaces(new Parcelable[]{iface});
        return new UsbDevice.Builder(name, 0x1A86, 0x7523, 0xff, 0, 0, null, "USB Serial", "2.64",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }

    private static UsbDeviceConnection connectionOf(Device device) throws ReflectiveOperationException {
        Field driver = device.getClass().getDeclaredField("driver");
        driver.setAccessible(true);
        Object port = ((UsbSerialDriver) driver.get(device)).getPorts().get(0);
        Field connection = port.getClass().getDeclaredField("connection");
        connection.setAccessible(true);
        return (UsbDeviceConnection) connection.get(port);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
