/*
 * Turns one station's epoch of observations into an array of RTCM data messages.
 */
package com.melvelia.gnss.common.rtcm.builder;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;

public interface RtcmMessageBuilder {

	public RtcmDataMessage[] createMessage(EpochObservEx epoch, Station station);

}
