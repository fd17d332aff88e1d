package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.SystemConstants;

/**
 * BDS MSM4 (RTCM 3 message 1124). The epoch time field follows BDS's time, see MsmEpochTime.
 */
public class RTCM1124 extends MultipleSignalMessage4 {

    private static final long serialVersionUID = 1L;

    @Override
    public GPSTime getGPSTime() {
        return MsmEpochTime.toGPSTime(SystemConstants.SYS_BDS, getEpochTime());
    }

    @Override
    public void setGPSTime(GPSTime gpsTime) {
        setEpochTime(MsmEpochTime.toEpochTime(SystemConstants.SYS_BDS, gpsTime));
    }
}
