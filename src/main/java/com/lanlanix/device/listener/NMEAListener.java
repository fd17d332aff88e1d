package com.lanlanix.device.listener;

/**
 * Receives every NMEA sentence of the device, without its line end.
 */
public interface NMEAListener {
    void onNMEA(String sentence);
}
