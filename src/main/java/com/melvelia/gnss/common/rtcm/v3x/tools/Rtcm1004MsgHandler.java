/*
 * Rebuilds GPS L1/L2 observations for an RTCM1004 message from MSM signal data, one signal per
 * handle call. fillRTCM1004SatelliteData finds the satellite's entry in the message list and
 * builds fresh values for the decoded band. It then appends the new entry, or copies only that
 * band's fields onto the existing entry. L1 values are a pseudorange in 0.02 m steps past a whole
 * light-millisecond count and a phase in 0.5 mm steps against that rebuilt range. L2 values are
 * offsets from the L1 range rebuilt from the entry, so each satellite's L1 signal has to be
 * handled first.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1004;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

public class Rtcm1004MsgHandler implements RTKObservMsgHanlder<RTCM1004> {
    /**
     * Holds the L1 pseudorange in metres rebuilt by the latest L1 call. L2 differences are taken
     * against the L1 values stored in the same satellite's entry, so an L2 signal handled before
     * its satellite's L1 signal is dropped.
     */
    private double globalPr1c = 0;
    private void fillRTCM1004SatelliteData(RTCM1004 rtcm, int satInt, SignalId signalId, MSMSignalData msmSignalData) {
        RTCM1004.RTCM1004SatelliteData filterRTCM1004SatelliteData = filterRTCM1004SatelliteData(rtcm, satInt);
        boolean isL1 = false;
        boolean isL2 = false;
        RTCM1004.RTCM1004SatelliteData satelliteData = null;
        if ("L1".equalsIgnoreCase(signalId.frequencyBand())) {
            if (GPSSignalIds.L1C.equals(signalId)) {
                satelliteData = genL1RTCM1004SatelliteData(rtcm, satInt, signalId, msmSignalData, 0);
                isL1 = true;
            } else if (GPSSignalIds.L1P.equals(signalId)) {
                satelliteData = genL1RTCM1004SatelliteData(rtcm, satInt, signalId, msmSignalData,  1);
                isL1 = true;
            }
        }
        if ("L2".equalsIgnoreCase(signalId.frequencyBand())) {
            if (filterRTCM1004SatelliteData == null) {
                return;
            }
            // Rebuilds the L1 range in metres from the stored integers: 0.02 m steps plus the
            // ambiguity in 299792.458 m (one light-millisecond) units. This is the same sum
            // getPhasePseudorange uses, so L1 and L2 phases share one reference. E.g. 5705643 and
            // 68 give 114112.86 + 20385887.144 = 20500000.004 m.
            double pr1c = filterRTCM1004SatelliteData.getL1Pseudorange()*0.02+filterRTCM1004SatelliteData.getL1PseudoModAmbiguity()*299792.458;
            if (GPSSignalIds.L2C.equals(signalId)) {
                satelliteData = genL2RTCM1004SatelliteData(rtcm, satInt, signalId, msmSignalData,  0, pr1c);
                isL2 = true;
            } else if (GPSSignalIds.L2P.equals(signalId)) {
                satelliteData = genL2RTCM1004SatelliteData(rtcm, satInt, signalId, msmSignalData,  1, pr1c);
                isL2 = true;
            } else if (GPSSignalIds.L2W.equals(signalId)) {
                satelliteData = genL2RTCM1004SatelliteData(rtcm, satInt, signalId, msmSignalData,  3, pr1c);
                isL2 = true;
            }
        }
        // Any other L1 or L2 code, and any other band, yields no data and leaves the message
        // unchanged.
        if (satelliteData == null) {
            return;
        }
        if (filterRTCM1004SatelliteData == null) {
            rtcm.getSatelliteDataList().add(satelliteData);
        } else {
            // Only the decoded band's fields are copied, so an entry keeps the other band's
            // values; the L2 branch never touches the L1 range or ambiguity that pr1c is built
            // from.
            if (isL1) {
                filterRTCM1004SatelliteData.setL1CodeIndicator(satelliteData.getL1CodeIndicator());
                filterRTCM1004SatelliteData.setL1LockTimeIndicator(satelliteData.getL1LockTimeIndicator());
                filterRTCM1004SatelliteData.setL1PhasePseudorange(satelliteData.getL1PhasePseudorange());
                filterRTCM1004SatelliteData.setL1Pseudorange(satelliteData.getL1Pseudorange());
                filterRTCM1004SatelliteData.setL1CNR(satelliteData.getL1CNR());
                filterRTCM1004SatelliteData.setL1PseudoModAmbiguity(satelliteData.getL1PseudoModAmbiguity());
            } else if (isL2) {
                filterRTCM1004SatelliteData.setL2CodeIndicator(satelliteData.getL2CodeIndicator());
                filterRTCM1004SatelliteData.setL2l1PseudorangeDiff(satelliteData.getL2l1PseudorangeDiff());
                filterRTCM1004SatelliteData.setL2LockTimeIndicator(satelliteData.getL2LockTimeIndicator());
                filterRTCM1004SatelliteData.setL2PhasePseudorange(satelliteData.getL2PhasePseudorange());
                filterRTCM1004SatelliteData.setL2CNR(satelliteData.getL2CNR());
            }
        }
    }

    /**
     * Linear scan returning the first entry with this satellite id, or null; the list must already
     * exist, as iterating a null list throws NullPointerException.
     */
    private RTCM1004.RTCM1004SatelliteData filterRTCM1004SatelliteData(RTCM1004 rtcm, int satInt) {
        RTCM1004.RTCM1004SatelliteData result = null;
        for (RTCM1004.RTCM1004SatelliteData data : rtcm.getSatelliteDataList()) {
            if (data.getGpsSatelliteId() == satInt) {
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * Builds a new, unattached entry from one L1 signal; lock time is fixed at 127 and CNR is four
     * times the MSM value (45 gives 180).
     */
    private RTCM1004.RTCM1004SatelliteData genL1RTCM1004SatelliteData(RTCM1004 rtcm, int satInt, SignalId signalId, MSMSignalData msmSignalData, int signalIndicator) {
        RTCM1004.RTCM1004SatelliteData satelliteData = rtcm.new RTCM1004SatelliteData();
        satelliteData.setGpsSatelliteId(satInt);
        satelliteData.setL1CodeIndicator(signalIndicator);
        satelliteData.setL1LockTimeIndicator(127);
        double pseudorangeGps = RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges());
        // The MSM whole-millisecond count is used directly as the ambiguity, so the stored
        // pseudorange is only the part past it.
        int pseudorange = msmSignalData.getSatelliteDataMilliseconds();
        int dP = getL1Pseudorange(pseudorangeGps, pseudorange);
        satelliteData.setL1Pseudorange(dP);

        double wavelength = 2.99792458E08 / SatelliteFreqs.getSatFreq(1, satInt, SatelliteFreqs.getFreqNum(signalId));
        double carrierPhase = RinexRtcmConverterUtil.getCarrierPhase(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePhaseRanges(), wavelength);
        // Also updates globalPr1c.
        int ppr = getPhasePseudorange(dP, pseudorange, carrierPhase);
        satelliteData.setL1PhasePseudorange(ppr);
        satelliteData.setL1PseudoModAmbiguity(pseudorange);
        satelliteData.setL1CNR(msmSignalData.getSignalDataSignalCNRs()*4);
        return satelliteData;
    }
    
    private RTCM1004.RTCM1004SatelliteData genL2RTCM1004SatelliteData(RTCM1004 rtcm, int satInt, SignalId signalId, MSMSignalData msmSignalData, int signalIndicator, double pr1c) {
        RTCM1004.RTCM1004SatelliteData satelliteData = rtcm.new RTCM1004SatelliteData();
        satelliteData.setGpsSatelliteId(satInt);
        satelliteData.setL2CodeIndicator(signalIndicator);
        satelliteData.setL2LockTimeIndicator(127);
        double pseudorangeGps = RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges());
        // Range difference in 0.02 m steps: an L2 range of 20500001.5 m against pr1c 20500000.004
        // m gives round(74.8) = 75; the long is narrowed to int.
        long l2l1PseudorangeDiff = Math.round((pseudorangeGps - pr1c)/0.02);
        satelliteData.setL2l1PseudorangeDiff((int) l2l1PseudorangeDiff);

        double wavelength = 2.99792458E08 / SatelliteFreqs.getSatFreq(1, satInt, SatelliteFreqs.getFreqNum(signalId));
        double carrierPhase = RinexRtcmConverterUtil.getCarrierPhase(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePhaseRanges(), wavelength);
        // Equals the speed of light divided by 1227.60 MHz.
        double lam2 = 0.24421021342456825;
        // Phase minus range in cycles, turned back into metres by lam2 and stored in 0.5 mm steps;
        // the reference is the L1 range, not this signal's own pseudorange.
        long l2PhasePseudorange = Math.round((RinexRtcmConverterUtil.carrierPhaseMinusPseudorange(carrierPhase, pr1c/lam2)*lam2)/0.0005);
        satelliteData.setL2PhasePseudorange((int) l2PhasePseudorange);
        satelliteData.setL2CNR(msmSignalData.getSignalDataSignalCNRs()*4);
        return satelliteData;
    }

    /**
     * Whole light-milliseconds in a range, rounded down: 20500000 m / 299792.458 = 68.38 gives 68.
     */
    private int getAmb(double pseudorangeGps) {
        return (int) Math.floor(pseudorangeGps/299792.458);
    }

    /**
     * Range past the whole light-milliseconds, in 0.02 m steps: 20500000 m with 68 ms gives
     * (20500000 - 20385887.144) / 0.02 = 5705642.8, rounded to 5705643.
     */
    private int getL1Pseudorange(double pseudorangeGps,int pseudorange) {
        return (int) Math.round((pseudorangeGps-pseudorange*299792.458)/0.02);
    }
    /**
     * Rebuilds the L1 range from the rounded dp, keeps it in globalPr1c and returns phase minus
     * that range in 0.5 mm steps; lam1 is the speed of light over 1575.42 MHz.
     */
    private int getPhasePseudorange(double dp, int pseudorange, double phase) {
        double lam1 = 0.19029367279836487;
        this.globalPr1c = dp*0.02+pseudorange*299792.458;
        long result = Math.round((RinexRtcmConverterUtil.carrierPhaseMinusPseudorange(phase, this.globalPr1c/lam1)*lam1)/0.0005);
        return (int) result;
    }

    @Override
    public void handle(RTCM1004 t, int satInt, SignalId signalId, MSMSignalData msmSignalData) {
        fillRTCM1004SatelliteData(t, satInt, signalId, msmSignalData);
    }
}
