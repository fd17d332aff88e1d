package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.SystemConstants;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

/**
 * The MSM epoch time field of each system and its GPSTime. GPS, Galileo and QZSS send the
 * milliseconds of the GPS week (DF004, DF248, DF428); BDS the milliseconds of the BDT week
 * (DF427, 14 s behind GPS time); GLONASS the day of week in its top 3 bits and the milliseconds of
 * the Moscow day in its low 27 bits (DF416, DF034). The field holds no week, so the week of a
 * decoded time is taken from the current time, as the RINEX builders do.
 */
final class MsmEpochTime {

    private static final long MS_OF_WEEK = 604800000L;

    private MsmEpochTime() {
    }

    static int toEpochTime(int systemId, GPSTime gpsTime) {
        if (systemId == SystemConstants.SYS_GLO) {
            int dow = GNSSTimeUtil.getGlonassDOWFromGPSTime(gpsTime);
            long tod = Math.round(GNSSTimeUtil.getGlonassMODFromGPSTime(gpsTime) * 1000);
            return (dow << 27) | (int) tod;
        }
        double second = systemId == SystemConstants.SYS_BDS
                ? GNSSTimeUtil.getBeiDouSOWFromGPSTime(gpsTime) : gpsTime.getSecond();
        return (int) (Math.round(second * 1000) % MS_OF_WEEK);
    }

    static GPSTime toGPSTime(int systemId, int epochTime) {
        if (systemId == SystemConstants.SYS_GLO) {
            return GNSSTimeUtil.glonassTimeToGPSTime(epochTime >>> 27, epochTime & 0x7FFFFFF);
        }
        if (systemId == SystemConstants.SYS_BDS) {
            return GNSSTimeUtil.getCurrentTimeOfBeiDouSOW(epochTime / 1000.0);
        }
        return GNSSTimeUtil.getCurrentTimeOfGPSSOW(epochTime / 1000.0);
    }
}
