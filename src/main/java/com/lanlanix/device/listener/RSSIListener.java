package com.lanlanix.device.listener;

/**
 * Receives the signal strength of the radio link to the device, in dBm.
 */
public interface RSSIListener {
    void onRssi(int rssi);
}
