// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by a registry this
// machine reaches): one serial port of a USB device (the app calls none of its members).
package com.hoho.android.usbserial.driver;

public interface UsbSerialPort {
}
