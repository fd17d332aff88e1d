/*
 * Adds the BDS B2a, B1C and B2b codes and rebuilds the BDS and QZS band labels. As in its parents,
 * the constructor reruns the full init sequence, because this class's fields were null while the
 * parent constructors dispatched to these overrides. Code entries accumulate through super calls.
 * The BDS band table, in contrast, is rebuilt here from an empty map and ignores the parent's
 * labels.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.QZSSignalIds;

import java.util.HashMap;

public class RinexCode304Mapper extends RinexCode303Mapper {
        /**
         * Keyed in initBds by the matching BDSSignalIds ids; none of these strings equals 2I, 2Q
         * or 2X, the B1 codes inherited from RinexCode303Mapper.
         */
        protected String BDS_RINEX_CODE_B2A_P = "5P";
        protected String BDS_RINEX_CODE_B2A_D = "5D";
        protected String BDS_RINEX_CODE_B2A_D_P = "5X";
  
        protected String BDS_RINEX_CODE_B1C_P = "1P";
        protected String BDS_RINEX_CODE_B1C_D = "1D";
        protected String BDS_RINEX_CODE_B1C_D_P = "1X";
  
        protected String BDS_RINEX_CODE_B2B_I = "7D";
      
  
        /**
         * BDS_FREQ_BAND_B1 and BDS_FREQ_BAND_B3 repeat the parent's values but hide its fields;
         * initBdsFreqBand in this class reads these copies.
         */
        protected String BDS_FREQ_BAND_B1_2 = "B1-2";
        protected String BDS_FREQ_BAND_B1 = "B1";
        protected String BDS_FREQ_BAND_B2a = "B2a";
        protected String BDS_FREQ_BAND_B2b = "B2b";
        protected String BDS_FREQ_BAND_B3 = "B3";
        /**
         * Replaces LEX(6) for the three L6 ids in initQzsFreqBand.
         */
        protected String QZS_FREQ_BAND_L6 = "L6";
  
        /**
         * The constructors of RinexCode302Mapper and RinexCode303Mapper have already run this
         * sequence; this final pass is the one whose values remain.
         */
        public RinexCode304Mapper(){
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
         * Once the super chain finishes, B1I already holds 2I from RinexCode303Mapper. The seven
         * new ids are then added on top of those entries.
         */
        @Override
        protected void initBds(){
            super.initBds();
  
            //B2a
            signalIdRinexMap.get(32).put(BDSSignalIds.B2A_P.id(), BDS_RINEX_CODE_B2A_P);
            signalIdRinexMap.get(32).put(BDSSignalIds.B2A_D.id(), BDS_RINEX_CODE_B2A_D);
            signalIdRinexMap.get(32).put(BDSSignalIds.B2A_D_P.id(), BDS_RINEX_CODE_B2A_D_P);
  
            //B1C
            signalIdRinexMap.get(32).put(BDSSignalIds.B1C_P.id(), BDS_RINEX_CODE_B1C_P);
            signalIdRinexMap.get(32).put(BDSSignalIds.B1C_D.id(), BDS_RINEX_CODE_B1C_D);
            signalIdRinexMap.get(32).put(BDSSignalIds.B1C_D_P.id(), BDS_RINEX_CODE_B1C_D_P);

            //B2b
            signalIdRinexMap.get(32).put(BDSSignalIds.B2B_I.id(), BDS_RINEX_CODE_B2B_I);


        }
  
        /**
         * Does not call super, so the table starts empty. B1I, B1Q and B1X move from B1 to B1-2,
         * the B2I group moves from B2 to B2b, and the B1C ids take over the B1 label.
         */
        @Override
        protected void initBdsFreqBand(){
            signalIdFreqBandMap.put(32, new HashMap<Integer, String>());
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1I.id(), BDS_FREQ_BAND_B1_2);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1Q.id(), BDS_FREQ_BAND_B1_2);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1X.id(), BDS_FREQ_BAND_B1_2);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3I.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3Q.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B3X.id(), BDS_FREQ_BAND_B3);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2I.id(), BDS_FREQ_BAND_B2b);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2Q.id(), BDS_FREQ_BAND_B2b);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2X.id(), BDS_FREQ_BAND_B2b);

            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2A_P.id(), BDS_FREQ_BAND_B2a);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2A_D.id(), BDS_FREQ_BAND_B2a);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2A_D_P.id(), BDS_FREQ_BAND_B2a);

            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1C_P.id(), BDS_FREQ_BAND_B1);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1C_D.id(), BDS_FREQ_BAND_B1);
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B1C_D_P.id(), BDS_FREQ_BAND_B1);

            // B2B_I shares the B2b label with B2I, B2Q and B2X, so two signal groups report the
            // same band.
            signalIdFreqBandMap.get(32).put(BDSSignalIds.B2B_I.id(), BDS_FREQ_BAND_B2b);
  
  
        }
  
        /**
         * Calls super first so that all 13 QZS entries exist, then overwrites only the L6 labels;
         * for example L6S goes from LEX(6) to L6.
         */
        @Override
        protected void initQzsFreqBand() {
            super.initQzsFreqBand();
  
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6S.id(), QZS_FREQ_BAND_L6);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6L.id(), QZS_FREQ_BAND_L6);
            signalIdFreqBandMap.get(16).put(QZSSignalIds.L6X.id(), QZS_FREQ_BAND_L6);
        }
  

}
