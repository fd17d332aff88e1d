package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.SystemConstants;

/**
 * GPS MSM4 (RTCM 3 message 1074). The epoch time field follows GPS's time, see MsmEpochTime.
 */
public class RTCM1074 extends MultipleSignalMessage4 {

    private static final long serialVersionUID = 1L;

    @Override
    public GPSTime getGPSTime() {
        return MsmEpochTime.toGPSTime(SystemConstants.SYS_GPS, getEpochTime());
    }

    @Override
    public void setGPSTime(GPSTime gpsTime) {
        setEpochTime(MsmEpochTime.toEpochTime(SystemConstants.SYS_GPS, gpsTime));
    }
}
