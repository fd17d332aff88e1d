/*
 * Declares conversion of a GPS or GLONASS navigation record into an RtcmBase result, with one
 * overload for each record type.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.rinex.GLONav;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rtcm.RtcmBase;

/**
 * rtcm rinex记录转换
 */

public interface INavConverter {
    public RtcmBase convert(GPSNav GPSNav);

    public RtcmBase convert(GLONav GLONav);
}
