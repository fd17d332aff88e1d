/*
 * Builds per-instance tables, keyed first by numeric system id, that turn a signal id into a
 * two-character observation code or a band name, and turn a code back into a signal id. The
 * constructor fills the code and band tables from the per-system init methods. It then derives the
 * reverse table from the code table, so the three lookups only read state that was built once.
 * Fields and init methods are protected and non-final, so subclasses can override them. Lookups
 * never throw: missing entries come back as null or -1.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GALSignalIds;
import com.melvelia.gnss.common.rinex.builder.GLOSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.mapper.RinexCodeMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps signal ids per system (GPS 1, GLONASS 4, Galileo 8, BDS 32) to
 * RINEX observation codes and frequency bands, and RINEX codes back to signal ids.
 */
public class RinexCode301Mapper implements RinexCodeMapper {

    /**
     * Each code is the band digit followed by the tracking attribute letter. The same string, such
     * as "1C", is used by GPS, GLONASS and Galileo, and only the outer system key keeps them
     * apart.
     */
    protected String GPS_RINEX_CODE_L1C = "1C";
    protected String GPS_RINEX_CODE_L1P = "1P";
    protected String GPS_RINEX_CODE_L1W = "1W";
    protected String GPS_RINEX_CODE_L2C = "2C";
    protected String GPS_RINEX_CODE_L2P = "2P";
    protected String GPS_RINEX_CODE_L2W = "2W";
    protected String GPS_RINEX_CODE_L2S = "2S";
    protected String GPS_RINEX_CODE_L2L = "2L";
    protected String GPS_RINEX_CODE_L2X = "2X";
    protected String GPS_RINEX_CODE_L5I = "5I";
    protected String GPS_RINEX_CODE_L5Q = "5Q";
    protected String GPS_RINEX_CODE_L5X = "5X";

    protected String GLO_RINEX_CODE_G1C = "1C";
    protected String GLO_RINEX_CODE_G1P = "1P";
    protected String GLO_RINEX_CODE_G2C = "2C";
    protected String GLO_RINEX_CODE_G2P = "2P";


    /**
     * BDS names and code digits differ: B1 signals are written with digit 2, B3 with 6 and B2 with
     * 7. A reverse lookup of (32, "7I") therefore yields the B2I id.
     */
    protected String BDS_RINEX_CODE_B1I = "2I";
    protected String BDS_RINEX_CODE_B1Q = "2Q";
    protected String BDS_RINEX_CODE_B1X = "2X";
    protected String BDS_RINEX_CODE_B3I = "6I";
    protected String BDS_RINEX_CODE_B3Q = "6Q";
    protected String BDS_RINEX_CODE_B3X = "6X";
    protected String BDS_RINEX_CODE_B2I = "7I";
    protected String BDS_RINEX_CODE_B2Q = "7Q";
    protected String BDS_RINEX_CODE_B2X = "7X";

    /**
     * Through initGalFreqBand, Galileo code digits 1, 6, 7, 8 and 5 become E1, E6, E5b, E5 and
     * E5a.
     */
    protected String GAL_RINEX_CODE_E1C = "1C";
    protected String GAL_RINEX_CODE_E1A = "1A";
    protected String GAL_RINEX_CODE_E1B = "1B";
    protected String GAL_RINEX_CODE_E1X = "1X";
    protected String GAL_RINEX_CODE_E1Z = "1Z";
    protected String GAL_RINEX_CODE_E6C = "6C";
    protected String GAL_RINEX_CODE_E6A = "6A";
    protected String GAL_RINEX_CODE_E6B = "6B";
    protected String GAL_RINEX_CODE_E6X = "6X";
    protected String GAL_RINEX_CODE_E6Z = "6Z";
    protected String GAL_RINEX_CODE_E7I = "7I";
    protected String GAL_RINEX_CODE_E7Q = "7Q";
    protected String GAL_RINEX_CODE_E7X = "7X";
    protected String GAL_RINEX_CODE_E8I = "8I";
    protected String GAL_RINEX_CODE_E8Q = "8Q";
    protected String GAL_RINEX_CODE_E8X = "8X";
    protected String GAL_RINEX_CODE_E5I = "5I";
    protected String GAL_RINEX_CODE_E5Q = "5Q";
    protected String GAL_RINEX_CODE_E5X = "5X";

