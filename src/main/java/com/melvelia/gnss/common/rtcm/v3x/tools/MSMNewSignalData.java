/*
 * Carries every signal-level and satellite-level value the MSM4VisitorV1 family can fill, and
 * extends MSMSignalData so it fits where the base type is expected. Satellite milliseconds, their
 * MOD1s part and the half-cycle ambiguity get their own fields here. The overridden accessors read
 * and write these fields, so a caller holding the object as MSMSignalData still gets this class's
 * values through dynamic dispatch, and the base's private copies are left unused.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

/**
 * 新增MSM5/MSM7的属性（与MSM4字段相同的类中也有定义，以方便使用）
 */
public class MSMNewSignalData extends MSMSignalData {

    /**
     * Extended-resolution values; each reads as 0 until it is set.
     */
    private int signalPhaseRangeLockTimeIndExtrngres;
    private int signalFinepseudorangesExtresolution;
    private int signalFinephaseRangeExtresolution;

    /**
     * Set per call by MSM5Visitor, and so also by MSM7Visitor.
     */
    private int signalFinePhaseRangeRates;

    private int signalDataHalfCycleAmbiguityes;

    /**
     * Set from the satellite-level streams in MSM5Visitor.enrichMSMSatelliteData.
     */
    private int extendedSatelliteInformation;

    /**
     * These shadow the private fields of the same name in MSMSignalData; the overrides below are
     * the only way to reach them.
     */
    private int satelliteDataMilliseconds;
    private int satelliteDataMillisecondsMOD1s;

    private int satelliteRoughPhaseRangeRates;


    @Override
    public int getSignalDataHalfCycleAmbiguityes() {
        return signalDataHalfCycleAmbiguityes;
    }

    /**
     * Set by MSM4VisitorV1 and every visitor derived from it.
     */
    private int signalCNRExtresolution;


    public int getSignalPhaseRangeLockTimeIndExtrngres() {
        return signalPhaseRangeLockTimeIndExtrngres;
    }

    public int getSignalFinepseudorangesExtresolution() {
        return signalFinepseudorangesExtresolution;
    }

    public int getSignalFinephaseRangeExtresolution() {
        return signalFinephaseRangeExtresolution;
    }

    public void setSignalPhaseRangeLockTimeIndExtrngres(int signalPhaseRangeLockTimeIndExtrngres) {
        this.signalPhaseRangeLockTimeIndExtrngres = signalPhaseRangeLockTimeIndExtrngres;
    }

    public void setSignalFinepseudorangesExtresolution(int signalFinepseudorangesExtresolution) {
        this.signalFinepseudorangesExtresolution = signalFinepseudorangesExtresolution;
    }

    public void setSignalFinephaseRangeExtresolution(int signalFinephaseRangeExtresolution) {
        this.signalFinephaseRangeExtresolution = signalFinephaseRangeExtresolution;
    }

    public int getSignalFinePhaseRangeRates() {
        return signalFinePhaseRangeRates;
    }

    public void setSignalFinePhaseRangeRates(int signalFinePhaseRangeRates) {
        this.signalFinePhaseRangeRates = signalFinePhaseRangeRates;
    }

    public int getSignalCNRExtresolution() {
        return signalCNRExtresolution;
    }

    public void setSignalCNRExtresolution(int signalCNRExtresolution) {
        this.signalCNRExtresolution = signalCNRExtresolution;
    }

    public int getExtendedSatelliteInformation() {
        return extendedSatelliteInformation;
    }

    public void setExtendedSatelliteInformation(int extendedSatelliteInformation) {
        this.extendedSatelliteInformation = extendedSatelliteInformation;
    }

    public int getSatelliteRoughPhaseRangeRates() {
        return satelliteRoughPhaseRangeRates;
    }

    public void setSatelliteRoughPhaseRangeRates(int satelliteRoughPhaseRangeRates) {
        this.satelliteRoughPhaseRangeRates = satelliteRoughPhaseRangeRates;
    }

    @Override
    public int getSatelliteDataMilliseconds() {
        return satelliteDataMilliseconds;
    }

    @Override
    void setSatelliteDataMilliseconds(int satelliteDataMilliseconds) {
        this.satelliteDataMilliseconds = satelliteDataMilliseconds;
    }

    @Override
    public int getSatelliteDataMillisecondsMOD1s() {
        return satelliteDataMillisecondsMOD1s;
    }

    @Override
    void setSatelliteDataMillisecondsMOD1s(int satelliteDataMillisecondsMOD1s) {
        this.satelliteDataMillisecondsMOD1s = satelliteDataMillisecondsMOD1s;
    }


    @Override
    public void setSignalDataHalfCycleAmbiguityes(int signalDataHalfCycleAmbiguityes) {
        this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
    }
}
