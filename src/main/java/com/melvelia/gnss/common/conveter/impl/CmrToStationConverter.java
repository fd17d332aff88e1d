/*
 * Builds a Station from a CMR type 1 message. The integer ECEF coordinates are divided by 1000
 * (e.g. 4,000,000,000 becomes 4,000,000.0) and passed to GeometryUtil.xyzToblh, whose result array
 * is read in B, L, H order. The station name is the station id written as a decimal string.
 */
package com.melvelia.gnss.common.conveter.impl;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.cmr.CmrType1;
import com.melvelia.gnss.common.position.GeoPosition;
import com.melvelia.gnss.common.position.GeometryUtil;

public class CmrToStationConverter {
    public Station convert(CmrType1 cmr1){
        Station station = new Station();
        double[] blh = GeometryUtil.xyzToblh(cmr1.getEcefX()/1000.0, cmr1.getEcefY()/1000.0, cmr1.getEcefZ()/1000.0);
        station.setName(String.valueOf(cmr1.getStationId()));
        GeoPosition position = new GeoPosition();
        position.setB(blh[0]);
        position.setL(blh[1]);
        position.setH(blh[2]);
        station.setPosition(position);
        return station;
    }
}
