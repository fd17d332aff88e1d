package com.lanlanix.device.listener;

import com.lanlanix.device.Device;

/**
 * Receives the devices a scan finds; the start and stop of a Bluetooth discovery are optional.
 */
public interface OnScanListener {
    void onScanDevice(Device device);

    default void onScanStart() {
    }

    default void onScanStop() {
    }
}
