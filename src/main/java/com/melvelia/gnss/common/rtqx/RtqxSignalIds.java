/*
 * Maps signal identifiers of four satellite systems to small integer codes and back. Each system
 * has a forward map filled by hand in init and a reverse map built by inverting it. All of them
 * are static fields loaded once, when the class is first used. getSignalId picks a reverse map
 * from a numeric system code, while getSignalIntId searches the forward maps in GPS, GLONASS, BDS,
 * Galileo order. Both return null when nothing matches.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.util.HashMap;
import java.util.Map;

public class RtqxSignalIds {
    /**
     * Forward maps go from SignalId to code and reverse maps from code to SignalId; within this
     * class only init writes them.
     */
    private static Map<SignalId, Integer> gpsSignalIdIntegerMap = new HashMap<>();
    private static Map<Integer, SignalId> gpsIntegerSignalIdMap = new HashMap<>();
    private static Map<SignalId, Integer> gloSignalIdIntegerMap = new HashMap<>();
    private static Map<Integer, SignalId> gloIntegerSignalIdMap = new HashMap<>();
    private static Map<SignalId, Integer> bdsSignalIdIntegerMap = new HashMap<>();
    private static Map<Integer, SignalId> bdsIntegerSignalIdMap = new HashMap<>();
    private static Map<SignalId, Integer> galSignalIdIntegerMap = new HashMap<>();
    private static Map<Integer, SignalId> galIntegerSignalIdMap = new HashMap<>();

    static {
        // Runs after the field initializers above because they come first in the source, so the
        // maps exist when init fills them.
        init();
    }

    // gnssId: 1 = GPS, 4 = GLONASS, 32 = BDS, 8 = Galileo
    public static SignalId getSignalId(int gnssId, int signalId) {
        Map<Integer, SignalId> integerSignalIdMap = null;
        if (gnssId == 1) {
            integerSignalIdMap = gpsIntegerSignalIdMap;
        } else if (gnssId == 4) {
            integerSignalIdMap = gloIntegerSignalIdMap;
        } else if (gnssId == 32) {
            integerSignalIdMap = bdsIntegerSignalIdMap;
        } else if (gnssId == 8) {
            integerSignalIdMap = galIntegerSignalIdMap;
        } else {
            // Any other system code, including 0, yields null without a lookup.
            return null;
        }
        // A code with no entry also gives null, e.g. GPS code 4, which init never assigns;
        // getSignalId(1, 5) gives L2S.
        return integerSignalIdMap.get(signalId);

    }


    public static Integer getSignalIntId(SignalId signalId) {
        Map<SignalId, Integer> signalIdIntegerMap = null;
        // The first map holding the key decides the code; the result does not say which system
        // matched, so callers must know the system separately to turn it back with getSignalId.
        if (gpsSignalIdIntegerMap.containsKey(signalId)) {
            signalIdIntegerMap = gpsSignalIdIntegerMap;
        } else if (gloSignalIdIntegerMap.containsKey(signalId)) {
            signalIdIntegerMap = gloSignalIdIntegerMap;
        } else if (bdsSignalIdIntegerMap.containsKey(signalId)) {
            signalIdIntegerMap = bdsSignalIdIntegerMap;
        } else if (galSignalIdIntegerMap.containsKey(signalId)) {
            signalIdIntegerMap = galSignalIdIntegerMap;
        } else {
            // Also reached for a null argument, since no map was given a null key.
            return null;
        }
        return signalIdIntegerMap.get(signalId);
    }

    private static void init() {
        // Codes within each system must stay distinct, or the inversion below would keep only one
        // signal per code.
        gpsSignalIdIntegerMap.put(GPSSignalIds.L1C, 0);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L1P, 1);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L1W, 2);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2C, 3);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2S, 5);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2L, 6);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2X, 7);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2P, 8);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L2W, 9);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L5I, 10);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L5Q, 11);
        gpsSignalIdIntegerMap.put(GPSSignalIds.L5X, 12);


        gloSignalIdIntegerMap.put(GLOSignalIds.G1C, 0);
        gloSignalIdIntegerMap.put(GLOSignalIds.G1P, 1);
        gloSignalIdIntegerMap.put(GLOSignalIds.G2C, 2);
        gloSignalIdIntegerMap.put(GLOSignalIds.G2P, 3);

        bdsSignalIdIntegerMap.put(BDSSignalIds.B1I, 0);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B1Q, 1);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B1X, 2);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B3I, 3);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B3Q, 4);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B3X, 5);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B2I, 6);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B2Q, 7);
        bdsSignalIdIntegerMap.put(BDSSignalIds.B2X, 8);

        galSignalIdIntegerMap.put(GALSignalIds.E1A, 0);
        galSignalIdIntegerMap.put(GALSignalIds.E1B, 1);
        galSignalIdIntegerMap.put(GALSignalIds.E1C, 2);
        galSignalIdIntegerMap.put(GALSignalIds.E5I, 3);
        galSignalIdIntegerMap.put(GALSignalIds.E5Q, 4);
        galSignalIdIntegerMap.put(GALSignalIds.E7I, 5);
        galSignalIdIntegerMap.put(GALSignalIds.E7Q, 6);
        galSignalIdIntegerMap.put(GALSignalIds.E8I, 7);
        galSignalIdIntegerMap.put(GALSignalIds.E8Q, 8);
        galSignalIdIntegerMap.put(GALSignalIds.E6A, 9);
        galSignalIdIntegerMap.put(GALSignalIds.E6B, 10);
        galSignalIdIntegerMap.put(GALSignalIds.E6C, 11);

        // These loops must follow the forward puts above, or the reverse maps would stay empty.
        for (Map.Entry<SignalId, Integer> entry : gpsSignalIdIntegerMap.entrySet()) {
            gpsIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
        }

        for (Map.Entry<SignalId, Integer> entry : gloSignalIdIntegerMap.entrySet()) {
            gloIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
        }

        for (Map.Entry<SignalId, Integer> entry : bdsSignalIdIntegerMap.entrySet()) {
            bdsIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
        }

        for (Map.Entry<SignalId, Integer> entry : galSignalIdIntegerMap.entrySet()) {
            galIntegerSignalIdMap.put(entry.getValue(), entry.getKey());
        }
    }
}
