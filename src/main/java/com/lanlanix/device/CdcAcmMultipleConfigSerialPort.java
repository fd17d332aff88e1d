package com.lanlanix.device;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;

/**
 * The one port of CdcAcmMultipleConfigSerialDriver: a CDC-ACM serial port on the configuration
 * the driver chose. Opening selects that configuration, claims its communication and data
 * interfaces and finds the data interface's bulk endpoints; line settings go out as the CDC
 * SET_LINE_CODING request.
 */
public class CdcAcmMultipleConfigSerialPort implements UsbSerialPort {

    private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    private final CdcAcmMultipleConfigSerialDriver driver;
    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface control;
    private UsbInterface data;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    public CdcAcmMultipleConfigSerialPort(CdcAcmMultipleConfigSerialDriver driver, UsbDevice device) {
        this.driver = driver;
        this.device = device;
    }

    @Override
    public void open(UsbDeviceConnection connection) throws IOException {
        if (this.connection != null) {
            throw new IOException("Already open");
        }
        UsbConfiguration configuration = device.getConfiguration(driver.configurationIndex);
        connection.setConfiguration(configuration);
        for (int i = 0; i < configuration.getInterfaceCount(); i++) {
            UsbInterface iface = configuration.getInterface(i);
            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && control == null) {
                control = iface;
            } else if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && data == null) {
                data = iface;
            }
        }
        if (control == null || data == null) {
            throw new IOException("No CDC communication and data interfaces");
        }
        if (!connection.claimInterface(control, true) || !connection.claimInterface(data, true)) {
            throw new IOException("Could not claim the CDC interfaces");
        }
        for (int i = 0; i < data.getEndpointCount(); i++) {
            UsbEndpoint ep = data.getEndpoint(i);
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
            throw new IOException("No bulk endpoints");
        }
        this.connection = connection;
        // DTR and RTS on: the receiver starts sending.
        connection.controlTransfer(USB_RT_ACM, SET_CONTROL_LINE_STATE, 0x03, control.getId(), null, 0, 5000);
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte stop = (byte) (stopBits == STOPBITS_1 ? 0 : 2);
        byte[] coding = {
                (byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
                (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff),
                stop, (byte) parity, (byte) dataBits};
        if (connection().controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, control.getId(), coding, coding.length, 5000) < 0) {
            throw new IOException("SET_LINE_CODING failed");
        }
    }

    /** Bytes read within the timeout (milliseconds); 0 when none came. */
    @Override
    public int read(byte[] dest, int timeout) throws IOException {
        int n = connection().bulkTransfer(readEndpoint, dest, dest.length, timeout);
        return Math.max(n, 0);
    }

    @Override
    public void write(byte[] src, int timeout) throws IOException {
        int offset = 0;
        while (offset < src.length) {
            int n = connection().bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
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
        c.releaseInterface(data);
        c.releaseInterface(control);
        c.close();
    }

    private UsbDeviceConnection connection() throws IOException {
        if (connection == null) {
            throw new IOException("Port not open");
        }
        return connection;
    }
}
