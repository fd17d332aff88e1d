/*
 * Handles MSM7 messages with exactly the MSM5 field set: both enrich overrides only delegate. Only
 * the accepted ids and a repeated check differ. Ids 1077, 1087, 1097, 1117 and 1127 map to system
 * ids 1, 4, 8, 16 and 32.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

public class MSM7Visitor extends MSM5Visitor {

    public MSM7Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String, Iterator<Integer>> itMap) {

        // The parent chain already requires a fine phase-range rate value. This repeats that check
        // and returns the parent's result.
        boolean isNext = super.checkLeftData(itMap);
        if(!itMap.get("signalFinePhaseRangeRates").hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields: signalFinePhaseRangeRates");
        }
        return isNext;
    }



    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {

        super.enrichMSMNewSignalData(signalData, itMap); // 借用
    }


    @Override
    protected void enrichMSMSatelliteData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {

        super.enrichMSMSatelliteData(signalData, itMap); // 借用
    }

    @Override
    protected void resolveSystemId() {
        if (msm.getMessageId() == 1077) {
            systemId = 1;
        } else if (msm.getMessageId() == 1087) {
            systemId = 4;
        } else if (msm.getMessageId() == 1127) {
            systemId = 32;
        } else if (msm.getMessageId() == 1097) {
            systemId = 8;
        } else if (msm.getMessageId() == 1117) {
            systemId = 16;
        }else{
            // Any other id is refused, including MSM5 ids.
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }
}
