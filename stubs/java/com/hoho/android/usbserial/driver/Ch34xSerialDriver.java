// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by a registry this
// machine reaches): the CH340/CH341 driver, one port per device. The port claims the device's
// interface, sends the line settings as vendor requests and moves the bytes over the bulk
// endpoints of the UsbDeviceConnection it is opened on (reads through a queued UsbRequest).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Ch34xSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    public Ch34xSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new Ch34xPort();
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class Ch34xPort implements UsbSerialPort {
        private static final int VENDOR_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
        private static final int REQUEST_WRITE_REGISTERS = 0x9a;
        private static final int TIMEOUT = 5000;

        private UsbDeviceConnection connection;
        private UsbInterface usbInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            if (device.getInterfaceCount() == 0) {
                throw new IOException("No interface");
            }
            UsbInterface iface = device.getInterface(device.getInterfaceCount() - 1);
            if (!connection.claimInterface(iface, true)) {
                throw new IOException("Could not claim the interface");
            }
            for (int i = 0; i < iface.getEndpointCount(); i++) {
                UsbEndpoint ep = iface.getEndpoint(i);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = ep;
                } else {
                    writeEndpoint = ep;
                }
            }
            if (readEndpoint == null || writeEndpoint == null) {
                connection.releaseInterface(iface);
                throw new IOException("No bulk endpoints");
            }
            usbInterface = iface;
            this.connection = connection;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0 || dataBits < 5 || dataBits > 8) {
                throw new IOException("Unsupported line settings");
            }
            // Baud rate: the chip's 12 MHz clock, divided by 1, 8, 64 or 512 (prescaler 3..0),
            // takes that many steps per bit; the register holds 256 less the steps.
            int prescaler = 3;
            long steps = 12_000_000L / baudRate;
            while (steps > 255 && prescaler > 0) {
                prescaler--;
                steps = 12_000_000L / ((long) baudRate << (3 * (3 - prescaler)));
            }
            long divisor = 256 - Math.min(255, Math.max(1, steps));
            int lcr = 0xc0 | (dataBits - 5) | (stopBits == STOPBITS_1 ? 0 : 0x04)
                    | (parity == PARITY_NONE ? 0 : 0x08 | ((parity - 1) << 4));
            UsbDeviceConnection c = connection();
            if (c.controlTransfer(VENDOR_OUT, REQUEST_WRITE_REGISTERS, 0x1312, (int) (divisor << 8) | 0x80 | prescaler, null, 0, TIMEOUT) < 0
                    || c.controlTransfer(VENDOR_OUT, REQUEST_WRITE_REGISTERS, 0x2518, lcr, null, 0, TIMEOUT) < 0) {
                throw new IOException("Setting the line failed");
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            UsbDeviceConnection c = connection();
            if (readRequest == null) {
                readRequest = new UsbRequest();
                if (!readRequest.initialize(c, readEndpoint)) {
                    readRequest = null;
                    throw new IOException("Read request not set up");
                }
            }
            // One bulk transfer: at most a packet.
            ByteBuffer buffer = ByteBuffer.wrap(dest, 0, Math.min(dest.length, readEndpoint.getMaxPacketSize()));
            if (!readRequest.queue(buffer)) {
                throw new IOException("Read failed");
            }
            try {
                UsbRequest done = timeout > 0 ? c.requestWait(timeout) : c.requestWait();
                if (done != readRequest) {
                    throw new IOException("Read failed");
                }
            } catch (TimeoutException e) {
                readRequest.cancel();
                return 0;
            }
            return buffer.position();
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            UsbDeviceConnection c = connection();
            int offset = 0;
            while (offset < src.length) {
                int n = c.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
                if (n <= 0) {
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += n;
            }
        }

        @Override
        public void close() throws IOException {
            UsbDeviceConnection c = connection;
            if (c == null) {
                return;
            }
            connection = null;
            if (readRequest != null) {
                readRequest.close();
                readRequest = null;
            }
            c.releaseInterface(usbInterface);
            c.close();
        }

        private UsbDeviceConnection connection() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            return connection;
        }
    }
}
