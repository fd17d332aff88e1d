package com.lanlanix.device

/**
 * RTCM 3 messages a receiver can put out as a base station.
 */
enum class RTCM(val messageNumber: Int) {
    RTCM1005(1005),
    RTCM1006(1006),
    RTCM1033(1033),
    RTCM1074(1074),
    RTCM1084(1084),
    RTCM1094(1094),
    RTCM1124(1124)
}

/**
 * Interval of the RTCM output, in seconds.
 */
enum class RTCMInterval(val seconds: Int) {
    S1(1),
    S5(5),
    S10(10)
}

/**
 * NMEA sentences a receiver can put out.
 */
enum class NMEA {
    GGA,
    GSA,
    GSV,
    RMC,
    GST,
    VTG,
    ZDA
}

/**
 * Datum of the positions a receiver reports.
 */
enum class CoordinateSystem {
    WGS84,
    CGCS2000
}
