/*
 * Rebuilds GLONASS L1/L2 observations for an RTCM1011 message from MSM signal data, one signal per
 * handle call. fillRTCM1011SatelliteData reuses the satellite's entry or makes one and fills it
 * with G1C/G1P or G2C/G2P values. The entry is appended only when new. The L1 step stores the
 * rebuilt L1 range as pr1c on the entry, and the L2 step measures its range difference and phase
 * against it, so G1 must come before G2 for a satellite.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1011;
import com.melvelia.gnss.common.util.RinexRtcmConverterUtil;
import com.melvelia.gnss.common.util.SatelliteFreqs;

public class Rtcm1011MsgHandler implements RTKObservMsgHanlder<RTCM1011> {
    /**
     * Distance light covers in 2 ms, used as the whole-ambiguity step for L1 ranges.
     */
    private final double PRUNIT_GLO=599584.916;

    /* phase minus range in cycles, folded around a 3000 cycle window */
    private double cp_cr(double cp, double cr){
        // E.g. cp - cr = 4000.25 gives 5500.25 - 1*3000 - 1500 = 1000.25; results lie in [-1500,
        // 1500).
        return (cp - cr + 1500.0) - Math.floor((cp - cr + 1500.0) / 3000.0) * 3000.0 - 1500.0;
    }

    private void fillRTCM1011SatelliteData(RTCM1011 rtcmmsg, int satInt, SignalId signalId, MSMSignalData msmSignalData) {
        RTCM1011.SatelliteData filterRTCM1011SatelliteData = filterRTCM1011SatelliteData(rtcmmsg, satInt);
        // A new entry is filled first and attached to the list only after the builders have run.
        RTCM1011.SatelliteData satelliteData = filterRTCM1011SatelliteData == null ? rtcmmsg.new SatelliteData() : filterRTCM1011SatelliteData;
        if (GLOSignalIds.G1C.equals(signalId)) {
            this.genL1RTCM1011SatelliteData(satelliteData, satInt, signalId, msmSignalData, 0);
        } else if (GLOSignalIds.G1P.equals(signalId)) {
            this.genL1RTCM1011SatelliteData(satelliteData, satInt, signalId, msmSignalData, 1);
        }
        if (GLOSignalIds.G2C.equals(signalId)) {
            this.genL2RTCM1011SatelliteData(satelliteData, satInt, signalId, msmSignalData, 0);
        } else if (GLOSignalIds.G2P.equals(signalId)) {
            this.genL2RTCM1011SatelliteData(satelliteData, satInt, signalId, msmSignalData, 1);
        }
        if (filterRTCM1011SatelliteData == null) {
            rtcmmsg.getSatelliteDataList().add(satelliteData);
        }
    }

    private RTCM1011.SatelliteData filterRTCM1011SatelliteData(RTCM1011 rtcmmsg, int satInt) {
        RTCM1011.SatelliteData result = null;
        for (RTCM1011.SatelliteData data : rtcmmsg.getSatelliteDataList()) {
            if (data.getSatelliteID() == satInt) {
                result = data;
                break;
            }
        }
        return result;
    }

    private RTCM1011.SatelliteData genL1RTCM1011SatelliteData(RTCM1011.SatelliteData satelliteData, int satInt, SignalId signalId, MSMSignalData msmSignalData, int signalIndicator){
        satelliteData.setSatelliteID(satInt);
        satelliteData.setL1Indicator(signalIndicator);
        // Stored as frequency channel number plus 7; getLam1 and getLam2 subtract the 7 again.
        satelliteData.setSatelliteChannel(SatelliteFreqs.getGloFcn(satInt)+7);

        double lam1 = getLam1(satelliteData.getSatelliteChannel());

        // Whole PRUNIT_GLO units below the range: 20000000 m gives floor(33.36) = 33, i.e.
        // 19786302.228 m, and dp_diff is the 213697.772 m rest in 0.02 m steps, 10684889.
        double dp=(int) Math.floor(RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(), msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges())/ PRUNIT_GLO)*PRUNIT_GLO;
        long dp_diff=Math.round((RinexRtcmConverterUtil.getPseudorange(msmSignalData.getSatelliteDataMilliseconds(),msmSignalData.getSatelliteDataMillisecondsMOD1s(), msmSignalData.getSignalDataFinePseudoRanges())-dp)/0.02);

        // pr1c is the range rounded to 0.02 m, kept on the entry for the later L2 step; the
        // ambiguity count is not stored.
        satelliteData.setPr1c(dp_diff*0.02+dp);
        satelliteData.setL1PseudoRange((int) dp_diff);

        double wavelength=2.99792458E08/SatelliteFreqs.getSatFreq(4, satInt, SatelliteFreqs.getFreqNum(signalId));
        double carrierPhase=(msmSignalData.getSatelliteDataMilliseconds()
                + msmSignalData.getSatelliteDataMillisecondsMOD1s()*SatelliteFreqs.P2_10
                + msmSignalData.getSignalDataFinePhaseRanges()*SatelliteFreqs.P2_29)*299792.458/wavelength;
        // Phase minus range in cycles, folded by cp_cr, turned back into metres with lam1 and
        // stored in 0.5 mm steps.
        double cp=cp_cr(carrierPhase, satelliteData.getPr1c()/lam1)*lam1;
        satelliteData.setL1Phase_pseudoRange((int) Math.round(cp/0.0005));
        satelliteData.setL1lockTime(127);
        return satelliteData;
    }

    private RTCM1011.SatelliteData genL2RTCM1011SatelliteData(RTCM1011.SatelliteData satelliteData, int satInt, SignalId signalId, MSMSignalData msmSignalData, int signalIndicator) {
        satelliteData.setSatelliteID(satInt);
        satelliteData.setL2Indicator(signalIndicator);

        double dp=(msmSignalData.getSatelliteDataMilliseconds()
                + msmSignalData.getSatelliteDataMillisecondsMOD1s()*SatelliteFreqs.P2_10
                + msmSignalData.getSignalDataFinePseudoRanges()*SatelliteFreqs.P2_24)*299792.458;
        // L2 range minus pr1c in 0.02 m steps, so pr1c must already hold this satellite's G1
        // result.
        long dp_diff=Math.round((dp-satelliteData.getPr1c())/0.02);

        satelliteData.setL2_l1PseudoDiff((int) dp_diff);
        satelliteData.setL2lockTime(127);

        double wavelength=2.99792458E08/SatelliteFreqs.getSatFreq(4, satInt, 1);
        double carrierPhase=(msmSignalData.getSatelliteDataMilliseconds()
                + msmSignalData.getSatelliteDataMillisecondsMOD1s()*SatelliteFreqs.P2_10
                + msmSignalData.getSignalDataFinePhaseRanges()*SatelliteFreqs.P2_29)*299792.458/wavelength;
        double lambdaF2=getLam2(satelliteData.getSatelliteChannel());
        double cp=cp_cr(carrierPhase,satelliteData.getPr1c()/lambdaF2)*lambdaF2;
        satelliteData.setL2Phase_l1Pseudo((int) Math.round(cp/0.0005));
        satelliteData.setL2lockTime(127);
        return satelliteData;
    }

    private double getLam1(int channel) {
        // Speed of light over 1602 MHz plus 562.5 kHz per channel step; channel 8 gives 1602.5625
        // MHz, about 0.1871 m.
        return 2.99792458E08/((channel-7)*562500.0+1.602E09);
    }

    private double getLam2(int channel) {
       // Same with 1246 MHz and 437.5 kHz per step.
       return 2.99792458E08/((channel-7)*437500.0+1.246E09);
    }



    @Override
    public void handle(RTCM1011 t, int satInt, SignalId signalId, MSMSignalData msmSignalData) {
        fillRTCM1011SatelliteData(t, satInt, signalId, msmSignalData);
    }
}
