/*
 * Fills RTCM1011 GLONASS satellite entries from integers already in RTCM units, as the RTCM1011
 * side of AbstractSatelliteMsgHandler. createSatelliteData appends each new entry with its channel
 * set, and fillSatelliteData writes the G1 or G2 fields.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1011;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Rtcm1011SatelliteMsgHandler extends AbstractSatelliteMsgHandler<RTCM1011,RTCM1011.SatelliteData> {
    static Map<SignalId,Integer> signalMap = new HashMap<>();
    static {
        signalMap.put(GLOSignalIds.G1C,0);
        signalMap.put(GLOSignalIds.G1P,1);

        signalMap.put(GLOSignalIds.G2C,0);
        signalMap.put(GLOSignalIds.G2P,1);
    }
    public Rtcm1011SatelliteMsgHandler() {
        super(2);
    }

    @Override
    RTCM1011.SatelliteData createSatelliteData(RTCM1011 msg, int gloSatNum) {
        RTCM1011.SatelliteData satellite=msg.new SatelliteData();
        if(msg.getSatelliteDataList()==null) {
            msg.setSatelliteDataList(new ArrayList<>());
        }
        satellite.setSatelliteID(gloSatNum);
        // The channel is frequency channel number plus 7, the same form Rtcm1011MsgHandler stores.
        satellite.setSatelliteChannel(SatelliteFreqs.getGloFcn(gloSatNum)+7);
        msg.getSatelliteDataList().add(satellite);
        return satellite;
    }

    @Override
    void fillSatelliteData(RTCM1011.SatelliteData satellite, SignalId signalId, int gloTenM, int subTenM, int gloCNR, int gloLockTime) {
        // Unlike the GPS handler, an unmapped signal throws IllegalArgumentException instead of
        // being skipped; neither band gets a CNR here.
        Integer codeIndicator=signalMap.get(signalId);
        if(codeIndicator==null) {
            throw new IllegalArgumentException("invalid signal id:"+signalId);
        }
        if(GLOSignalIds.G1C==signalId||GLOSignalIds.G1P==signalId) {
            satellite.setL1Indicator(codeIndicator);
            satellite.setL1lockTime(gloLockTime);
            satellite.setL1PseudoRange(gloTenM);
            satellite.setL1Phase_pseudoRange(subTenM);
            return;
        }
        if(GLOSignalIds.G2C==signalId||GLOSignalIds.G2P==signalId) {
            satellite.setL2Indicator(codeIndicator);
            satellite.setL2lockTime(gloLockTime);
            satellite.setL2_l1PseudoDiff(gloTenM);
            satellite.setL2Phase_l1Pseudo(subTenM);
        }
    }

    @Override
    int getP1(RTCM1011.SatelliteData satellite) {
        return satellite.getL1PseudoRange();
    }

    @Override
    void setAmb(RTCM1011.SatelliteData satellite, int amb) {
    }
}
