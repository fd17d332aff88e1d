/*
 * Declares a conversion from an MSM4 message and a year to an RTCM message.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;

public interface RtcmBuilderFromMSM4 {
    Rtcm convert(MultipleSignalMessage4 msm4,int year);
}
