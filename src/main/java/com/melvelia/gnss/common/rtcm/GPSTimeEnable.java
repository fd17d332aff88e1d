package com.melvelia.gnss.common.rtcm;

import com.melvelia.gnss.common.GPSTime;

/**
 *
 * <p>Description：带有GPSTime 功能接口</p>
 */
public interface GPSTimeEnable {
        /**
         * get GPSTime
         * @return GPSTime
         */
         GPSTime getGPSTime();
}
