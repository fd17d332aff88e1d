/*
 * Callback contract for updating a message of type T with all signal records of one satellite, in
 * map insertion order.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.RtcmBase;

import java.util.LinkedHashMap;

/**
 * RTCM电文处理接口
 *
 * @param <T> 电文类型
 */
public interface RTCMSatelliteMsgHanlder<T extends RtcmBase> {
    void handle(T msg, int satelliteId, LinkedHashMap<SignalId, MSMSignalData> signalMap);
}
