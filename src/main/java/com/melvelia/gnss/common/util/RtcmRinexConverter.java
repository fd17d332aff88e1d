/*
 * Turns one MSM4 message into a list of per-satellite observation maps holding first- and
 * second-frequency pseudorange and signal strength under the keys C1, S1, C2 and S2. The message
 * id picks a system id. The signal mask gives the position of each wanted signal among the set
 * signals. The satellite mask is then walked in PRN order, and extractSignal reads the cell mask
 * and the keyed data maps for each cell that is present.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtcmRinexConverter {
    private static final Logger logger = LoggerFactory.getLogger(RtcmRinexConverter.class);

    static final double CLIGHT = 299792458;

    static final double RANGE_MS = 299792.458;

    static void convertRtcmObserv2RinexKVMap(List<InternalObservMap> observList, MultipleSignalMessage4 msm) {
        // A return of 0 means the id is not 1074, 1084 or 1124, and nothing is added to
        // observList.
        int synchSystemId = getSystemIdByMessageId(msm.getMessageId());
        if (synchSystemId == 0) {
            logger.warn("Unsupported message id: {}", msm.getMessageId());
            return;
        }

        long gnssSatelliteMask = msm.getGnssSatelliteMask();
        long gnssSignalMask = msm.getGnssSignalMask();
        long gnssCellMask = msm.getGnssCellMask();
        // Only the low 32 bits are kept. Each shift moves the next signal into the sign bit, so j
        // = 1 is tested at bit 31.
        int sigMaskValue = (int) gnssSignalMask;

        int c1Idx = -1, c2Idx = -1, s3Idx = -1, s9Idx = -1, nSig = 0;

        // find the positions of the first- and second-frequency signals among the masked signals
        for (int j = 1; j < 32; j++, sigMaskValue <<= 1) {
            if ((sigMaskValue & Integer.MIN_VALUE) == 0)
                continue;

            switch (synchSystemId) {
                case 1:
                    // Each index records the rank of the first matching signal among the set
                    // signals. For system 1 with only j = 2 and j = 8 set, c1Idx is 0, c2Idx is 1
                    // and nSig is 2.
                    if (c1Idx == -1 && (j == 2 || j == 4))
                        c1Idx = nSig;
                    if (c2Idx == -1 && (j == 8 || j == 10))
                        c2Idx = nSig;
                    if (s3Idx == -1 && j == 3)
                        s3Idx = nSig;
                    if (s9Idx == -1 && j == 9)
                        s9Idx = nSig;
                    break;
                case 4:
                    if (c1Idx == -1 && j == 2)
                        c1Idx = nSig;
                    if (c2Idx == -1 && j == 8)
                        c2Idx = nSig;
                    if (s3Idx == -1 && j == 3)
                        s3Idx = nSig;
                    if (s9Idx == -1 && j == 9)
                        s9Idx = nSig;
                    break;
                case 32:
                    if (c1Idx == -1 && j == 2)
                        c1Idx = nSig;
                    if (c2Idx == -1 && j == 14)
                        c2Idx = nSig;
                    break;
                default:
                    break;
            }
            nSig++;
        }

        Map satelliteDataMillseconds = msm.getSatelliteDataMillseconds();
        Map satelliteDataMillsecondsMOD1s = msm.getSatelliteDataMillsecondsMOD1s();
        msm.getSignalDataFinePhaseRanges();
        LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges = msm.getSignalDataFinePseudoRanges();
        msm.getSignalDataHalfCycleAmbiguityes();
        msm.getSignalDataPhaseRangeLockTimes();
        LinkedHashMap<Integer, Integer> signalDataSignalCNRs = msm.getSignalDataSignalCNRs();

        double strToNum = Math.pow(2, -10);
        // df is the cell count, satellites times set signals. It fixes where the cell mask sits in
        // the low bits of the long.
        int df = satelliteDataMillseconds.size() * nSig;
        long satMaskValue = gnssSatelliteMask;
        // PRN 1 is tested at the top bit of the 64-bit mask. satIndex advances only for set bits,
        // so it is the satellite's row in the cell grid.
        for (int prn = 1, satIndex = 0; prn <= 64; prn++, satMaskValue <<= 1) {
            if ((satMaskValue & Long.MIN_VALUE) == 0L)
                continue;

            InternalObservMap om = new InternalObservMap();
            om.prn = (short) prn;
            om.systemId = synchSystemId;

            Map<String, Double> observsMap = new HashMap<>();
            om.observsMap = observsMap;
            // A PRN set in the mask but missing from either map makes the unboxing cast throw
            // NullPointerException.
            double try_tt = (double) (int) satelliteDataMillseconds.get(prn);
            // Rough range in milliseconds: the integer part plus the modulo-1-ms field scaled by
            // 2^-10.
            double tt = try_tt
                    + (double) (int) satelliteDataMillsecondsMOD1s.get(prn) * strToNum;

            // Cell index = row start plus the signal's rank, as in a row-major satellite-by-signal
            // grid.
            int satObNum = satIndex * nSig;
            if (c1Idx >= 0)
                extractSignal(observsMap, tt, signalDataFinePseudoRanges, signalDataSignalCNRs, gnssCellMask, df,
                        satObNum + c1Idx, 2);
            if (c2Idx >= 0)
                extractSignal(observsMap, tt, signalDataFinePseudoRanges, signalDataSignalCNRs, gnssCellMask, df,
                        satObNum + c2Idx, 8);
            observList.add(om);
            satIndex++;
        }
    }

    static void extractSignal(Map<String, Double> observsMap, double tt, Map<Integer, Integer> signalDataFinePseudoRanges,
                              Map<Integer, Integer> signalDataSignalCNRs, long gnssCellMask, int df, int c1DataIdx, int sigCode) {
        // The cell mask fills the low df bits of the long, with cell 0 at the highest of them.
        // With df = 4 and cell 1 the shift is 61, which tests bit 2.
        long obsIndex = Long.MIN_VALUE >>> (c1DataIdx + (64 - df));

        if ((obsIndex & gnssCellMask) == 0)
            return;

        // The data maps are keyed by this bit offset plus one, not by the plain cell number. With
        // df = 4 and cell 1 the key is 62.
        int dataIdx = (c1DataIdx + (64 - df));

        double strToNum = Math.pow(2, -24);
        // Metres from milliseconds. For tt = 70.5 and a fine value of 0 the result is about
        // 21135368.3 m.
        double c1Val = (tt + (double) (int) signalDataFinePseudoRanges.get(dataIdx + 1) * strToNum) * RANGE_MS;
        double s1Val = (double) (int) signalDataSignalCNRs.get(dataIdx + 1);

        // sigCode 2: first frequency, 8: second frequency
        switch (sigCode) {
            case 2:
                observsMap.put("C1", c1Val);
                observsMap.put("S1", s1Val);
                break;
            case 8:
                observsMap.put("C2", c1Val);
                observsMap.put("S2", s1Val);
                break;
            default:
                break;
        }
    }

    static int getSystemIdByMessageId(int messageId) {
        switch (messageId) {
            case 1074:
                return 1;
            case 1084:
                return 4;
            case 1124:
                return 32;
            default:
                return 0;
        }
    }

    /**
     * Per-satellite result: PRN, system id from getSystemIdByMessageId, and an observation map
     * filled only for signals present in the cell mask.
     */
    static class InternalObservMap {
        public short prn;
        public int systemId;
        public Map<String, Double> observsMap;
    }
}
