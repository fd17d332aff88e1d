// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by a registry this
// machine reaches): a driver for one attached USB device and its ports.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
