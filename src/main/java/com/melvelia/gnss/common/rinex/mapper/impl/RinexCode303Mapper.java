/*
 * Redeclares the three BDS B1 code fields as 2I, 2Q and 2X and replays every init so that these
 * values are the ones left in the tables.
 */
package com.melvelia.gnss.common.rinex.mapper.impl;

import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;

public class RinexCode303Mapper extends RinexCode302Mapper {

        protected String BDS_RINEX_CODE_B1I = "2I";
        protected String BDS_RINEX_CODE_B1Q = "2Q";
        protected String BDS_RINEX_CODE_B1X = "2X";
    /**
     * Needed because this class's fields were still null when the inherited constructor called the
     * overridden initBds.
     */
    public RinexCode303Mapper(){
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
     * super.initBds stores the parent's 1I for B1I; the puts below then overwrite it with 2I.
     */
    @Override
    protected void initBds(){
        super.initBds();
        signalIdRinexMap.get(32).put(BDSSignalIds.B1I.id(), BDS_RINEX_CODE_B1I);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1Q.id(), BDS_RINEX_CODE_B1Q);
        signalIdRinexMap.get(32).put(BDSSignalIds.B1X.id(), BDS_RINEX_CODE_B1X);
    }
}
