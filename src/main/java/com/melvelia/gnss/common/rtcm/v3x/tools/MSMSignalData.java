/*
 * Holds the values decoded for one satellite-signal cell: two satellite-level timing values and
 * five signal-level values. Getters are public but setters are package-private, so only code in
 * this package fills an instance and handlers elsewhere can only read it. A value that is never
 * set reads as 0.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

/**
 * MSM消息内部数据类
 */
public class MSMSignalData {



    /**
     * MSM4Visitor copies the same satellite values into every cell of that satellite.
     */
    private int satelliteDataMilliseconds;
    private int satelliteDataMillisecondsMOD1s;

    /**
     * Taken one per set cell, in cell-mask order.
     */
    private int signalDataFinePseudoRanges;
    private int signalDataFinePhaseRanges;
    private int signalDataPhaseRangeLockTimes;
    private int signalDataSignalCNRs;
    private int signalDataHalfCycleAmbiguityes;




    public int getSatelliteDataMilliseconds() {
        return satelliteDataMilliseconds;
    }
    public int getSatelliteDataMillisecondsMOD1s() {
        return satelliteDataMillisecondsMOD1s;
    }
    public int getSignalDataFinePhaseRanges() {
        return signalDataFinePhaseRanges;
    }
    public int getSignalDataFinePseudoRanges() {
        return signalDataFinePseudoRanges;
    }
    public int getSignalDataHalfCycleAmbiguityes() {
        return signalDataHalfCycleAmbiguityes;
    }
    public int getSignalDataPhaseRangeLockTimes() {
        return signalDataPhaseRangeLockTimes;
    }
    public int getSignalDataSignalCNRs() {
        return signalDataSignalCNRs;
    }



    /**
     * MSMNewSignalData overrides this setter and its MOD1s and half-cycle counterparts to store
     * into its own fields, so these base fields stay unused on that type.
     */
    void setSatelliteDataMilliseconds(int satelliteDataMilliseconds) {
        this.satelliteDataMilliseconds = satelliteDataMilliseconds;
    }
    void setSatelliteDataMillisecondsMOD1s(int satelliteDataMillisecondsMOD1s) {
        this.satelliteDataMillisecondsMOD1s = satelliteDataMillisecondsMOD1s;
    }
    void setSignalDataFinePhaseRanges(int signalDataFinePhaseRanges) {
        this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
    }
    void setSignalDataFinePseudoRanges(int signalDataFinePseudoRanges) {
        this.signalDataFinePseudoRanges = signalDataFinePseudoRanges;
    }
    void setSignalDataHalfCycleAmbiguityes(int signalDataHalfCycleAmbiguityes) {
        this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
    }
    void setSignalDataPhaseRangeLockTimes(int signalDataPhaseRangeLockTimes) {
        this.signalDataPhaseRangeLockTimes = signalDataPhaseRangeLockTimes;
    }
    void setSignalDataSignalCNRs(int signalDataSignalCNRs) {
        this.signalDataSignalCNRs = signalDataSignalCNRs;
    }

}
