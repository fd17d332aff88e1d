/*
 * Picks a USB configuration that has both a CDC communication interface and a CDC data interface,
 * stores its index in configurationIndex, and offers one serial port for the device through the
 * usb-serial driver interface. The port is created after the scan, so configurationIndex is
 * already set when the port is handed this driver.
 */
package com.lanlanix.device;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.ArrayList;
import java.util.List;

public class CdcAcmMultipleConfigSerialDriver implements UsbSerialDriver {

    public final UsbDevice device;
    public final ArrayList ports;
    /**
     * Stays at its default of 0 when no configuration has both interface classes.
     */
    public int configurationIndex;

    public CdcAcmMultipleConfigSerialDriver(UsbDevice device) {
        this.device = device;
        ports = new ArrayList<>();
        boolean Flag1 = false;
        boolean Flag2 = false;
        // Find the first configuration that has both a CDC communication and a CDC data interface
        for (int Con_index = 0; Con_index < device.getConfigurationCount(); Con_index++) {
            UsbConfiguration configuration = device.getConfiguration(Con_index);
            // The flags are reset for each configuration, so a communication interface in one
            // configuration cannot pair with a data interface in another.
            Flag1 = false;
            Flag2 = false;
            for (int i = 0; i < configuration.getInterfaceCount(); ++i) {
                UsbInterface iface = configuration.getInterface(i);
                if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) Flag1 = true;
                if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) Flag2 = true;
            }
            // The break keeps the lowest matching index; with configuration 0 holding only a data
            // interface and configuration 1 holding both, the index becomes 1.
            if (Flag1 == true && Flag2 == true) {
                configurationIndex = Con_index;
                break;
            }
        }


        // Exactly one port is added, whether or not a matching configuration was found.
        ports.add(new CdcAcmMultipleConfigSerialPort(this, this.device));
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

}
