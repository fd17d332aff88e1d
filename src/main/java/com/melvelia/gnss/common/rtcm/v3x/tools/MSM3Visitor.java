/*
 * Reads the fine pseudorange and then, by delegating to MSM2Visitor, the three phase-related
 * fields of each cell, and keeps the inherited per-satellite reading.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

public class MSM3Visitor extends MSM2Visitor {


    public MSM3Visitor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");
        if (!itsignalFinepseudorangesExtresolution.hasNext()) {
            throw new IllegalArgumentException("Not enough correspond fields: signalFinepseudorangesExtresolution ");
        }
        return super.checkLeftData(maps);
    }

    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData data,  Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");
        int fixed;
        fixed = itsignalFinepseudorangesExtresolution.next();
        data.setSignalFinepseudorangesExtresolution(fixed);
        super.enrichMSMNewSignalData(data, maps);
    }

    @Override
    protected void resolveSystemId() {
        if (msm.getMessageId()==1073){
            systemId=1;
        }else if (msm.getMessageId()==1083){
            systemId=4;
        }else if (msm.getMessageId()==1123){
            systemId=32;
        }else {
            throw new IllegalArgumentException("generic MultipleSignalMessage type");
        }
    }
}
