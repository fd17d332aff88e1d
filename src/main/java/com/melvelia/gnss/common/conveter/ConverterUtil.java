/*
 * Groups static conversion entry points between CMR type 0 and type 1 messages, epoch observations
 * and stations, plus two converter instances created per object. As shown, every static method
 * returns null without reading its argument, and start has an empty body.
 */
package com.melvelia.gnss.common.conveter;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.cmr.CmrType0;
import com.melvelia.gnss.common.cmr.CmrType1;
import com.melvelia.gnss.common.conveter.impl.CmrToObservExConverter;
import com.melvelia.gnss.common.conveter.impl.CmrToStationConverter;
import com.melvelia.gnss.common.rinex.EpochObservEx;

public class ConverterUtil {

    private CmrToObservExConverter cmrToObservExConverter = new CmrToObservExConverter();
    private CmrToStationConverter cmrToStationConverter = new CmrToStationConverter();

    public static EpochObservEx cmr2ObservEx(CmrType0 cmr){
        return null;
    }

    public static CmrType0 observEx2Cmr(EpochObservEx epoch){
        return null;
    }

    public static Station cmr2Station(CmrType1 cmr){
        return null;
    }

    /**
     * Overloads the name observEx2Cmr by parameter type: an EpochObservEx argument selects the
     * CmrType0 variant, a Station argument selects this CmrType1 variant.
     */
    public static CmrType1 observEx2Cmr(Station station){
        return null;
    }

    public  void start(){
    }
}
