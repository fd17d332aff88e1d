/*
 * Splits an MSM4 message into per-satellite maps of signal data, using the satellite, signal and
 * cell masks to decide where each value belongs. The constructor picks a signal id table from the
 * message's concrete class. traverse then walks the satellites from the most significant mask bit.
 * For each one it builds a LinkedHashMap from SignalId to MSMSignalData in signal-mask order and
 * passes it to the handler. Values are drawn from the message maps through iterators advanced only
 * on set bits, and a shortfall throws IllegalArgumentException before that satellite reaches the
 * handler.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rinex.builder.SignalIds;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1084;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1124;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Traverses an MSM4 message satellite by satellite and passes the signal data
 * of each satellite, keyed by signal id, to the handler.
 */
public class MSM4SatelliteVisitor {
    private MultipleSignalMessage4 msm4;
    private MSMSatelliteSignalHandler handler;
    /**
     * Set once in the constructor and used by traverse to turn numeric signal ids into SignalId
     * objects.
     */
    private SignalIds gnssSignalIds;

    public MSM4SatelliteVisitor(MultipleSignalMessage4 msm4, MSMSatelliteSignalHandler handler) {
        if (msm4 == null || handler == null) {
            throw new IllegalArgumentException("msm or handler is null");
        }
        this.msm4 = msm4;
        this.handler = handler;
        resolveSystemId();
    }
    /**
     * Resolves signal id from bit
     */
    static int[] getSignalMaskIds(long signalMask) {
        int[] sigids = new int[32];
        int mask = 0x80000000;
        int pos = 0;
        for (int sigid = 1; sigid <= 32; sigid++, mask >>>= 1) {
            if ((signalMask & mask) != 0) {
                sigids[pos] = sigid;
                pos++;
            }
        }
        return Arrays.copyOf(sigids, pos);
    }

    private void resolveSystemId() {
        SignalIds gnssSignalIds;
        // Only these three concrete classes are matched, so any other MultipleSignalMessage4 makes
        // the constructor throw.
        if (msm4 instanceof RTCM1074) {
            gnssSignalIds = GPSSignalIds.getInstance();
        } else if (msm4 instanceof RTCM1084) {
            gnssSignalIds = GLOSignalIds.getInstance();
        } else if (msm4 instanceof RTCM1124) {
            gnssSignalIds = BDSSignalIds.getInstance();
        } else {
            throw new IllegalArgumentException("generic MultipleSignalMessage4 type");
        }
        this.gnssSignalIds = gnssSignalIds;
    }

    /**
     * Go through the signal data of satellite, which is provided by MSM4 message.
     */
    public void traverse() {
        long satelliteMask = msm4.getGnssSatelliteMask();
        int[] signalIds = getSignalMaskIds(msm4.getGnssSignalMask());
        long signalMask = msm4.getGnssCellMask();
        int i = 1;
        long masks = 1l << 63;
        int satellites = 0;
        // This first pass only counts the set satellite bits, which is needed to size the cell
        // mask before any values are read.
        for ( ; i <= 64; i++, masks >>>= 1) {
            if ((satelliteMask & masks) != 0) {
                satellites++;
            }
        }
        // The cell mask holds satellites times signals bits, right-aligned, so the first cell is
        // the top bit of that width; for example, 2 satellites and 3 signals start at bit 5.
        long smask = 1l << (satellites * signalIds.length - 1);


        // Each iterator follows its map's own value order, which must match mask order for values
        // to land on the right cells.
        Iterator<Integer> itMilliseconds = msm4.getSatelliteDataMillseconds().values().iterator();
        Iterator<Integer> itMillisecondsMOD1s = msm4.getSatelliteDataMillsecondsMOD1s().values().iterator();

        Iterator<Integer> itFinePseudoRanges = msm4.getSignalDataFinePseudoRanges().values().iterator();
        Iterator<Integer> itFinePhaseRanges = msm4.getSignalDataFinePhaseRanges().values().iterator();
        Iterator<Integer> itPhaseRangeLockTimes = msm4.getSignalDataPhaseRangeLockTimes().values().iterator();
        Iterator<Integer> itHalfCycleAmbiguityes = msm4.getSignalDataHalfCycleAmbiguityes().values().iterator();
        Iterator<Integer> itSignalCNRS = msm4.getSignalDataSignalCNRs().values().iterator();
        i = 1;
        masks = 1l << 63;

        for (; i <= 64; i++, masks >>>= 1) {
            // i is the 1-based satellite position counted from the most significant bit, and it is
            // the number the handler receives.
            if ((satelliteMask & masks) == 0) continue;



            int Milliseconds;
            int MillisecondsMOD1s;
            if (itMilliseconds.hasNext() && itMillisecondsMOD1s.hasNext()) {
                Milliseconds = itMilliseconds.next();
                MillisecondsMOD1s = itMillisecondsMOD1s.next();
            } else {
                throw new IllegalArgumentException("Not enough correspond fields: Milliseconds or MillisecondMOD1s");
            }

            LinkedHashMap<SignalId, MSMSignalData> signalDatas = new LinkedHashMap<>();
            // the cell mask bit advances for every signal of every satellite
            for (int j = 0; j < signalIds.length; j++,  smask>>>=1) {
                // smask still shifts for a clear cell, but no value is taken from the signal
                // iterators.
                if ((signalMask & smask) == 0) continue;


                MSMSignalData signalData = new MSMSignalData();
                // All five signal iterators are tested together, so a shortfall in any of them
                // throws before any of them is advanced for this cell.
                if (itFinePseudoRanges.hasNext() && itFinePhaseRanges.hasNext() &&
                        itPhaseRangeLockTimes.hasNext() && itHalfCycleAmbiguityes.hasNext() &&
                        itSignalCNRS.hasNext()) {
                    signalData.setSatelliteDataMilliseconds(Milliseconds);
                    signalData.setSatelliteDataMillisecondsMOD1s(MillisecondsMOD1s);

                    signalData.setSignalDataFinePseudoRanges(itFinePseudoRanges.next());
                    signalData.setSignalDataFinePhaseRanges(itFinePhaseRanges.next());
                    signalData.setSignalDataPhaseRangeLockTimes(itPhaseRangeLockTimes.next());
                    signalData.setSignalDataHalfCycleAmbiguityes(itHalfCycleAmbiguityes.next());
                    signalData.setSignalDataSignalCNRs(itSignalCNRS.next());
                } else {
                    throw new IllegalArgumentException("Not enough correspond fields: FinePseudoRanges or FinePhaseRanges or " +
                            "PhaseRangeLockTimes or HalfCycleAmbiguityes or SignalCNRS.");
                }



                SignalId signalId = gnssSignalIds.getById(signalIds[j]);
                signalDatas.put(signalId , signalData);
            }
            // Called for every set satellite bit, even when none of its cells are set, in which
            // case the map is empty.
            handler.visitSatellite(i, signalDatas);

        }

    }

}
