package com.lanlanix.device.listener;

import com.lanlanix.device.Device;

/**
 * Connection state of a device, and the errors it reports (codes of Config.getErrorStr).
 */
public interface DeviceStatesListener {
    void onConnected(Device device);

    void onDisconnected(Device device);

    void onError(int code, String message);
}
