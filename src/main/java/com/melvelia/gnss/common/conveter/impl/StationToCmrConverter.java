/*
 * Builds a CMR type 1 message from a Station, with message id 1, station id 4 and version 3 fixed.
 * The station's B, L, H go through GeometryUtil.blhToxyz, are multiplied by 1000 and truncated to
 * long, the inverse of CmrToStationConverter's division. The epoch time comes from the current
 * system clock, so the result depends on when it is called.
 */
package com.melvelia.gnss.common.conveter.impl;

import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.cmr.CmrType1;
import com.melvelia.gnss.common.position.GeometryUtil;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.util.Date;

public class StationToCmrConverter {
    public CmrType1 convert(Station station){
        CmrType1 cmr = new CmrType1();
        // 固定数据
        cmr.setMessageId(1);
        cmr.setStationId(4);

        double[] xyz = GeometryUtil.blhToxyz(station.getB(), station.getL(), station.getH());
        // Truncation drops fractions, e.g. 1234.5678 becomes 1234567.
        cmr.setEcefX((long) (xyz[0] * 1000));
        cmr.setEcefY((long) (xyz[1] * 1000));
        cmr.setEcefZ((long) (xyz[2] * 1000));
        cmr.setL2Enable(1);
        // 固定数据
        cmr.setVersion(3);
        cmr.setEpochTime((int) GNSSTimeUtil.gpsTimeTocmrEpochTime(GNSSTimeUtil.dateToGps(new Date(), GNSSTimeUtil.getLeapSecond())));
        return cmr;
    }
}