    /**
     * Band names exist only for GPS, GLONASS and Galileo; with no BDS band table, getFreqBand(32,
     * anything) returns null.
     */
    protected String GPS_FREQ_BAND_L1 = "L1";
    protected String GPS_FREQ_BAND_L2 = "L2";
    protected String GPS_FREQ_BAND_L5 = "L5";
    protected String GLO_FREQ_BAND_G1 = "G1";
    protected String GLO_FREQ_BAND_G2 = "G2";
    protected String GAL_FREQ_BAND_E1 = "E1";
    protected String GAL_FREQ_BAND_E5a = "E5a";
    protected String GAL_FREQ_BAND_E5b = "E5b";
    protected String GAL_FREQ_BAND_E5 = "E5";
    protected String GAL_FREQ_BAND_E6 = "E6";


    /**
     * Code-to-signal-id table per system, filled by initReverseMap from signalIdRinexMap. Codes
     * written into signalIdRinexMap after that call never show up here.
     */
    protected Map<Integer, Map<String, Integer>> rinexToSignalIdMap = new HashMap<>();

    /**
     * Signal-id-to-code table for systems 1, 4, 8 and 32, read by getRinexCode and used as the
     * source of the reverse table.
     */
    protected Map<Integer, Map<Integer, String>> signalIdRinexMap = new HashMap<>();

    /**
     * Filled independently of the code table, so a signal can have a code without a band, as every
     * BDS signal does.
     */
    protected Map<Integer,Map<Integer, String>> signalIdFreqBandMap = new HashMap<>();

    /**
     * The reverse map must be built last, because initReverseMap copies whatever signalIdRinexMap
     * holds at that moment. Since this runs inside the superclass constructor, an overriding init
     * method in a subclass runs before that subclass's field initializers. Values a subclass
     * assigns to these fields afterwards do not reach the maps.
     */
    public RinexCode301Mapper() {
        initGps();
        initGlo();
        initBds();
        initGal();

        initGpsFreqBand();
        initGloFreqBand();
        initGalFreqBand();

        initReverseMap();
    }


    /**
     * An unknown system returns null at the guard, and a known system with an unlisted signal
     * returns null from the inner map. Example: (8, E7Q's id) gives "E5b", while (32, B1I's id)
     * gives null because system 32 has no band table.
     */
    @Override
    public String getFreqBand(int systemId, int signalId) {
        if (!signalIdFreqBandMap.containsKey(systemId)) {
            return null;
        }

        return signalIdFreqBandMap.get(systemId).get(signalId);
    }

    /**
     * Same two null cases as getFreqBand; for example, (1, L2L's id) gives "2L".
     */
    @Override
    public String getRinexCode(int systemId, int signalId) {
        if (!signalIdRinexMap.containsKey(systemId)) {
            return null;
        }

        return signalIdRinexMap.get(systemId).get(signalId);
    }

    /**
     * Returns -1 for both an unknown system and an unknown code. Matching is exact and
     * case-sensitive, so "1c" finds nothing, and a null code also yields -1. Example: (1, "1C")
     * and (8, "1C") return the GPS L1C id and the Galileo E1C id.
     */
    @Override
    public int getSignalId(int systemId, String rinexCode) {
        if (!rinexToSignalIdMap.containsKey(systemId)) {
            return -1;
        }
        Integer signalId = rinexToSignalIdMap.get(systemId).get(rinexCode);
        if (signalId != null) {
            return signalId;
        }

        return -1;
    }

