package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.SystemConstants;

/**
 * Galileo MSM7 (RTCM 3 message 1097). The epoch time field follows Galileo's time, see MsmEpochTime.
 */
public class RTCM1097 extends MultipleSignalMessage7 {

    private static final long serialVersionUID = 1L;

    @Override
    public GPSTime getGPSTime() {
        return MsmEpochTime.toGPSTime(SystemConstants.SYS_GAL, getEpochTime());
    }

    @Override
    public void setGPSTime(GPSTime gpsTime) {
        setEpochTime(MsmEpochTime.toEpochTime(SystemConstants.SYS_GAL, gpsTime));
    }
}
