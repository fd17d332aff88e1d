/*
 * Converts GPS week and second times to BeiDou and back at whole-second precision. Each direction
 * shifts a running second count by the fixed 820108814-second offset, then splits it into
 * 604800-second weeks.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.BDSTime;
import com.melvelia.gnss.common.GPSTime;

/**
 * GNSS时间互相转换
 */
public class GNSSTimeConverter {

    // 北斗时=GPS时-820108814

    /**
     * GPS时转北斗时, 秒级精度
     */
    public static BDSTime convert(GPSTime src) {
        long ms = (int) src.getSecond() + src.getWeek() * 604800;
        return fromGPS((int) ms);
    }

    /**
     * 北斗时转GPS时, 秒级精度
     *
     * @param bdsTime 北斗时秒数
     */
    public static GPSTime fromBDS(int bdsTime) {
        bdsTime += 820108814;
        // Whole weeks come from the quotient and the second of the week from the remainder. For
        // example, 1210000 seconds gives week 2, second 400.
        int week = bdsTime / 604800;
        return new GPSTime(week, bdsTime - week * 604800);
    }

    /**
     * GPS时转北斗时, 秒级精度
     *
     * @param gpsTime GPS时秒数
     */
    public static BDSTime fromGPS(int gpsTime) {
        gpsTime -= 820108814;
        int week = gpsTime / 604800;
        return new BDSTime(week, gpsTime - week * 604800);
    }
}
