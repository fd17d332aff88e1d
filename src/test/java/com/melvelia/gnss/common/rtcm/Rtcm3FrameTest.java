package com.melvelia.gnss.common.rtcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rtcm.builder.impl.RtcmMSM4MessagesBuilder;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1004;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCMMultipleSignalMessageCombine;
import com.melvelia.gnss.common.rtcm.v3x.tools.RtcmBuilderFromMSM4Impl;
import com.melvelia.gnss.common.util.CRC24;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import org.junit.Test;

/** RTCM 3 frames and message bodies through the library's own writers and readers. */
public class Rtcm3FrameTest {

    static final double L1 = 21003000.369;
    static final double L2 = 21003003.369;

    /** One GPS satellite, PRN 3, with L1 C/A (signal 2) and L2 P (signal 9). */
    static EpochObservEx epoch() {
        ObservEx o = new ObservEx();
        o.setSystemId(1);
        o.setPrn((short) 3);
        o.setSignal(2, signal(2, L1, L1 / 0.19029367279836487 + 0.25, 45));
        o.setSignal(9, signal(9, L2, L2 / 0.24421021342456825 + 0.5, 40));
        EpochObservEx epoch = new EpochObservEx();
        epoch.setEpochTime(new GPSTime(2300, 345600));
        epoch.setObs(Arrays.asList(o));
        return epoch;
    }

    static Signal signal(int id, double pr, double cp, double cnr) {
        Signal s = new Signal();
        s.setSignalId(id);
        s.setPseudoRange(pr);
        s.setCarrierPhase(cp);
        s.setSignalStrength(cnr);
        return s;
    }

    static MultipleSignalMessage4 msm4() {
        RTCMMultipleSignalMessageCombine all = (RTCMMultipleSignalMessageCombine) new RtcmMSM4MessagesBuilder()
                .createMessage(epoch(), new Station("BASE", 30, 120, 10))[0].getRtcm();
        return all.getMessages()[0];
    }

    @Test
    public void msm4EpochDecodesAndReEncodesToTheSameFrame() {
        byte[] frame = msm4().toBytes();
        assertEquals(0xD3, frame[0] & 0xFF);
        int length = Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(frame, 14), 10);
        assertEquals(frame.length - 6, length);
        assertEquals(CRC24.crc24q(frame, 0, length + 3),
                Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(frame, (length + 3) * 8), 24));

        RTCM1074 decoded = new RTCM1074();
        decoded.decode(new Rtcm.ByteArrayWithOffset(frame, 24));
        assertEquals(1074, decoded.getMessageId());
        assertEquals(345600000, decoded.getEpochTime());
        assertArrayEquals(frame, decoded.toBytes());
    }

    @Test
    public void msm4BecomesALegacy1004Message() {
        RTCM1004 legacy = (RTCM1004) new RtcmBuilderFromMSM4Impl().convert(msm4(), 1004);
        byte[] frame = legacy.toBytes();
        RTCM1004 decoded = new RTCM1004();
        decoded.decode(new Rtcm.ByteArrayWithOffset(frame, 24));
        assertArrayEquals(frame, decoded.toBytes());

        RTCM1004.RTCM1004SatelliteData sat = decoded.getSatelliteDataList().get(0);
        assertEquals(3, sat.getGpsSatelliteId());
        assertEquals(1, sat.getL2CodeIndicator());
        double p1 = sat.getL1PseudoModAmbiguity() * 299792.458 + sat.getL1Pseudorange() * 0.02;
        assertEquals(L1, p1, 0.02);
        assertEquals(L2 - L1, sat.getL2l1PseudorangeDiff() * 0.02, 0.03);
    }

    @Test
    public void glonassMsm4SmoothingIntervalReaches1012() {
        ObservEx o = new ObservEx();
        o.setSystemId(4);
        o.setPrn((short) 3);
        o.setSignal(2, signal(2, L1, L1 / 0.187, 45));
        EpochObservEx epoch = new EpochObservEx();
        epoch.setEpochTime(new GPSTime(2300, 345600));
        epoch.setObs(Arrays.asList(o));
        MultipleSignalMessage4 msm = ((RTCMMultipleSignalMessageCombine) new RtcmMSM4MessagesBuilder()
                .createMessage(epoch, new Station("BASE", 30, 120, 10))[0].getRtcm()).getMessages()[0];
        // The builder sends smoothing interval 1 beside divergence-free indicator 0.
        RTCM1012 legacy = (RTCM1012) new RtcmBuilderFromMSM4Impl().convert(msm, 1012);
        assertEquals(1, legacy.getSmoothingInteval());
    }

    @Test
    public void anL2RangeBelowL1RoundsToTheNearestStep() {
        MultipleSignalMessage4 msm = msm4();
        Map<Integer, Integer> fine = msm.getSignalDataFinePseudoRanges();
        Iterator<Integer> cells = fine.keySet().iterator();
        int l1 = cells.next();
        // L2 three fine steps (2^-24 ms) below L1: 2.965 steps of 0.02 m below the stored L1.
        fine.put(cells.next(), fine.get(l1) - 3);
        RTCM1004 legacy = (RTCM1004) new RtcmBuilderFromMSM4Impl().convert(msm, 1004);
        assertEquals(-3, legacy.getSatelliteDataList().get(0).getL2l1PseudorangeDiff());
    }

    @Test
    public void aSignalWithoutPhaseSendsTheInvalidFinePhase() {
        EpochObservEx epoch = epoch();
        epoch.getObs().get(0).getSignalsMap().get(9).setCarrierPhase(0.0);
        MultipleSignalMessage4 msm = ((RTCMMultipleSignalMessageCombine) new RtcmMSM4MessagesBuilder()
                .createMessage(epoch, new Station("BASE", 30, 120, 10))[0].getRtcm()).getMessages()[0];
        Iterator<Integer> cells = msm.getSignalDataFinePhaseRanges().values().iterator();
        cells.next();
        // DF401's invalid value, binary 1 followed by 21 zeros.
        assertEquals(-2097152, (int) cells.next());
    }

    @Test
    public void crc24qHasTheStandardCheckValueAndSeesAFlippedBit() {
        assertEquals(0xCDE703, CRC24.crc24q("123456789".getBytes(StandardCharsets.US_ASCII)));
        byte[] frame = msm4().toBytes();
        int trailer = Rtcm.read_uint(new Rtcm.ByteArrayWithOffset(frame, (frame.length - 3) * 8), 24);
        frame[10] ^= 0x04;
        assertNotEquals(trailer, CRC24.crc24q(frame, 0, frame.length - 3));
    }
}
