/*
 * Extends the MSM3 visitor with one signal-level field, signalCNRExtresolution, and takes each
 * satellite's milliseconds value before the base fill. The checks throw IllegalArgumentException
 * as soon as a stream they test is empty.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

public class MSM4VisitorV1 extends MSM3Visitor {

    public MSM4VisitorV1(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String, Iterator<Integer>> map) {
        // Keeps the base result, but always demands one more signalCNRExtresolution value.
        boolean hasNext = super.checkLeftData(map);
        if (!(map.get("signalCNRExtresolution").hasNext())) {
            throw new IllegalArgumentException("Not enough correspond fields: signalCNRExtresolution");
        }
        return hasNext;
    }

    @Override
    protected void checkSatelliteData(Map<String, Iterator<Integer>> itMap) {

        // Replaces the base check without calling it, and requires only the two millisecond
        // streams under these exact keys.
        Iterator<Integer> itMilliseconds = itMap.get("itMilliseconds");
        Iterator<Integer> itMillisecondsMOD1s = itMap.get("itMillisecondsMOD1s");
        if (!(itMilliseconds.hasNext() && itMillisecondsMOD1s.hasNext())) {
            throw new IllegalArgumentException("Not enough correspond fields: Milliseconds or MillisecondMOD1s");
        }

    }

    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {
        // 借用
        super.enrichMSMNewSignalData(signalData, itMap);
        // Consumes one value per call, matching the check in checkLeftData.
        signalData.setSignalCNRExtresolution(itMap.get("signalCNRExtresolution").next());
    }

    @Override
    protected void enrichMSMSatelliteData(MSMNewSignalData signalData, Map<String, Iterator<Integer>> itMap) {
        // Taken before the base call.
        signalData.setSatelliteDataMilliseconds(itMap.get("itMilliseconds").next());
        super.enrichMSMSatelliteData(signalData, itMap); // 借用

    }
}
