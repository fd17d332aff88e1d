/*
 * Reads only the fine pseudorange for each signal cell and the millisecond-modulo value for each
 * satellite, and maps three message ids to a systemId.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * MSM2Visitor and MSM3Visitor build on this class and inherit its satellite-level check and
 * reading.
 */
public class MSM1Visitor extends AbstractMSMVistor {

    public MSM1Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String,Iterator<Integer>> maps){
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");
        if(!itsignalFinepseudorangesExtresolution.hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields: signalFinepseudorangesExtresolution ");
        }
        return false;
    }

    @Override
    protected void checkSatelliteData(Map<String,Iterator<Integer>> maps){
        // Only the "itMillisecondsMOD1s" key is needed, so a map without "itMilliseconds" still
        // passes this check.
        Iterator<Integer> itSatelliteDataMillisecondsMOD1s = maps.get("itMillisecondsMOD1s");
        if( !itSatelliteDataMillisecondsMOD1s.hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields: Milliseconds or MillisecondMOD1s");
        }
    }
    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData data, Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");

        int fixed;
        fixed = itsignalFinepseudorangesExtresolution.next();
        data.setSignalFinepseudorangesExtresolution(fixed);
    }

    @Override
    protected void enrichMSMSatelliteData(MSMNewSignalData data,  Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itSatelliteDataMillisecondsMOD1s = maps.get("itMillisecondsMOD1s");

        int fixed = itSatelliteDataMillisecondsMOD1s.next();
        data.setSatelliteDataMillisecondsMOD1s(fixed);
    }

    @Override
    protected void resolveSystemId() {
        if (msm.getMessageId()==1071){
            systemId=1;
        }else if (msm.getMessageId()==1081){
            systemId=4;
        }else if (msm.getMessageId()==1121){
            systemId=32;
        }else {
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }


}
