/*
 * Adapts the shared satellite handler base to RTCM1012 records. `createSatelliteData` appends a
 * new entry, creating the list when it is null, with the satellite ID and the channel (FCN + 7).
 * `fillSatelliteData` copies already-computed integers into either the L1 or the L2 fields, chosen
 * by signal id. `getP1` and `setAmb` give the base class the L1 pseudorange and a place for the
 * modulus ambiguity.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012.SatelliteData;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Rtcm1012SatelliteMsgHandler extends AbstractSatelliteMsgHandler<RTCM1012, SatelliteData> {
    public Rtcm1012SatelliteMsgHandler() {
        super(2);
    }

    /**
     * Maps each accepted GLONASS signal to its indicator value, 0 for C and 1 for P; any signal
     * absent from this map is rejected.
     */
    static Map<SignalId,Integer> signalMap = new HashMap<>();
    static {
        signalMap.put(GLOSignalIds.G1C, 0);
        signalMap.put(GLOSignalIds.G1P, 1);
        signalMap.put(GLOSignalIds.G2C, 0);
        signalMap.put(GLOSignalIds.G2P, 1);
    }

    @Override
    SatelliteData createSatelliteData(RTCM1012 obs, int satelliteID) {
        SatelliteData satdata = obs.new SatelliteData();
        if(obs.getSatelliteDataList() == null) {
            obs.setSatelliteDataList(new ArrayList<SatelliteData>());
        }
        satdata.setSatelliteID(satelliteID);
        satdata.setSatChannel(SatelliteFreqs.getGloFcn(satelliteID)+7);
        obs.getSatelliteDataList().add(satdata);
        return satdata;
    }

    @Override
    void fillSatelliteData(SatelliteData satelliteData, SignalId sigId, int p2, int l2p, int cnr, int lock) {

        Integer signalId = signalMap.get(sigId);
        if(signalId == null) {
            throw new IllegalArgumentException("invalid signal id:" + sigId);
        }
        // The signal is matched by reference against the constants; an L1 signal fills only L1
        // fields, and an L2 signal fills the pseudorange difference and the L2 phase fields.
        if(GLOSignalIds.G1C == sigId || GLOSignalIds.G1P == sigId) {
            satelliteData.setL1Indicator(signalId);
            satelliteData.setL1LockTime(lock);
            satelliteData.setL1PseudoRange(p2);
            satelliteData.setL1Phase_l1Pseduo(l2p);
            satelliteData.setL1CNR(cnr);
        }else if(GLOSignalIds.G2C == sigId || GLOSignalIds.G2P == sigId){
            satelliteData.setL2Indicator(signalId);
            satelliteData.setL2lockTime(lock);
            satelliteData.setL2_l1PseudoDiff(p2);
            satelliteData.setL2Phase_l1Pseudo(l2p);
            satelliteData.setL2CNR(cnr);
        }
    }

    @Override
    int getP1(SatelliteData satelliteData) {
        return satelliteData.getL1PseudoRange();
    }

    @Override
    void setAmb(SatelliteData satelliteData, int amb) {
        satelliteData.setL1PseudoModulusAmbiguity(amb);
    }
}
