/*
 * Reads three phase-related cell fields: fine phase range, lock time indicator and half-cycle
 * ambiguity. The per-satellite millisecond-modulo reading is inherited unchanged from MSM1Visitor.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * The signal-level methods replace those of MSM1Visitor without calling super, so the fine
 * pseudorange iterator is neither checked nor read here.
 */
public class MSM2Visitor extends MSM1Visitor {

    public MSM2Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String,Iterator<Integer>> maps){
        Iterator<Integer> itsignalFinephaseRangeExtresolution = maps.get("signalFinephaseRangeExtresolution");
        Iterator<Integer> itsignalPhaseRangeLockTimeIndExtrngres = maps.get("signalPhaseRangeLockTimeIndExtrngres");
        Iterator<Integer> itsignalDataHalfCycleAmbiguityes = maps.get("signalDataHalfCycleAmbiguityes");

        if(!itsignalFinephaseRangeExtresolution.hasNext() || !itsignalPhaseRangeLockTimeIndExtrngres.hasNext()
                || !itsignalDataHalfCycleAmbiguityes.hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields:  signalFinephaseRangeExtresolution" +
                    " or  signalPhaseRangeLockTimeIndExtrngres or signalDataHalfCycleAmbiguityes ");
        }
        return false;
    }

    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData data,  Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itsignalFinephaseRangeExtresolution = maps.get("signalFinephaseRangeExtresolution");
        Iterator<Integer> itsignalPhaseRangeLockTimeIndExtrngres = maps.get("signalPhaseRangeLockTimeIndExtrngres");
        Iterator<Integer> itsignalDataHalfCycleAmbiguityes = maps.get("signalDataHalfCycleAmbiguityes");

        int fixed;
        fixed = itsignalFinephaseRangeExtresolution.next();
        data.setSignalFinephaseRangeExtresolution(fixed);
        fixed = itsignalPhaseRangeLockTimeIndExtrngres.next();
        data.setSignalPhaseRangeLockTimeIndExtrngres(fixed);
        fixed = itsignalDataHalfCycleAmbiguityes.next();
        data.setSignalDataHalfCycleAmbiguityes(fixed);
    }

    @Override
    protected void resolveSystemId() {
        if (msm.getMessageId()==1072){
            systemId=1;
        }else if (msm.getMessageId()==1082){
            systemId=4;
        }else if (msm.getMessageId()==1122){
            systemId=32;
        }else {
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }
}
