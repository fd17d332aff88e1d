package com.melvelia.gnss.common.rinex.builder;

import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rinex.builder.impl.RinexBuilderFromMSM4;
import com.melvelia.gnss.common.rinex.builder.impl.RinexBuilderFromMSM7;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.builder.impl.RtcmMSM4MessagesBuilder;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1077;
import com.melvelia.gnss.common.rtcm.v3x.RTCMMultipleSignalMessageCombine;
import java.util.Arrays;
import java.util.LinkedHashMap;
import org.junit.Test;

/** Epoch observations to MSM4 and back, and MSM7 to observations. */
public class MsmToRinexTest {

    static final double LAM1 = 0.19029367279836487;
    static final double MS = 299792.458;

    @Test
    public void msm4RoundTripKeepsRangesWithinTheirResolution() {
        // PRN 3 leaves a negative fine residual against its rough range, PRN 17 a positive one.
        double[] ranges = {21003000.369, 21017001.231};
        ObservEx[] sats = new ObservEx[2];
        for (int i = 0; i < 2; i++) {
            Signal s = new Signal();
            s.setSignalId(2);
            s.setPseudoRange(ranges[i]);
            s.setCarrierPhase(ranges[i] / LAM1 + 0.25);
            s.setSignalStrength(45);
            sats[i] = new ObservEx();
            sats[i].setSystemId(1);
            sats[i].setPrn((short) (i == 0 ? 3 : 17));
            sats[i].setSignal(2, s);
        }
        EpochObservEx back = msm4RoundTrip(sats);

        assertEquals(2, back.getObs().size());
        for (ObservEx o : back.getObs()) {
            double range = ranges[o.getPrn() == 3 ? 0 : 1];
            Signal s = o.getSignalsMap().get(2);
            // Half a step of the fine pseudorange (2^-24 ms) and of the fine phase (2^-29 ms).
            assertEquals(range, s.getPseudoRange(), Math.pow(2, -25) * MS);
            assertEquals(range / LAM1 + 0.25, s.getCarrierPhase(), Math.pow(2, -30) * MS / LAM1 + 1e-6);
            assertEquals(45, s.getSignalStrength(), 0);
        }
    }

    @Test
    public void msm4RangeJustUnderAWholeMillisecondKeepsItsMillisecond() {
        // 30 m short of 71 ms: the fraction rounds up to 1024/1024 and must carry into 71 ms.
        double range = 71 * MS - 30.0;
        EpochObservEx back = msm4RoundTrip(gps(3, 2, range));
        assertEquals(1, back.getObs().size());
        assertEquals(range, back.getObs().get(0).getSignalsMap().get(2).getPseudoRange(), Math.pow(2, -25) * MS);
    }

    @Test
    public void msm4SatelliteWithoutPseudoRangeLeavesTheCellMaskAligned() {
        ObservEx noRange = gps(17, 2, 0.0);
        noRange.getSignalsMap().get(2).setCarrierPhase(21017001.231 / LAM1);
        EpochObservEx back = msm4RoundTrip(gps(3, 2, 21003000.369), noRange);
        assertEquals(1, back.getObs().size());
        assertEquals(3, back.getObs().get(0).getPrn());
        assertEquals(21003000.369, back.getObs().get(0).getSignalsMap().get(2).getPseudoRange(), Math.pow(2, -25) * MS);
    }

    static ObservEx gps(int prn, int signalId, double range) {
        Signal s = new Signal();
        s.setSignalId(signalId);
        s.setPseudoRange(range);
        s.setCarrierPhase(range / LAM1);
        s.setSignalStrength(45);
        ObservEx o = new ObservEx();
        o.setSystemId(1);
        o.setPrn((short) prn);
        o.setSignal(signalId, s);
        return o;
    }

    static EpochObservEx msm4RoundTrip(ObservEx... sats) {
        EpochObservEx epoch = new EpochObservEx();
        epoch.setEpochTime(new GPSTime(2300, 345600));
        epoch.setObs(Arrays.asList(sats));
        Station station = new Station("BASE", 30, 120, 10);
        RTCMMultipleSignalMessageCombine all = (RTCMMultipleSignalMessageCombine) new RtcmMSM4MessagesBuilder()
                .createMessage(epoch, station)[0].getRtcm();
        RTCM1074 decoded = new RTCM1074();
        decoded.decode(new Rtcm.ByteArrayWithOffset(all.getMessages()[0].toBytes(), 24));
        return new RinexBuilderFromMSM4().createMessage(decoded, station);
    }

    @Test
    public void msm7GivesOneObservationPerSatellite() {
        RTCM1077 msm7 = new RTCM1077();
        msm7.setMessageId(1077);
        msm7.setEpochTime(345600000);
        msm7.setGnssSatelliteMask(Long.MIN_VALUE >>> 2);                        // PRN 3
        msm7.setGnssSignalMask(Integer.toUnsignedLong(Integer.MIN_VALUE >>> 1)); // signal 2, L1 C
        msm7.setGnssCellMask(1);
        msm7.setSatelliteDataMillseconds(map(3, 70));
        msm7.setSatelliteExtendedInfomation(map(3, 0));
        msm7.setSatelliteDataMillsecondsMOD1s(map(3, 60));
        msm7.setSatelliteRoughPhaseRangeRates(map(3, -123));
        msm7.setSignalDataFinePseudoRanges(map(64, -67432));
        msm7.setSignalDataFinePhaseRanges(map(64, 1000));
        msm7.setSignalDataPhaseRangeLockTimes(map(64, 500));
        msm7.setSignalDataHalfCycleAmbiguityes(map(64, 0));
        msm7.setSignalDataSignalCNRs(map(64, 720));
        msm7.setSignalFinePhaseRangeRates(map(64, -77));

        EpochObservEx epoch = new RinexBuilderFromMSM7().createMessage(msm7, new Station("BASE", 30, 120, 10));

        assertEquals(1, epoch.getObs().size());
        ObservEx o = epoch.getObs().get(0);
        assertEquals(3, o.getPrn());
        Signal s = o.getSignalsMap().get(2);
        double roughMs = 70 + 60 / 1024.0;
        assertEquals((roughMs - 67432 * Math.pow(2, -29)) * MS, s.getPseudoRange(), 1e-6);
        assertEquals((roughMs + 1000 * Math.pow(2, -31)) * MS / LAM1, s.getCarrierPhase(), 1e-3);
        assertEquals(45.0, s.getSignalStrength(), 0);
    }

    static LinkedHashMap<Integer, Integer> map(int key, int value) {
        LinkedHashMap<Integer, Integer> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
