/*
 * Callback for satellite-level visiting. Each call delivers one satellite id and its signals' data
 * in a LinkedHashMap, which keeps insertion order, in either base or extended form.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.util.LinkedHashMap;

public interface MSMSatelliteSignalHandler {
    void visitSatellite(int satelliteId, LinkedHashMap<SignalId, MSMSignalData> signalDataMap);



    void visitSatelliteWithMSMNewSignalData(int satelliteId, LinkedHashMap<SignalId, MSMNewSignalData> signalDataMap);
}