    /**
     * Each init method puts a fresh inner map for its system before filling it, so calling it
     * again discards earlier entries for that system instead of merging with them.
     */
    protected void initBds() {
        signalIdRinexMap.put(32, new HashMap<Integer, String>());
        signalIdRinexMap.get(32).put(BDSSignalIds.B1I.id(), BDS_RINEX_CODE_B1I);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1Q.id(), BDS_RINEX_CODE_B1Q);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1X.id(), BDS_RINEX_CODE_B1X);
        signalIdRinexMap.get(32).put(BDSSignalIds.B3I.id(), BDS_RINEX_CODE_B3I);
        signalIdRinexMap.get(32).put(BDSSignalIds.B3Q.id(), BDS_RINEX_CODE_B3Q);
        signalIdRinexMap.get(32).put(BDSSignalIds.B3X.id(), BDS_RINEX_CODE_B3X);
        signalIdRinexMap.get(32).put(BDSSignalIds.B2I.id(), BDS_RINEX_CODE_B2I);
        signalIdRinexMap.get(32).put(BDSSignalIds.B2Q.id(), BDS_RINEX_CODE_B2Q);
        signalIdRinexMap.get(32).put(BDSSignalIds.B2X.id(), BDS_RINEX_CODE_B2X);
    }

    protected void initGal() {
        signalIdRinexMap.put(8, new HashMap<Integer, String>());
        signalIdRinexMap.get(8).put(GALSignalIds.E1C.id(), GAL_RINEX_CODE_E1C);
        signalIdRinexMap.get(8).put(GALSignalIds.E1A.id(), GAL_RINEX_CODE_E1A);
        signalIdRinexMap.get(8).put(GALSignalIds.E1B.id(), GAL_RINEX_CODE_E1B);
        signalIdRinexMap.get(8).put(GALSignalIds.E1X.id(), GAL_RINEX_CODE_E1X);
        signalIdRinexMap.get(8).put(GALSignalIds.E1Z.id(), GAL_RINEX_CODE_E1Z);
        signalIdRinexMap.get(8).put(GALSignalIds.E6C.id(), GAL_RINEX_CODE_E6C);
        signalIdRinexMap.get(8).put(GALSignalIds.E6A.id(), GAL_RINEX_CODE_E6A);
        signalIdRinexMap.get(8).put(GALSignalIds.E6B.id(), GAL_RINEX_CODE_E6B);
        signalIdRinexMap.get(8).put(GALSignalIds.E6X.id(), GAL_RINEX_CODE_E6X);
        signalIdRinexMap.get(8).put(GALSignalIds.E6Z.id(), GAL_RINEX_CODE_E6Z);
        signalIdRinexMap.get(8).put(GALSignalIds.E7I.id(), GAL_RINEX_CODE_E7I);
        signalIdRinexMap.get(8).put(GALSignalIds.E7Q.id(), GAL_RINEX_CODE_E7Q);
        signalIdRinexMap.get(8).put(GALSignalIds.E7X.id(), GAL_RINEX_CODE_E7X);
        signalIdRinexMap.get(8).put(GALSignalIds.E8I.id(), GAL_RINEX_CODE_E8I);
        signalIdRinexMap.get(8).put(GALSignalIds.E8Q.id(), GAL_RINEX_CODE_E8Q);
        signalIdRinexMap.get(8).put(GALSignalIds.E8X.id(), GAL_RINEX_CODE_E8X);
        signalIdRinexMap.get(8).put(GALSignalIds.E5I.id(), GAL_RINEX_CODE_E5I);
        signalIdRinexMap.get(8).put(GALSignalIds.E5Q.id(), GAL_RINEX_CODE_E5Q);
        signalIdRinexMap.get(8).put(GALSignalIds.E5X.id(), GAL_RINEX_CODE_E5X);
    }


    /**
     * Three code digits share the E5 family: 7 maps to E5b, 8 to the combined E5 and 5 to E5a,
     * matching the digits used in initGal.
     */
    protected void initGalFreqBand() {
        signalIdFreqBandMap.put(8, new HashMap<Integer, String>());
        signalIdFreqBandMap.get(8).put(GALSignalIds.E1C.id(), GAL_FREQ_BAND_E1);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E1A.id(), GAL_FREQ_BAND_E1);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E1B.id(), GAL_FREQ_BAND_E1);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E1X.id(), GAL_FREQ_BAND_E1);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E1Z.id(), GAL_FREQ_BAND_E1);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E6C.id(), GAL_FREQ_BAND_E6);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E6A.id(), GAL_FREQ_BAND_E6);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E6B.id(), GAL_FREQ_BAND_E6);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E6X.id(), GAL_FREQ_BAND_E6);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E6Z.id(), GAL_FREQ_BAND_E6);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E7I.id(), GAL_FREQ_BAND_E5b);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E7Q.id(), GAL_FREQ_BAND_E5b);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E7X.id(), GAL_FREQ_BAND_E5b);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E8I.id(), GAL_FREQ_BAND_E5);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E8Q.id(), GAL_FREQ_BAND_E5);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E8X.id(), GAL_FREQ_BAND_E5);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E5I.id(), GAL_FREQ_BAND_E5a);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E5Q.id(), GAL_FREQ_BAND_E5a);
        signalIdFreqBandMap.get(8).put(GALSignalIds.E5X.id(), GAL_FREQ_BAND_E5a);
    }

    protected void initGlo() {
        signalIdRinexMap.put(4, new HashMap<Integer, String>());
        signalIdRinexMap.get(4).put(GLOSignalIds.G1C.id(), GLO_RINEX_CODE_G1C);
        signalIdRinexMap.get(4).put(GLOSignalIds.G1P.id(), GLO_RINEX_CODE_G1P);
        signalIdRinexMap.get(4).put(GLOSignalIds.G2C.id(), GLO_RINEX_CODE_G2C);
        signalIdRinexMap.get(4).put(GLOSignalIds.G2P.id(), GLO_RINEX_CODE_G2P);
    }

    /**
     * C and P signals share a band per frequency: digit 1 maps to G1, 2 to G2.
     */
    protected void initGloFreqBand() {
        signalIdFreqBandMap.put(4, new HashMap<Integer, String>());
        signalIdFreqBandMap.get(4).put(GLOSignalIds.G1C.id(), GLO_FREQ_BAND_G1);
        signalIdFreqBandMap.get(4).put(GLOSignalIds.G1P.id(), GLO_FREQ_BAND_G1);
        signalIdFreqBandMap.get(4).put(GLOSignalIds.G2C.id(), GLO_FREQ_BAND_G2);
        signalIdFreqBandMap.get(4).put(GLOSignalIds.G2P.id(), GLO_FREQ_BAND_G2);
    }

    protected void initGps() {
        signalIdRinexMap.put(1, new HashMap<Integer, String>());
        signalIdRinexMap.get(1).put(GPSSignalIds.L1C.id(), GPS_RINEX_CODE_L1C);
        signalIdRinexMap.get(1).put(GPSSignalIds.L1P.id(), GPS_RINEX_CODE_L1P);
        signalIdRinexMap.get(1).put(GPSSignalIds.L1W.id(), GPS_RINEX_CODE_L1W);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2C.id(), GPS_RINEX_CODE_L2C);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2P.id(), GPS_RINEX_CODE_L2P);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2W.id(), GPS_RINEX_CODE_L2W);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2S.id(), GPS_RINEX_CODE_L2S);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2L.id(), GPS_RINEX_CODE_L2L);
        signalIdRinexMap.get(1).put(GPSSignalIds.L2X.id(), GPS_RINEX_CODE_L2X);
        signalIdRinexMap.get(1).put(GPSSignalIds.L5I.id(), GPS_RINEX_CODE_L5I);
        signalIdRinexMap.get(1).put(GPSSignalIds.L5Q.id(), GPS_RINEX_CODE_L5Q);
        signalIdRinexMap.get(1).put(GPSSignalIds.L5X.id(), GPS_RINEX_CODE_L5X);
    }


    /**
     * Every GPS signal from initGps gets a band here by the leading digit of its code: 1 to L1, 2
     * to L2, 5 to L5.
     */
    protected void initGpsFreqBand() {
        signalIdFreqBandMap.put(1, new HashMap<Integer, String>());
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L1C.id(), GPS_FREQ_BAND_L1);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L1P.id(), GPS_FREQ_BAND_L1);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L1W.id(), GPS_FREQ_BAND_L1);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2C.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2P.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2W.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2S.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2L.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L2X.id(), GPS_FREQ_BAND_L2);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L5I.id(), GPS_FREQ_BAND_L5);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L5Q.id(), GPS_FREQ_BAND_L5);
        signalIdFreqBandMap.get(1).put(GPSSignalIds.L5X.id(), GPS_FREQ_BAND_L5);
    }

    /**
     * Inverts each system's code table. Codes are distinct within each system here, so the
     * inversion is one-to-one. If two signal ids ever shared a code, the one iterated last would
     * win, and HashMap iteration order is not defined.
     */
    protected void initReverseMap() {
        for (Map.Entry<Integer, Map<Integer, String>> entry : signalIdRinexMap.entrySet()) {
            // An inner map that already exists is reused, so entries already present for that
            // system are kept and added to.
            if (!rinexToSignalIdMap.containsKey(entry.getKey())) {
                rinexToSignalIdMap.put(entry.getKey(), new HashMap<String, Integer>());
            }

            for (Map.Entry<Integer, String> signalEntry : entry.getValue().entrySet()) {
                // Key and value swap places, e.g. for system 32 the entry becomes "2I" mapped to
                // B1I's id.
                rinexToSignalIdMap.get(entry.getKey()).put(signalEntry.getValue(), signalEntry.getKey());
            }
        }
    }
}
