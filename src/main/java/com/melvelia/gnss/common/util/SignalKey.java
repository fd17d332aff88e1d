/*
 * Builds text keys of the form system-frequency-code for GNSS signals and maps them to numeric
 * signal ids held by per-system registries (GPSSignalIds, GLOSignalIds, BDSSignalIds,
 * GALSignalIds, QZSSignalIds). The key constants are computed by getSignalKey during class
 * initialisation. The static block then fills signalKeyIdMap from them, so getSignalId(String) can
 * turn a key into an id. The integer-system overloads work the other way: they pick a registry by
 * a system code and return one SignalId or the whole registry. The deprecated overload first turns
 * a signal name into an id through the RINEX 3.x mapper.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.QZSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rinex.builder.SignalIds;
import com.melvelia.gnss.common.rinex.mapper.RinexCode3XMappers;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, and the class keeps its only state in signalKeyIdMap.
 */
public class SignalKey {
    /**
     * Separator placed between the three parts of every key built by getSignalKey. Changing it
     * changes every key constant, so a key string built with the old separator would no longer be
     * found by getSignalId(String).
     */
    public static final String STR = "-";

    /**
     * Each constant is the key for one system, frequency and code type combination. These
     * initialisers run in textual order before the static block below, which is why the map can
     * use them as keys.
     */
    public static final String GPS_L1_ZTRACKING = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L1, CodeType.ZTRACKING);
    public static final String GPS_L1_CACODE = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L1, CodeType.CACode);
    public static final String GPS_L1_PCODE = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L1, CodeType.PCode);

    public static final String GPS_L2_ZTRACKING = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.ZTRACKING);
    public static final String GPS_L2_PCODE = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.PCode);
    public static final String GPS_L2_CACODE = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.CACode);
    public static final String GPS_L2_C_L = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.L2C_L);
    public static final String GPS_L2_C_M_L = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.L2C_M_L);
    public static final String GPS_L2_C_M = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L2, CodeType.L2C_M);

    public static final String GPS_L5_IQ = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L5, CodeType.I_Q);
    public static final String GPS_L5_Q = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L5, CodeType.Q);
    public static final String GPS_L5_I = getSignalKey(SatelliteSystem.GPSSystem, Frequency.L5, CodeType.I);

    public static final String GLO_G1_PCODE = getSignalKey(SatelliteSystem.GLONASSSystem, Frequency.G1, CodeType.PCode);
    public static final String GLO_G1_CACODE = getSignalKey(SatelliteSystem.GLONASSSystem, Frequency.G1, CodeType.CACode);

    public static final String GLO_G2_CACODE = getSignalKey(SatelliteSystem.GLONASSSystem, Frequency.G2, CodeType.CACode);
    public static final String GLO_G2_PCODE = getSignalKey(SatelliteSystem.GLONASSSystem, Frequency.G2, CodeType.PCode);

    public static final String BDS_B1_I = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B1, CodeType.I);
    public static final String BDS_B1_Q = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B1, CodeType.Q);
    /**
     * The B1 C-signal key is distinguished by code type P1, and maintainSignalKeyIdMap ties it to
     * the B1C_P id.
     */
    public static final String BDS_B1_C = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B1, CodeType.P1);
    public static final String BDS_B1_IQ = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B1, CodeType.I_Q);

    public static final String BDS_B3_I = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B3, CodeType.I);
    public static final String BDS_B3_Q = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B3, CodeType.Q);
    public static final String BDS_B3_IQ = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B3, CodeType.I_Q);

    public static final String BDS_B2_I = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B2, CodeType.I);
    public static final String BDS_B2_Q = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B2, CodeType.Q);
    public static final String BDS_B2_IQ = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B2, CodeType.I_Q);
    /**
     * The B2a and B2b keys differ from the other B2 keys only by code types P5 and P7. They map to
     * B2A_P and B2B_I.
     */
    public static final String BDS_B2_A = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B2, CodeType.P5);
    public static final String BDS_B2_B = getSignalKey(SatelliteSystem.BDSSystem, Frequency.B2, CodeType.P7);

    public static final String GAL_E1_C = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E1, CodeType.C);
    public static final String GAL_E1_A = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E1, CodeType.A);
    public static final String GAL_E1_B = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E1, CodeType.B);
    public static final String GAL_E1_X = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E1, CodeType.X);
    public static final String GAL_E1_Z = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E1, CodeType.Z);

    public static final String GAL_E6_C = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E6, CodeType.C);
    public static final String GAL_E6_A = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E6, CodeType.A);
    public static final String GAL_E6_B = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E6, CodeType.B);
    public static final String GAL_E6_X = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E6, CodeType.X);
    public static final String GAL_E6_Z = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E6, CodeType.Z);

    /**
     * In maintainSignalKeyIdMap the E5B, E5AB and E5A keys map to the E7, E8 and E5 ids
     * respectively, so the frequency name and the id prefix differ.
     */
    public static final String GAL_E5B_I = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5B, CodeType.I);
    public static final String GAL_E5B_Q = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5B, CodeType.Q);
    public static final String GAL_E5B_IQ = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5B, CodeType.I_Q);

    public static final String GAL_E5AB_I = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5AB, CodeType.I);
    public static final String GAL_E5AB_Q = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5AB, CodeType.Q);
    public static final String GAL_E5AB_IQ = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5AB, CodeType.I_Q);

    public static final String GAL_E5A_I = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5A, CodeType.I);
    public static final String GAL_E5A_Q = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5A, CodeType.Q);
    public static final String GAL_E5A_IQ = getSignalKey(SatelliteSystem.GALILEOSystem, Frequency.E5A, CodeType.I_Q);

    public static final String QZS_L1C = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L1, CodeType.L1C);
    /**
     * The three L6 keys use frequency LEX, not a frequency named L6.
     */
    public static final String QZS_L6S = getSignalKey(SatelliteSystem.QZSSystem, Frequency.LEX, CodeType.L6S);
    public static final String QZS_L6L = getSignalKey(SatelliteSystem.QZSSystem, Frequency.LEX, CodeType.L6L);
    public static final String QZS_L6X = getSignalKey(SatelliteSystem.QZSSystem, Frequency.LEX, CodeType.L6X);
    public static final String QZS_L2S = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L2, CodeType.L2S);
    public static final String QZS_L2L = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L2, CodeType.L2L);
    public static final String QZS_L2X = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L2, CodeType.L2X);
    public static final String QZS_L5I = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L5, CodeType.L5I);
    public static final String QZS_L5Q = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L5, CodeType.L5Q);
    public static final String QZS_L5X = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L5, CodeType.L5X);
    public static final String QZS_L1S = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L1, CodeType.L1S);
    public static final String QZS_L1L = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L1, CodeType.L1L);
    public static final String QZS_L1X = getSignalKey(SatelliteSystem.QZSSystem, Frequency.L1, CodeType.L1X);

    /**
     * Filled once by the static block. The field is public and not final, so entries added or
     * replaced later change what getSignalId(String) returns.
     */
    public static Map<String, Integer> signalKeyIdMap = new HashMap<String, Integer>();

    static {
        // This block must stay after the key constants and the map declaration. Static
        // initialisers run top to bottom, so moving it earlier would run maintainSignalKeyIdMap
        // with null keys or a null map.
        maintainSignalKeyIdMap();
    }


    /**
     * Get signal id by signal key.
     * @param key signal key
     * @return signal Id, or -1 if the key is unknown
     */
    public static int getSignalId(String key) {
        if (signalKeyIdMap.containsKey(key)) {
            return signalKeyIdMap.get(key);
        } else {
            return -1;
        }
    }

    /**
     * Get signal id by system id and signal name
     * @param systemId  Gps GLO etc.
     * @param signalName signal name
     * @return signal id
     */
    @Deprecated
    public static SignalId getSignalId(Integer systemId, String signalName) {
        // Resolves the name to a numeric id with the mapper obtained for version string 3.04. A
        // result of -1 is treated as no match and turned into null.
        int signalId = RinexCode3XMappers.getInstance("3.04").getSignalId(systemId, signalName);
        if (-1 == signalId) {
            return null;
        }
        // The numeric id is then looked up in the system's registry, so null can also come from a
        // system code the switch below does not list.
        return getSignalId(systemId, signalId);
    }

    /**
     * Get signal id by system id and id
     */
    public static SignalId getSignalId(Integer systemId, Integer id) {
        SignalId signalId = null;
        // Switching on the Integer unboxes it, so a null systemId throws NullPointerException. Any
        // code not listed leaves signalId null.
        switch (systemId) {
            case 1: // GPS
                // Whatever the registry's getById returns for this id is passed back unchanged,
                // including for ids it does not hold.
                signalId = GPSSignalIds.getInstance().getById(id);
                break;
            case 4: // GLONASS
                signalId = GLOSignalIds.getInstance().getById(id);
                break;
            case 16: // QZSS
                signalId = QZSSignalIds.getInstance().getById(id);
                break;
            case 32: // BDS
                signalId = BDSSignalIds.getInstance().getById(id);
                break;
            case 8: // Galileo
                signalId = GALSignalIds.getInstance().getById(id);
                break;
            default:
                break;
        }
        return signalId;
    }


    /**
     * Returns the whole registry for a system code, or null for any code outside the five cases.
     * As in the overload above, a null SystemId throws NullPointerException on unboxing.
     */
    public static SignalIds getSignalIds(Integer SystemId) {
        switch (SystemId) {
            case 1: // GPS
                return GPSSignalIds.getInstance();
            case 32: // BDS
                return BDSSignalIds.getInstance();
            case 8: // Galileo
                return GALSignalIds.getInstance();
            case 4: // GLONASS
                return GLOSignalIds.getInstance();
            case 16: // QZSS
                return QZSSignalIds.getInstance();
            default:
                return null;
        }
    }



    /**
     * Package-private helper used by the constants. String concatenation turns each argument into
     * text through its toString, so the key depends on how those types print. For example, if the
     * three values print as GPSSystem, L1 and CACode, the key is GPSSystem-L1-CACode.
     */
    static String getSignalKey(SatelliteSystem satelliteSystem, Frequency frequency, CodeType codeType) {
        return satelliteSystem + STR + frequency + STR + codeType;
    }

    /**
     * Pairs each key constant with the id of the matching registry entry. Because put replaces an
     * existing value, calling this again rewrites the same entries, which restores any of them
     * that were changed in the public map. If two keys printed the same, only the later id would
     * be kept.
     */
    public static void maintainSignalKeyIdMap() {
        signalKeyIdMap.put(GPS_L1_CACODE, GPSSignalIds.L1C.id());
        signalKeyIdMap.put(GPS_L1_PCODE, GPSSignalIds.L1P.id());
        // The ZTRACKING keys map to the W ids, both here and for L2 below.
        signalKeyIdMap.put(GPS_L1_ZTRACKING, GPSSignalIds.L1W.id());
        signalKeyIdMap.put(GPS_L2_CACODE, GPSSignalIds.L2C.id());
        signalKeyIdMap.put(GPS_L2_PCODE, GPSSignalIds.L2P.id());
        signalKeyIdMap.put(GPS_L2_ZTRACKING, GPSSignalIds.L2W.id());
        // The L2C code types map by letter: L2C_L to L2L, L2C_M_L to L2X and L2C_M to L2S.
        signalKeyIdMap.put(GPS_L2_C_L, GPSSignalIds.L2L.id());
        signalKeyIdMap.put(GPS_L2_C_M_L, GPSSignalIds.L2X.id());
        signalKeyIdMap.put(GPS_L2_C_M, GPSSignalIds.L2S.id());
        // Every I_Q key in this method maps to an X id. Examples are GPS L5 to L5X, BDS B1/B2/B3
        // to B1X/B2X/B3X, and Galileo E5B/E5AB/E5A to E7X/E8X/E5X.
        signalKeyIdMap.put(GPS_L5_I, GPSSignalIds.L5I.id());
        signalKeyIdMap.put(GPS_L5_Q, GPSSignalIds.L5Q.id());
        signalKeyIdMap.put(GPS_L5_IQ, GPSSignalIds.L5X.id());

        signalKeyIdMap.put(GLO_G1_CACODE, GLOSignalIds.G1C.id());
        signalKeyIdMap.put(GLO_G1_PCODE, GLOSignalIds.G1P.id());
        signalKeyIdMap.put(GLO_G2_CACODE, GLOSignalIds.G2C.id());
        signalKeyIdMap.put(GLO_G2_PCODE, GLOSignalIds.G2P.id());

        signalKeyIdMap.put(BDS_B1_I, BDSSignalIds.B1I.id());
        signalKeyIdMap.put(BDS_B1_Q, BDSSignalIds.B1Q.id());
        signalKeyIdMap.put(BDS_B1_IQ, BDSSignalIds.B1X.id());
        signalKeyIdMap.put(BDS_B1_C, BDSSignalIds.B1C_P.id());

        signalKeyIdMap.put(BDS_B3_I, BDSSignalIds.B3I.id());
        signalKeyIdMap.put(BDS_B3_Q, BDSSignalIds.B3Q.id());
        signalKeyIdMap.put(BDS_B3_IQ, BDSSignalIds.B3X.id());

        signalKeyIdMap.put(BDS_B2_I, BDSSignalIds.B2I.id());
        signalKeyIdMap.put(BDS_B2_Q, BDSSignalIds.B2Q.id());
        signalKeyIdMap.put(BDS_B2_IQ, BDSSignalIds.B2X.id());
        signalKeyIdMap.put(BDS_B2_A, BDSSignalIds.B2A_P.id());
        signalKeyIdMap.put(BDS_B2_B, BDSSignalIds.B2B_I.id());

        // The Galileo E1 and E6 keys pair letter for letter: code types C, A, B, X and Z map to
        // the ids ending in the same letter.
        signalKeyIdMap.put(GAL_E1_C, GALSignalIds.E1C.id());
        signalKeyIdMap.put(GAL_E1_A, GALSignalIds.E1A.id());
        signalKeyIdMap.put(GAL_E1_B, GALSignalIds.E1B.id());
        signalKeyIdMap.put(GAL_E1_X, GALSignalIds.E1X.id());
        signalKeyIdMap.put(GAL_E1_Z, GALSignalIds.E1Z.id());

        signalKeyIdMap.put(GAL_E6_C, GALSignalIds.E6C.id());
        signalKeyIdMap.put(GAL_E6_A, GALSignalIds.E6A.id());
        signalKeyIdMap.put(GAL_E6_B, GALSignalIds.E6B.id());
        signalKeyIdMap.put(GAL_E6_X, GALSignalIds.E6X.id());
        signalKeyIdMap.put(GAL_E6_Z, GALSignalIds.E6Z.id());

        signalKeyIdMap.put(GAL_E5B_I, GALSignalIds.E7I.id());
        signalKeyIdMap.put(GAL_E5B_Q, GALSignalIds.E7Q.id());
        signalKeyIdMap.put(GAL_E5B_IQ, GALSignalIds.E7X.id());
        signalKeyIdMap.put(GAL_E5AB_I, GALSignalIds.E8I.id());
        signalKeyIdMap.put(GAL_E5AB_Q, GALSignalIds.E8Q.id());
        signalKeyIdMap.put(GAL_E5AB_IQ, GALSignalIds.E8X.id());
        signalKeyIdMap.put(GAL_E5A_I, GALSignalIds.E5I.id());
        signalKeyIdMap.put(GAL_E5A_Q, GALSignalIds.E5Q.id());
        signalKeyIdMap.put(GAL_E5A_IQ, GALSignalIds.E5X.id());
        // Each QZSS code type is named after the id it maps to, so every QZSS key pairs directly,
        // for example QZS_L5X with L5X.
        signalKeyIdMap.put(QZS_L1C, QZSSignalIds.L1C.id());
        signalKeyIdMap.put(QZS_L6S, QZSSignalIds.L6S.id());
        signalKeyIdMap.put(QZS_L6L, QZSSignalIds.L6L.id());
        signalKeyIdMap.put(QZS_L6X, QZSSignalIds.L6X.id());
        signalKeyIdMap.put(QZS_L2S, QZSSignalIds.L2S.id());
        signalKeyIdMap.put(QZS_L2L, QZSSignalIds.L2L.id());
        signalKeyIdMap.put(QZS_L2X, QZSSignalIds.L2X.id());
        signalKeyIdMap.put(QZS_L5I, QZSSignalIds.L5I.id());
        signalKeyIdMap.put(QZS_L5Q, QZSSignalIds.L5Q.id());
        signalKeyIdMap.put(QZS_L5X, QZSSignalIds.L5X.id());
        signalKeyIdMap.put(QZS_L1S, QZSSignalIds.L1S.id());
        signalKeyIdMap.put(QZS_L1L, QZSSignalIds.L1L.id());
        signalKeyIdMap.put(QZS_L1X, QZSSignalIds.L1X.id());
    }
}
