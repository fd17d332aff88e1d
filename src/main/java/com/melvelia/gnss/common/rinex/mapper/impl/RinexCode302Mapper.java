/*
 * Fills two inherited nested maps, keyed first by a system number (1 for GPS, 16 for QZS, 32 for
 * BDS) and then by signal id: one map gives a RINEX code and the other a frequency band label. The
 * constructor runs each per-system code init, then initReverseMap, then each band init. Overrides
 * call the inherited init first and then add or overwrite entries, so subclasses layer their
 * changes on top. The QZS tables are instead built here from empty maps.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.GPSSignalIds;
import com.melvelia.gnss.common.rinex.builder.QZSSignalIds;

import java.util.HashMap;

public class RinexCode302Mapper extends RinexCode301Mapper {
        /**
         * Added to the key-1 table by initGps after the inherited GPS entries.
         */
        protected String GPS_RINEX_CODE_L1C_D = "1S";
        protected String GPS_RINEX_CODE_L1C_P = "1L";
        protected String GPS_RINEX_CODE_L1C_X = "1X";

        /**
         * RinexCode303Mapper hides these three fields with its own values, which then overwrite
         * these for the same signal ids.
         */
        protected String BDS_RINEX_CODE_B1I = "1I";
        protected String BDS_RINEX_CODE_B1Q = "1Q";
        protected String BDS_RINEX_CODE_B1X = "1X";

        /**
         * All 13 QZS codes are distinct. The 1X code that QZS shares with GPS and BDS sits in a
         * separate inner map, so codes never collide.
         */
        protected String QZS_RINEX_CODE_L1C = "1C";
        protected String QZS_RINEX_CODE_L6S = "6S";
        protected String QZS_RINEX_CODE_L6L = "6L";
        protected String QZS_RINEX_CODE_L6X = "6X";
        protected String QZS_RINEX_CODE_L2S = "2S";
        protected String QZS_RINEX_CODE_L2L = "2L";
        protected String QZS_RINEX_CODE_L2X = "2X";
        protected String QZS_RINEX_CODE_L5I = "5I";
        protected String QZS_RINEX_CODE_L5Q = "5Q";
        protected String QZS_RINEX_CODE_L5X = "5X";
        protected String QZS_RINEX_CODE_L1S = "1S";
        protected String QZS_RINEX_CODE_L1L = "1L";
        protected String QZS_RINEX_CODE_L1X = "1X";

        /**
         * Several signal ids share one label; for example B1I, B1Q and B1X all map to B1.
         */
        protected String BDS_FREQ_BAND_B1 = "B1";
        protected String BDS_FREQ_BAND_B2 = "B2";
        protected String BDS_FREQ_BAND_B3 = "B3";
        protected String QZS_FREQ_BAND_L1 = "L1";
        protected String QZS_FREQ_BAND_L2 = "L2";
        protected String QZS_FREQ_BAND_L5 = "L5";
        /**
         * RinexCode304Mapper relabels the three L6 ids as L6 instead.
         */
        protected String QZS_FREQ_BAND_LEX6 = "LEX(6)";

        /**
         * Calls go through virtual dispatch, so a subclass's overrides run here before that
         * subclass's field initializers have run. initReverseMap sits after all code tables and
         * before any band table.
         */
        public RinexCode302Mapper(){
            initGps();
            initGlo();
            initBds();
            initGal();
            initQzs();

            initReverseMap();

            initGpsFreqBand();
            initGloFreqBand();
            initBdsFreqBand();
            initGalFreqBand();
            initQzsFreqBand();

        }

    /**
     * Needs the inherited initBds to have put a map under 32; otherwise get(32) returns null and
     * put throws NullPointerException.
     */
    @Override
    protected void initBds(){
            super.initBds();
        signalIdRinexMap.get(32).put(BDSSignalIds.B1I.id(), BDS_RINEX_CODE_B1I);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1Q.id(), BDS_RINEX_CODE_B1Q);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1X.id(), BDS_RINEX_CODE_B1X);
        }

        /**
         * Starts from a new map under 32, so re-running it from a subclass constructor leaves no
         * stale entries. Each I, Q and X triple shares one band.
         */
        protected void initBdsFreqBand(){
            signalIdFreqBandMap.put(32, new HashMap<Integer, String>());
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1I.id(), BDS_FREQ_BAND_B1);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1Q.id(), BDS_FREQ_BAND_B1);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1X.id(), BDS_FREQ_BAND_B1);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3I.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3Q.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3X.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2I.id(), BDS_FREQ_BAND_B2);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2Q.id(), BDS_FREQ_BAND_B2);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2X.id(), BDS_FREQ_BAND_B2);
        }

        /**
         * The inherited initGps must already have created the key-1 map.
         */
        @Override
        protected void initGps(){
            super.initGps();
            signalIdRinexMap.get(1).put(GPSSignalIds.L1C_D.id(), GPS_RINEX_CODE_L1C_D);
            signalIdRinexMap.get(1).put(GPSSignalIds.L1C_P.id(), GPS_RINEX_CODE_L1C_P);
            signalIdRinexMap.get(1).put(GPSSignalIds.L1C_X.id(), GPS_RINEX_CODE_L1C_X);
        }

        /**
         * The three L1C ids reuse the inherited GPS_FREQ_BAND_L1 label.
         */
        @Override
        protected void initGpsFreqBand(){
            super.initGpsFreqBand();
            signalIdFreqBandMap.get(1).put(GPSSignalIds.L1C_D.id(), GPS_FREQ_BAND_L1);
            signalIdFreqBandMap.get(1).put(GPSSignalIds.L1C_P.id(), GPS_FREQ_BAND_L1);
            signalIdFreqBandMap.get(1).put(GPSSignalIds.L1C_X.id(), GPS_FREQ_BAND_L1);
        }




        /**
         * A new map under 16 replaces any earlier one, so every call leaves exactly these 13
         * entries.
         */
        protected void initQzs() {
            signalIdRinexMap.put(16, new HashMap<Integer, String>());
            signalIdRinexMap.get(16).put(QZSSignalIds.L1C.id(), QZS_RINEX_CODE_L1C);

            signalIdRinexMap.get(16).put(QZSSignalIds.L6S.id(), QZS_RINEX_CODE_L6S);
            signalIdRinexMap.get(16).put(QZSSignalIds.L6L.id(), QZS_RINEX_CODE_L6L);
            signalIdRinexMap.get(16).put(QZSSignalIds.L6X.id(), QZS_RINEX_CODE_L6X);

            signalIdRinexMap.get(16).put(QZSSignalIds.L2S.id(), QZS_RINEX_CODE_L2S);
            signalIdRinexMap.get(16).put(QZSSignalIds.L2L.id(), QZS_RINEX_CODE_L2L);
            signalIdRinexMap.get(16).put(QZSSignalIds.L2X.id(), QZS_RINEX_CODE_L2X);

            signalIdRinexMap.get(16).put(QZSSignalIds.L5I.id(), QZS_RINEX_CODE_L5I);
            signalIdRinexMap.get(16).put(QZSSignalIds.L5Q.id(), QZS_RINEX_CODE_L5Q);
            signalIdRinexMap.get(16).put(QZSSignalIds.L5X.id(), QZS_RINEX_CODE_L5X);

            signalIdRinexMap.get(16).put(QZSSignalIds.L1S.id(), QZS_RINEX_CODE_L1S);
            signalIdRinexMap.get(16).put(QZSSignalIds.L1L.id(), QZS_RINEX_CODE_L1L);
            signalIdRinexMap.get(16).put(QZSSignalIds.L1X.id(), QZS_RINEX_CODE_L1X);

        }

        /**
         * Uses the same fresh-map pattern and gives every id of the QZS code table a band; for
         * example L1C and L1S both map to L1.
         */
        protected void initQzsFreqBand() {
            signalIdFreqBandMap.put(16, new HashMap<Integer, String>());
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L1C.id(), QZS_FREQ_BAND_L1);

            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6S.id(), QZS_FREQ_BAND_LEX6);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6L.id(), QZS_FREQ_BAND_LEX6);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6X.id(), QZS_FREQ_BAND_LEX6);

            signalIdFreqBandMap.get(16).put(QZSSignalIds.L2S.id(), QZS_FREQ_BAND_L2);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L2L.id(), QZS_FREQ_BAND_L2);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L2X.id(), QZS_FREQ_BAND_L2);

            signalIdFreqBandMap.get(16).put(QZSSignalIds.L5I.id(), QZS_FREQ_BAND_L5);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L5Q.id(), QZS_FREQ_BAND_L5);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L5X.id(), QZS_FREQ_BAND_L5);

            signalIdFreqBandMap.get(16).put(QZSSignalIds.L1S.id(), QZS_FREQ_BAND_L1);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L1L.id(), QZS_FREQ_BAND_L1);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L1X.id(), QZS_FREQ_BAND_L1);
        }


}
