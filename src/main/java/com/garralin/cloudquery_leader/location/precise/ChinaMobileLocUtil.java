/*
 * Turns parsed NMEA records of type GGA, combined G+R or RMC into CmLocation objects tagged
 * MOBILE_RTK, and logs each input under the bluetooth_gw tag. convertToLocation picks a branch
 * from the dataType string and casts the input to GgaInfo or RmcInfo. The two describe helpers
 * only build the one-line text that is logged.
 */
package com.garralin.cloudquery_leader.location.precise;

import com.garralin.base.location.precise.CmLocation;
import com.garralin.base.util.LogUtil2;

import nmea.NmeaInfo;
import nmea.GgaInfo;
import nmea.RmcInfo;

public class ChinaMobileLocUtil {
    private static final String logTag = "bluetooth_gw";
    /**
     * Returns null for null input, otherwise a single line of the GGA fields for logging.
     */
    public static String describeGga(GgaInfo gga){
        if(gga == null) return null;

        return "dataType=" + gga.dataType
                +", lon=" + gga.longitude
                +", lat=" + gga.latitude
                +", height=" + gga.height
                +", satellitesNumber=" + gga.satellitesNumber
                +", fix=" + gga.fix
                +", fix=" + gga.fixAccuracy
                +", dgpsAge=" + gga.dgpsAge
                +", speed=" + gga.speed
                +", course=" + gga.course
                +", time="+ gga.year + gga.month + gga.day + gga.hour + gga.minute + gga.second;
    }

    /**
     * Same as describeGga for RMC fields; null input gives null.
     */
    public static String describeRmc(RmcInfo rmc){
        if(rmc == null) return null;
        return "dataType=" + rmc.dataType
                +", lon=" + rmc.longitude
                +", lat=" + rmc.latitude
                +", speed=" + rmc.speed
                +", course=" + rmc.course
                +", variationDegree=" + rmc.variationDegree
                +", validity=" + rmc.validity
                +", time="+ rmc.year + rmc.month + rmc.day + rmc.hour + rmc.minute + rmc.second;
    }

    /**
     * A null input, or any dataType other than GGA, G+R or RMC, yields null.
     */
    public static CmLocation convertToLocation(NmeaInfo cmInfo) {
        if (cmInfo == null) return null;
        if(!("GGA".equals(cmInfo.dataType) || "G+R".equals(cmInfo.dataType) || "RMC".equals(cmInfo.dataType)))
            return null;

        CmLocation location = new CmLocation("MOBILE_RTK");
        location.setSource(cmInfo.dataType);
        // Accuracy starts at zero and is overwritten only in the G+R branch, so GGA and RMC
        // results report 0.
        location.setAccuracy(0);

        if ("GGA".equals(cmInfo.dataType)) {
            GgaInfo gga = (GgaInfo)cmInfo;
            LogUtil2.log(logTag, "getLocFromCmInfo: gga=" + describeGga(gga));
            location.setLongitude(gga.longitude);
            location.setLatitude(gga.latitude);
            location.setAltitude(gga.height);
        } else if ("G+R".equals(cmInfo.dataType)) {
            GgaInfo gga = (GgaInfo)cmInfo;
            LogUtil2.log(logTag, "getLocFromCmInfo: g+r=" + describeGga(gga));
            location.setLongitude(gga.longitude);
            location.setLatitude(gga.latitude);
            location.setAltitude(gga.height);
            location.setAccuracy(gga.fixAccuracy);
        } else if ("RMC".equals(cmInfo.dataType)) {
            RmcInfo rmc = (RmcInfo)cmInfo;
            LogUtil2.log(logTag, "getLocFromCmInfo: rmc=" + describeRmc(rmc));
            location.setLongitude(rmc.longitude);
            location.setLatitude(rmc.latitude);
            // RMC returns here with only longitude and latitude set, so it never reaches the
            // GgaInfo casts below.
            return location;
        }
        // Only GGA and G+R reach this point, and both were handled as GgaInfo above, so these
        // casts match the branches.
        location.setPrecision(((GgaInfo)cmInfo).fixAccuracy);
        location.setMode(((GgaInfo)cmInfo).fix);

        return location;
    }
}
