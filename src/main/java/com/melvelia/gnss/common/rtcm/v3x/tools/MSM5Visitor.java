/*
 * Adds to MSM4VisitorV1 one signal-level value, the fine phase-range rate, and two satellite-level
 * values, extended information and rough phase-range rate. It also maps the MSM5 message ids to
 * system ids.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

public class MSM5Visitor extends MSM4VisitorV1 {

    public MSM5Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String, Iterator<Integer>> map) {

        boolean hasNext = super.checkLeftData(map);
        // This is required on top of everything the parent requires.
        if (!(map.get("signalFinePhaseRangeRates").hasNext())) {
            throw new IllegalArgumentException("Not enough correspond fields: signalFinePhaseRangeRates");
        }
        return hasNext;
    }


    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {

        // 借用
        super.enrichMSMNewSignalData(signalData, itMap);
        // Taken after the inherited fields, one value per call.
        signalData.setSignalFinePhaseRangeRates(itMap.get("signalFinePhaseRangeRates").next());

    }


    @Override
    protected void enrichMSMSatelliteData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {

        // The inherited satellite fields come first, then one value from each of these two
        // streams, so each stream must hold one value per present satellite.
        super.enrichMSMSatelliteData(signalData, itMap); // 借用
        Iterator<Integer> itExtendedSatellite = itMap.get("extendedSatelliteInformations");
        Iterator<Integer> itRoughPhaseRangeRates = itMap.get("satelliteRoughPhaseRangeRates");

        signalData.setExtendedSatelliteInformation(itExtendedSatellite.next());
        signalData.setSatelliteRoughPhaseRangeRates(itRoughPhaseRangeRates.next());
    }

    @Override
    protected void resolveSystemId() {
        // Uses the same system ids as the MSM4 visitor, keyed only by message id: 1075, 1085,
        // 1095, 1115 and 1125 give 1, 4, 8, 16 and 32.
        if (msm.getMessageId() == 1075) {
            systemId = 1;
        } else if (msm.getMessageId() == 1085) {
            systemId = 4;
        } else if (msm.getMessageId() == 1125) {
            systemId = 32;
        } else if (msm.getMessageId() == 1095) {
            systemId = 8;
        } else if (msm.getMessageId() == 1115) {
            systemId = 16;
        }   else{
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }
}
