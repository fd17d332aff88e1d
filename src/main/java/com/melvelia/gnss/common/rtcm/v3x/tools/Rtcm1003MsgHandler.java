/*
 * Converts GPS per-signal observations into RTCM 1003 satellite records inside a given message,
 * one handle call per signal. L1C and L1P fill the L1 fields, L2C, L2P and L2W fill the L2 fields,
 * and any other signal leaves the message unchanged. Each call finds the satellite's existing
 * record and copies only that band's fields onto it, or appends a new record when none exists. L2
 * fields are expressed relative to the rebuilt L1 pseudorange, so a satellite's L2 result depends
 * on state left by an earlier L1 call on the same handler.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1003;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

import java.util.HashMap;
import java.util.Map;

/** Rtcm1003Handler */
public class Rtcm1003MsgHandler implements RTKObservMsgHanlder<RTCM1003> {

    /**
     * Last L1 pseudorange in metres, written by getPhasePseudorange and kept per satellite in
     * pr1cBySatellite, which the L2 path reads. An L2 signal handled before its satellite's L1
     * signal is dropped.
     */
    private double globalPr1c = 0.0;
    /**
     * Keyed by GPS satellite id; entries persist across handle calls and messages on this instance
     * and are overwritten by each later L1 signal of that satellite.
     */
    private final Map<Integer, Double> pr1cBySatellite = new HashMap<>();

    private void fillRTCM1003SatelliteData(
            RTCM1003 msg, int satelliteId, SignalId signalId, MSMSignalData signalData) {
        RTCM1003.RTCM1003SatelliteData satelliteData =
                filterRTCM1003SatelliteData(msg, satelliteId);

        boolean isL1 = false;
        boolean isL2 = false;
        RTCM1003.RTCM1003SatelliteData generatedSatelliteData = null;

        // Code indicator per signal: L1C gives 0 and L1P gives 1; if both arrive for one
        // satellite, the later one overwrites the L1 fields.
        if ("L1".equalsIgnoreCase(signalId.frequencyBand())) {
            if (GPSSignalIds.L1C.equals(signalId)) {
                isL1 = true;
                generatedSatelliteData =
                        genL1RTCM1003SatelliteData(msg, satelliteId, signalId, signalData, 0);
            } else if (GPSSignalIds.L1P.equals(signalId)) {
                isL1 = true;
                generatedSatelliteData =
                        genL1RTCM1003SatelliteData(msg, satelliteId, signalId, signalData, 1);
            }
        }

        // The L2 path needs an existing record for the satellite and returns early without one;
        // indicators are 0 for L2C, 1 for L2P and 3 for L2W.
        if ("L2".equalsIgnoreCase(signalId.frequencyBand())) {
            if (satelliteData == null) {
                return;
            }
            double pr1c = pr1cBySatellite.get(satelliteId);
            if (GPSSignalIds.L2C.equals(signalId)) {
                isL2 = true;
                generatedSatelliteData =
                        genL2RTCM1003SatelliteData(
                                msg, satelliteId, signalId, signalData, 0, pr1c);
            } else if (GPSSignalIds.L2P.equals(signalId)) {
                isL2 = true;
                generatedSatelliteData =
                        genL2RTCM1003SatelliteData(
                                msg, satelliteId, signalId, signalData, 1, pr1c);
            } else if (GPSSignalIds.L2W.equals(signalId)) {
                isL2 = true;
                generatedSatelliteData =
                        genL2RTCM1003SatelliteData(
                                msg, satelliteId, signalId, signalData, 3, pr1c);
            }
        }

        if (generatedSatelliteData == null) {
            return;
        }

        // A new record carries only the fields of the band that created it.
        if (satelliteData == null) {
            msg.getSatelliteDataList().add(generatedSatelliteData);
        } else {
            // Merging copies only the band's own fields, so the other band's values already in the
            // record stay intact.
            if (isL1) {
                satelliteData.setL1CodeIndicator(generatedSatelliteData.getL1CodeIndicator());
                satelliteData.setL1LockTimeIndicator(
                        generatedSatelliteData.getL1LockTimeIndicator());
                satelliteData.setL1PhasePseudorange(
                        generatedSatelliteData.getL1PhasePseudorange());
                satelliteData.setL1Pseudorange(generatedSatelliteData.getL1Pseudorange());
            } else if (isL2) {
                satelliteData.setL2CodeIndicator(generatedSatelliteData.getL2CodeIndicator());
                satelliteData.setL2l1PseudorangeDiff(
                        generatedSatelliteData.getL2l1PseudorangeDiff());
                satelliteData.setL2LockTimeIndicator(
                        generatedSatelliteData.getL2LockTimeIndicator());
                satelliteData.setL2PhasePseudorange(
                        generatedSatelliteData.getL2PhasePseudorange());
            }
        }
    }

    private RTCM1003.RTCM1003SatelliteData filterRTCM1003SatelliteData(
            RTCM1003 msg, int satelliteId) {
        // Returns the first record with a matching id, or null; the list itself must not be null
        // because it is iterated.
        for (RTCM1003.RTCM1003SatelliteData s : msg.getSatelliteDataList()) {
            if (s.getGpsSatelliteId() == satelliteId) {
                return s;
            }
        }
        return null;
    }

