/*
 * Builds the fields of an RTCM1012 record from one MSM signal observation per call. `handle` finds
 * the satellite's entry or appends a new one, then picks the L1 or L2 path by signal id. The L1
 * path stores the full pseudorange, split into a multiple of PRUNIT_GLO plus a 0.02 m remainder,
 * and the phase minus that range in 0.0005 units. The L2 path stores only differences from the L1
 * pseudorange (Pr1c) and uses the channel set on L1, so a satellite's L1 signal should be handled
 * before its L2 signal.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012.SatelliteData;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

public class Rtcm1012MsgHandler implements RTKObservMsgHanlder<RTCM1012> {
    private final double PRUNIT_GLO=599584.916;

    /**
     * Folds cp - cr into a 3000-cycle window around zero, e.g. 3200 gives (4700 % 3000) - 1500 =
     * 200, and a difference below -1500 is wrapped into the same window.
     */
    private double cp_cr(double cp, double cr) {
        return (cp - cr + 1500) - Math.floor((cp - cr + 1500) / 3000) * 3000 - 1500;
    }

    private void fillRTCM1012SatelliteData(RTCM1012 obs, int satelliteID, SignalId sigId, MSMSignalData signalData) {
        SatelliteData satdata = filterRTCM1012SatelliteData(obs, satelliteID);
        // An existing entry is updated in place and only a new one is appended, so one entry per
        // satellite ID is kept across the L1 and L2 calls.
        boolean isNew = satdata == null;
        if (isNew)
            satdata = obs.new SatelliteData();
        // The trailing int becomes the indicator: 0 for the C signal, 1 for the P signal.
        if (GLOSignalIds.G1C.equals(sigId))
            genL1RTCM1012SatelliteData(satdata, satelliteID, sigId, signalData, 0);
        else if (GLOSignalIds.G1P.equals(sigId))
            genL1RTCM1012SatelliteData(satdata, satelliteID, sigId, signalData, 1);
        if (GLOSignalIds.G2C.equals(sigId))
            genL2RTCM1012SatelliteData(satdata, satelliteID, sigId, signalData, 0);
        else if (GLOSignalIds.G2P.equals(sigId))
            genL2RTCM1012SatelliteData(satdata, satelliteID, sigId, signalData, 1);
        if (isNew)
            obs.getSatelliteDataList().add(satdata);
    }

    private SatelliteData filterRTCM1012SatelliteData(RTCM1012 obs, int satelliteID) {
        for (SatelliteData sat : obs.getSatelliteDataList())
            if (sat.getSatelliteID() == satelliteID)
                return sat;
        return null;
    }

    private SatelliteData genL1RTCM1012SatelliteData(RTCM1012.SatelliteData satdata, int satelliteID, SignalId sigId, MSMSignalData signalData, int l1Indicator) {
        satdata.setSatelliteID(satelliteID);
        satdata.setL1Indicator(l1Indicator);
        // Stores the frequency channel number offset by 7; `getLam1` and `getLam2` subtract the 7
        // again.
        satdata.setSatChannel(SatelliteFreqs.getGloFcn(satelliteID) + 7);
        double CLIGHT= 299792458.0;
        double grpDelay = getLam1(satdata.getSatChannel());
        double tt = RinexRtcmConverterUtil.getPseudorange(signalData.getSatelliteDataMilliseconds(), signalData.getSatelliteDataMillisecondsMOD1s(),
                signalData.getSignalDataFinePseudoRanges());
        // For example, tt = 20,000,000 m gives amb = 33, a remainder of 213,697.772 m, nr =
        // 10,684,889 and dpr = 213,697.78 m.
        int amb = (int) Math.floor(tt / PRUNIT_GLO);
        double pseudoRange = tt - amb * PRUNIT_GLO;
        long nr = Math.round(pseudoRange / 0.02);
        double dpr = 0.02 * nr;
        // Pr1c is rebuilt from the rounded parts, so the phase and L2 differences are measured
        // against the range the message can actually carry, not the unrounded tt.
        satdata.setPr1c((long) amb * 599584.916D + dpr);
        satdata.setL1PseudoRange((int)nr);
        double lam; double sumAdr;
        // Converts the summed rough range from light-milliseconds to metres with 299792.458, then
        // to cycles of this signal's wavelength.
        lam = CLIGHT / SatelliteFreqs.getSatFreq(4, satelliteID, SatelliteFreqs.getFreqNum(sigId));
        sumAdr= signalData.getSatelliteDataMilliseconds() + signalData.getSatelliteDataMillisecondsMOD1s() * SatelliteFreqs.P2_10
                + signalData.getSignalDataFinePhaseRanges() * SatelliteFreqs.P2_29;
        sumAdr = sumAdr * 299792.458 / lam;
        tt = cp_cr(sumAdr, satdata.getPr1c() / grpDelay);
        satdata.setL1Phase_l1Pseduo((int)Math.round(tt * grpDelay / 0.0005));
        satdata.setL1PseudoModulusAmbiguity(amb);
        // The signal CNR is scaled by 4 for the message field.
        satdata.setL1CNR(signalData.getSignalDataSignalCNRs() * 4);
        // The lock time is set to the fixed value 127, not derived from the input.
        satdata.setL1LockTime(127);
        return satdata;
    }

    private SatelliteData genL2RTCM1012SatelliteData(SatelliteData satdata, int satelliteID, SignalId sigId, MSMSignalData signalData,int l2Indicator) {
        satdata.setSatelliteID(satelliteID);
        satdata.setL2Indicator(l2Indicator);
        double dp = RinexRtcmConverterUtil.getPseudorange(signalData.getSatelliteDataMilliseconds(), signalData.getSatelliteDataMillisecondsMOD1s(), signalData.getSignalDataFinePseudoRanges());
        // The L2 pseudorange is stored only as its offset from Pr1c, in 0.02 m steps.
        long nr = (int)Math.round((dp - satdata.getPr1c()) / 0.02);
        satdata.setL2_l1PseudoDiff((int)nr);
        satdata.setL2lockTime(127);
        double lam = 299792458.0 / SatelliteFreqs.getSatFreq(4, satelliteID, 1);
        double sumAdr = (
                signalData.getSatelliteDataMilliseconds() + signalData.getSatelliteDataMillisecondsMOD1s() * SatelliteFreqs.P2_10
                        + signalData.getSignalDataFinePhaseRanges() * SatelliteFreqs.P2_29) * 299792.458 / lam;
        // Works like the L1 phase, but with the L2 wavelength for the channel stored by the L1
        // path.
        double tt = cp_cr(sumAdr, satdata.getPr1c() / getLam2(satdata.getSatChannel())) * getLam2(satdata.getSatChannel()) / 5.0E-4;

        satdata.setL2Phase_l1Pseudo((int)Math.round(tt));
        satdata.setL2CNR(signalData.getSignalDataSignalCNRs() * 4);
        return satdata;
    }

    private double getLam1(int k) {
        double CLIGHT= 299792458.0;
        double FREQ1_GLO= 1.602E9;
        double DFRQ1_GLO= 0.5625E6;
        // Wavelength for channel k: the base frequency plus k−7 steps of DFRQ1_GLO. k = 7 gives
        // 299792458 / 1.602e9 ≈ 0.18714 m.
        return CLIGHT / (FREQ1_GLO + DFRQ1_GLO * (k-7));
    }

    private double getLam2(int k) {
        double CLIGHT= 299792458.0;
        double FREQ2_GLO= 1.246E9;
        double DFRQ2_GLO= 0.4375E6;
        return CLIGHT / (FREQ2_GLO + DFRQ2_GLO * (k-7));
    }

    @Override
    public void handle(RTCM1012 obs, int satelliteID, SignalId sigId, MSMSignalData signalData) {
        fillRTCM1012SatelliteData(obs, satelliteID, sigId, signalData);
    }
}
