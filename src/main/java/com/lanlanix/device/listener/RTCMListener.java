package com.lanlanix.device.listener;

/**
 * Receives the RTCM data the device puts out as a base station.
 */
public interface RTCMListener {
    void onRTCM(byte[] data);
}
