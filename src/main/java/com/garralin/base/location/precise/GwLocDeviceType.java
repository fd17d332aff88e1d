/*
 * Lists the three connection kinds a positioning device can use.
 */
package com.garralin.base.location.precise;

public enum GwLocDeviceType {
    Usb,
    Bluetooth,
    Ble
}
