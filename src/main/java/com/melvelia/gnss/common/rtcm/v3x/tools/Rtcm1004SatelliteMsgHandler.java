/*
 * Fills RTCM1004 satellite entries from values already converted to integer RTCM fields, as the
 * RTCM1004 side of AbstractSatelliteMsgHandler. createSatelliteData appends one entry per
 * satellite, fillSatelliteData writes one band's fields, and getP1 and setAmb read the L1
 * pseudorange and store the ambiguity.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1004;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Rtcm1004SatelliteMsgHandler extends AbstractSatelliteMsgHandler<RTCM1004,RTCM1004.RTCM1004SatelliteData> {
    /**
     * Static and shared by all instances; a signal missing from this table is skipped by
     * fillSatelliteData without error.
     */
    static Map<SignalId,Integer> signalMap = new HashMap<>();
    static {
        signalMap.put(GPSSignalIds.L1C,0);
        signalMap.put(GPSSignalIds.L1P,1);

        signalMap.put(GPSSignalIds.L2C,0);
        signalMap.put(GPSSignalIds.L2P,1);
        signalMap.put(GPSSignalIds.L2W,3);
    }
    public Rtcm1004SatelliteMsgHandler() {
        super(1);
    }

    @Override
    RTCM1004.RTCM1004SatelliteData createSatelliteData(RTCM1004 msg, int gpsSatelliteId) {
        RTCM1004.RTCM1004SatelliteData satellite=msg.new RTCM1004SatelliteData();
        if(msg.getSatelliteDataList()==null) {
            msg.setSatelliteDataList(new ArrayList<>());
        }
        satellite.setGpsSatelliteId(gpsSatelliteId);
        msg.getSatelliteDataList().add(satellite);
        return satellite;
    }

    @Override
    void fillSatelliteData(RTCM1004.RTCM1004SatelliteData satellite, SignalId signalId, int gpsTenM, int subTenM, int gpsCNR, int gpsLockTime) {
        Integer codeIndicator=signalMap.get(signalId);
        if(codeIndicator==null) {
            return;
        }
        if(GPSSignalIds.L1C==signalId||GPSSignalIds.L1P==signalId) {
            satellite.setL1CodeIndicator(codeIndicator);
            satellite.setL1LockTimeIndicator(gpsLockTime);
            satellite.setL1Pseudorange(gpsTenM);
            satellite.setL1PhasePseudorange(subTenM);
            satellite.setL1CNR(gpsCNR);
            return;
        }
        if(GPSSignalIds.L2C==signalId||GPSSignalIds.L2P==signalId||GPSSignalIds.L2W==signalId) {
            satellite.setL2CodeIndicator(codeIndicator);
            satellite.setL2LockTimeIndicator(gpsLockTime);
            satellite.setL2l1PseudorangeDiff(gpsTenM);
            satellite.setL2PhasePseudorange(subTenM);
            satellite.setL2CNR(gpsCNR);
        }
    }

    @Override
    int getP1(RTCM1004.RTCM1004SatelliteData satellite) {
        return satellite.getL1Pseudorange();
    }

    @Override
    void setAmb(RTCM1004.RTCM1004SatelliteData satellite, int amb) {
        satellite.setL1PseudoModAmbiguity(amb);
    }

}