    private RTCM1003.RTCM1003SatelliteData genL1RTCM1003SatelliteData(
            RTCM1003 message,
            int satelliteId,
            SignalId signalId,
            MSMSignalData signalData,
            int l1CodeIndicator) {
        // The record is bound to message but not added to it here; fillRTCM1003SatelliteData
        // decides whether to append or merge.
        RTCM1003.RTCM1003SatelliteData result = message.new RTCM1003SatelliteData();
        result.setGpsSatelliteId(satelliteId);
        result.setL1CodeIndicator(l1CodeIndicator);
        result.setL1LockTimeIndicator(
                127); // 暂时不计算锁定指示器的值
        double Pse =
                RinexRtcmConverterUtil.getPseudorange(
                        signalData.getSatelliteDataMilliseconds(),
                        signalData.getSatelliteDataMillisecondsMOD1s(),
                        signalData.getSignalDataFinePseudoRanges());
        // Splits the pseudorange into whole 299792.458 m units and a remainder in 0.02 m units:
        // 21,000,000 m gives A = 70 and (21,000,000 − 20,985,472.06) / 0.02 = 726,397.
        int A = getAmb(Pse);
        int Pr1 = getL1Pseudorange(Pse, A);
        result.setL1Pseudorange(Pr1);
        int freqNum = SatelliteFreqs.getFreqNum(signalId);
        // 1: GPS系统
        double freq = SatelliteFreqs.getSatFreq(1, satelliteId, freqNum);
        double lambda = 2.99792458E08 / freq;
        double L1 =
                RinexRtcmConverterUtil.getCarrierPhase(
                        signalData.getSatelliteDataMilliseconds(),
                        signalData.getSatelliteDataMillisecondsMOD1s(),
                        signalData.getSignalDataFinePhaseRanges(),
                        lambda);
        int PrL1 = getPhasePseudorange(Pr1, A, L1);
        // Must follow getPhasePseudorange, which has just set globalPr1c to this satellite's
        // rebuilt L1 pseudorange.
        pr1cBySatellite.put(satelliteId, globalPr1c);
        result.setL1PhasePseudorange(PrL1);
        return result;
    }

    private RTCM1003.RTCM1003SatelliteData genL2RTCM1003SatelliteData(
            RTCM1003 message,
            int satelliteId,
            SignalId signalId,
            MSMSignalData signalData,
            int l2CodeIndicator,
            double pr1c) {
        RTCM1003.RTCM1003SatelliteData result = message.new RTCM1003SatelliteData();
        result.setGpsSatelliteId(satelliteId);
        result.setL2CodeIndicator(l2CodeIndicator);
        result.setL2LockTimeIndicator(
                127); // 暂时不计算锁定指示器的值
        double Pse =
                RinexRtcmConverterUtil.getPseudorange(
                        signalData.getSatelliteDataMilliseconds(),
                        signalData.getSatelliteDataMillisecondsMOD1s(),
                        signalData.getSignalDataFinePseudoRanges());
        // L2 minus L1 pseudorange in 0.02 m units, rounded; pr1c is the L1 value rebuilt from the
        // rounded field, not the raw range.
        double new_item = (Pse - pr1c) / 0.02;
        result.setL2l1PseudorangeDiff((int) Math.round(new_item));

        int freqNum = SatelliteFreqs.getFreqNum(signalId);
        // 1: GPS系统
        double freq = SatelliteFreqs.getSatFreq(1, satelliteId, freqNum);
        double lambda = 2.99792458E08 / freq;
        double L2 =
                RinexRtcmConverterUtil.getCarrierPhase(
                        signalData.getSatelliteDataMilliseconds(),
                        signalData.getSatelliteDataMillisecondsMOD1s(),
                        signalData.getSignalDataFinePhaseRanges(),
                        lambda);
        // L2载波波长
        double lambdaL2 = 0.24421021342456825;
        // The stored L1 pseudorange is turned into L2 cycles and combined with the L2 phase by
        // carrierPhaseMinusPseudorange; the result is scaled back to metres and expressed in
        // 0.0005 m units.
        double L21 = RinexRtcmConverterUtil.carrierPhaseMinusPseudorange(L2, pr1c / lambdaL2);
        double PrL12C = L21 * lambdaL2 / 0.0005;

        result.setL2PhasePseudorange((int) Math.round(PrL12C));

        return result;
    }

    private int getAmb(double psuedoRange) {
        // Floor keeps A × 299792.458 at or below the range, so the remainder in getL1Pseudorange
        // is non-negative and below 299792.458 m.
        return (int) Math.floor(psuedoRange / 299792.458);
    }

    private int getL1Pseudorange(double psuedoRange, int A) {
        double re = 0.02d;
        double new_Item = (psuedoRange - A * 299792.458) / re;

        return (int) Math.round(new_Item);
    }

    private int getPhasePseudorange(double Pr1, int A, double carrierPhase) {
        double re = 0.0005;
        // L1载波波长
        double lambdaL1 = 0.19029367279836487;

        // Rebuilds the L1 pseudorange from the rounded 0.02 m field and A, so the phase difference
        // uses the same value the L1 field encodes; the value is also left in globalPr1c.
        double pr1c = Pr1 * 0.02d + A * 299792.458;
        globalPr1c = pr1c;
        double L21 = RinexRtcmConverterUtil.carrierPhaseMinusPseudorange(carrierPhase, pr1c / lambdaL1);

        // Cycles times the L1 wavelength give metres, then 0.0005 m units, rounded.
        L21 = L21 * lambdaL1 / re;
        return (int) Math.round(L21);
    }

    @Override
    public void handle(
            RTCM1003 msg, int satelliteId, SignalId signalId, MSMSignalData signalData) {
        // Calls for the same message accumulate into its record list, one signal per call.
        fillRTCM1003SatelliteData(msg, satelliteId, signalId, signalData);
    }
}
