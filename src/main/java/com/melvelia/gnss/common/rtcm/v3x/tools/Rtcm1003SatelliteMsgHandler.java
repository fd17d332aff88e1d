/*
 * Fills RTCM 1003 records from values the base handler has already scaled, mapping each supported
 * GPS signal id to its 1003 code indicator and routing it to the L1 or L2 field group.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1003;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** RTCM1003 数据处理类 */
public class Rtcm1003SatelliteMsgHandler
        extends AbstractSatelliteMsgHandler<RTCM1003, RTCM1003.RTCM1003SatelliteData> {

    /**
     * Static table filled once at class load; a signal absent from it is skipped by
     * fillSatelliteData.
     */
    static Map<SignalId, Integer> signalMap = new HashMap<>();

    static {
        signalMap.put(GPSSignalIds.L1C, 0);
        signalMap.put(GPSSignalIds.L1P, 1);
        signalMap.put(GPSSignalIds.L2C, 0);
        signalMap.put(GPSSignalIds.L2P, 1);
        signalMap.put(GPSSignalIds.L2W, 3);
    }

    public Rtcm1003SatelliteMsgHandler() {
        super(1);
    }

    @Override
    RTCM1003.RTCM1003SatelliteData createSatelliteData(RTCM1003 msg, int satelliteID) {
        RTCM1003.RTCM1003SatelliteData satelliteData = msg.new RTCM1003SatelliteData();
        if (msg.getSatelliteDataList() == null) msg.setSatelliteDataList(new ArrayList<>());
        satelliteData.setGpsSatelliteId(satelliteID);
        msg.getSatelliteDataList().add(satelliteData);
        return satelliteData;
    }

    @Override
    void fillSatelliteData(
            RTCM1003.RTCM1003SatelliteData msg,
            SignalId signalId,
            int pseudoRange,
            int phasePseudoRange,
            int phaseRangeRate,
            int lockTime) {
        // The lookup uses equals, but the branches below compare by reference, so only the
        // GPSSignalIds constants themselves write fields.
        Integer codeIndicator = signalMap.get(signalId);
        if (codeIndicator == null) return;
        if (GPSSignalIds.L1C == signalId || GPSSignalIds.L1P == signalId) {
            msg.setL1CodeIndicator(codeIndicator);
            msg.setL1LockTimeIndicator(lockTime);
            msg.setL1Pseudorange(pseudoRange);
            msg.setL1PhasePseudorange(phasePseudoRange);
        } else if (GPSSignalIds.L2C == signalId
                || GPSSignalIds.L2P == signalId
                || GPSSignalIds.L2W == signalId) {
            msg.setL2CodeIndicator(codeIndicator);
            msg.setL2LockTimeIndicator(lockTime);
            // For L2 the pseudoRange argument is stored as the L2−L1 difference, so the caller
            // must pass that difference, not an absolute range.
            msg.setL2l1PseudorangeDiff(pseudoRange);
            msg.setL2PhasePseudorange(phasePseudoRange);
        }
    }

    @Override
    int getP1(RTCM1003.RTCM1003SatelliteData msg) {
        return msg.getL1Pseudorange();
    }

    @Override
    void setAmb(RTCM1003.RTCM1003SatelliteData msg, int amb) {
        // nothing to do
    }
}
