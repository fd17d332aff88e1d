package com.melvelia.platform.jni.entity;

/**
 * Receives a timestamp in ms and an NMEA string, with the length passed separately.
 */
public interface NmeaCallback {
    /**
     * NMEA回调
     * @param ms 时间戳
     * @param nmea NMEA数据
     * @param nmeaLen NMEA长度
     */
    void onNmea(long ms, String nmea, int nmeaLen);
}
