/*
 * Callback contract for updating a message of type T from a single signal record of one satellite.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.RtcmBase;

/**
 * RTCM电文处理接口
 *
 * @param <T> 电文类型
 */
public interface RTKObservMsgHanlder<T extends RtcmBase> {
    void handle(T msg, int satelliteId, SignalId signalId, MSMSignalData signalData);
}
