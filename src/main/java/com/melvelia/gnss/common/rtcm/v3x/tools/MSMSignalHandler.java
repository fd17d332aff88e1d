/*
 * Per-cell callback: MSM4Visitor.traverse calls visitSignal once for each mapped cell, with the
 * 1-based satellite slot.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.SignalId;

public interface MSMSignalHandler {
    void visitSignal(int satelliteId, SignalId signalId, MSMSignalData signalData);
}
