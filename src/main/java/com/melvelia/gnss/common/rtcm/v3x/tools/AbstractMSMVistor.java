/*
 * Supplies the field reading for a visitor that walks a multiple signal message, where each field
 * arrives as an Iterator<Integer> looked up by name in a shared map. The check methods only test
 * that the named iterators still have a value, and throw IllegalArgumentException if one does not.
 * The enrich methods take exactly one value from each iterator and copy it into an
 * MSMNewSignalData. Because each enrich call advances every iterator it uses by one, the iterators
 * stay aligned only if each is read once per cell or per satellite.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads the full set of extended-resolution fields; MSM1Visitor overrides all four methods to read
 * fewer.
 */
public abstract class AbstractMSMVistor extends MSMVisitor {

    public AbstractMSMVistor(MultipleSignalMessage msm, MSMSatelliteSignalHandler handler) {
        super(msm, handler);
    }

    @Override
    public boolean checkLeftData(Map<String,Iterator<Integer>> maps){
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");
        Iterator<Integer> itsignalFinephaseRangeExtresolution = maps.get("signalFinephaseRangeExtresolution");
        Iterator<Integer> itsignalPhaseRangeLockTimeIndExtrngres = maps.get("signalPhaseRangeLockTimeIndExtrngres");
        Iterator<Integer> itsignalDataHalfCycleAmbiguityes = maps.get("signalDataHalfCycleAmbiguityes");
        Iterator<Integer> itsignalCNRExtresolution = maps.get("signalCNRExtresolution");
        Iterator<Integer> itsignalFinePhaseRangeRates = maps.get("signalFinePhaseRangeRates");

        if(!itsignalFinepseudorangesExtresolution.hasNext() || !itsignalFinephaseRangeExtresolution.hasNext()
                || !itsignalPhaseRangeLockTimeIndExtrngres.hasNext() || !itsignalDataHalfCycleAmbiguityes.hasNext()
                || !itsignalCNRExtresolution.hasNext() || !itsignalFinePhaseRangeRates.hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields: signalFinepseudorangesExtresolution or signalFinephaseRangeExtresolution" +
                    " or  signalPhaseRangeLockTimeIndExtrngres or signalDataHalfCycleAmbiguityes or signalCNRExtresolution or signalFinePhaseRangeRates");
        }
        return false;
    }

    @Override
    protected void checkSatelliteData(Map<String,Iterator<Integer>> maps){
        Iterator<Integer> itSatelliteDataMilliseconds = maps.get("itMilliseconds");
        Iterator<Integer> itSatelliteDataMillisecondsMOD1s = maps.get("itMillisecondsMOD1s");
        if(!itSatelliteDataMilliseconds.hasNext() || !itSatelliteDataMillisecondsMOD1s.hasNext()){
            throw new IllegalArgumentException("Not enough correspond fields: Milliseconds or MillisecondMOD1s");
        }
    }

    @Override
    public void enrichMSMNewSignalData(MSMNewSignalData data, Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itsignalFinepseudorangesExtresolution = maps.get("signalFinepseudorangesExtresolution");
        Iterator<Integer> itsignalFinephaseRangeExtresolution = maps.get("signalFinephaseRangeExtresolution");
        Iterator<Integer> itsignalPhaseRangeLockTimeIndExtrngres = maps.get("signalPhaseRangeLockTimeIndExtrngres");
        Iterator<Integer> itsignalDataHalfCycleAmbiguityes = maps.get("signalDataHalfCycleAmbiguityes");
        Iterator<Integer> itsignalCNRExtresolution = maps.get("signalCNRExtresolution");
        Iterator<Integer> itsignalFinePhaseRangeRates = maps.get("signalFinePhaseRangeRates");

        int fixed;
        fixed = itsignalFinepseudorangesExtresolution.next();
        data.setSignalFinepseudorangesExtresolution(fixed);
        fixed = itsignalFinephaseRangeExtresolution.next();
        data.setSignalFinephaseRangeExtresolution(fixed);
        fixed = itsignalPhaseRangeLockTimeIndExtrngres.next();
        data.setSignalPhaseRangeLockTimeIndExtrngres(fixed);
        fixed = itsignalDataHalfCycleAmbiguityes.next();
        data.setSignalDataHalfCycleAmbiguityes(fixed);
        fixed = itsignalCNRExtresolution.next();
        data.setSignalCNRExtresolution(fixed);
        fixed = itsignalFinePhaseRangeRates.next();
        data.setSignalFinePhaseRangeRates(fixed);
    }

    @Override
    protected void enrichMSMSatelliteData(MSMNewSignalData data, Map<String,Iterator<Integer>> maps) {
        Iterator<Integer> itSatelliteDataMilliseconds = maps.get("itMilliseconds");
        Iterator<Integer> itSatelliteDataMillisecondsMOD1s = maps.get("itMillisecondsMOD1s");
        Iterator<Integer> itExtendedSatelliteInformation = maps.get("extendedSatelliteInformations");
        Iterator<Integer> itSatelliteRoughPhaseRangeRate = maps.get("satelliteRoughPhaseRangeRates");

        int fixed;
        fixed = itSatelliteDataMilliseconds.next();
        data.setSatelliteDataMilliseconds(fixed);
        fixed = itExtendedSatelliteInformation.next();
        data.setExtendedSatelliteInformation(fixed);
        fixed = itSatelliteDataMillisecondsMOD1s.next();
        data.setSatelliteDataMillisecondsMOD1s(fixed);
        fixed = itSatelliteRoughPhaseRangeRate.next();
        data.setSatelliteRoughPhaseRangeRates(fixed);
    }

    /**
     * Each subclass shown sets the inherited systemId from the message id and throws
     * IllegalArgumentException for an id it does not accept.
     */
    abstract protected void resolveSystemId();


}
