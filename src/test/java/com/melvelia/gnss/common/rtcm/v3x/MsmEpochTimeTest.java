package com.melvelia.gnss.common.rtcm.v3x;

import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.GPSTime;
import org.junit.Test;

/** The epoch time field of each system's MSM, which the MSM builders fill from a GPS time. */
public class MsmEpochTimeTest {

    @Test
    public void eachSystemCountsItsOwnTime() {
        GPSTime thursday = new GPSTime(2300, 345600);
        RTCM1074 gps = new RTCM1074();
        gps.setGPSTime(thursday);
        assertEquals(345600000, gps.getEpochTime());

        // BDT is 14 s behind: 10 s into the GPS week is still the end of the previous BDT week.
        RTCM1124 bds = new RTCM1124();
        bds.setGPSTime(new GPSTime(2300, 10));
        assertEquals(604796000, bds.getEpochTime());

        // GLONASS: day of week in the top 3 bits, ms of the Moscow day (UTC+3, 18 leap seconds
        // behind GPS time) in the low 27: Thursday 02:59:42.
        RTCM1084 glo = new RTCM1084();
        glo.setGPSTime(thursday);
        assertEquals((4 << 27) | 10782000, glo.getEpochTime());
    }
}
