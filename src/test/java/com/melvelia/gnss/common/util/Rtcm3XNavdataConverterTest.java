package com.melvelia.gnss.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.GLONav;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1019;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1020;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1045;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;
import org.junit.Test;

/** Broadcast ephemerides from RINEX nav records to RTCM 3 frames and back. */
public class Rtcm3XNavdataConverterTest {

    @Test
    public void gpsEphemerisSurvivesMessage1019() {
        GPSNav nav = new GPSNav();
        nav.setPrn(5);
        nav.setlWeek(2300);
        nav.setdSatPrec(2.0);
        nav.setiIODE(77);
        nav.setdIODC(333);
        nav.setlToc(345600);
        nav.setlToe(345600);
        nav.setdAf0(-1.2e-4);
        nav.setdSqr_A(5153.6);
        nav.setdE(0.01);
        nav.setdM0(1.2);
        nav.setdOmega(-2.1);
        nav.setdW(0.7);
        nav.setdI(0.96);
        nav.setdCrs(-40.5);
        nav.setdTGD(-1.1e-8);

        byte[] frame = ((RTCM1019) Rtcm3XNavdataConverter.convert(nav)).toBytes();
        assertEquals(61 + 6, frame.length);
        RTCM1019 decoded = new RTCM1019();
        decoded.decode(new Rtcm.ByteArrayWithOffset(frame, 24));
        assertArrayEquals(frame, decoded.toBytes());
        // The 10-bit week 252 comes back as GPS week 2300.
        assertEquals(252, decoded.getWeekNum());

        GPSNav back = Rtcm3XNavdataConverter.convert(decoded);
        assertEquals(5, back.getPrn());
        assertEquals(2300, back.getlWeek());
        assertEquals(new GPSTime(2300, 345600), back.getGPSTime());
        assertEquals(2.0, back.getdSatPrec(), 0);
        assertEquals(5153.6, back.getdSqr_A(), Math.pow(2, -19));
        assertEquals(0.01, back.getdE(), Math.pow(2, -33));
        assertEquals(-2.1, back.getdOmega(), Math.pow(2, -31) * Math.PI);
        assertEquals(-1.2e-4, back.getdAf0(), Math.pow(2, -31));
        assertEquals(-40.5, back.getdCrs(), 0);
        assertEquals(-1.1e-8, back.getdTGD(), Math.pow(2, -31));
    }

    @Test
    public void glonassEphemerisKeepsItsSignsThroughMessage1020() {
        GLONav nav = new GLONav();
        nav.setPrn(7);
        nav.setStation(new Station("BASE", 30, 120, 10));
        // 03:00 Moscow time, a whole tb step: 00:00 UTC, 18 leap seconds before GPS time.
        nav.setReferenceTime(new GPSTime(2300, 345618));
        nav.setX(-12345.678);
        nav.setU(1.234);
        nav.setXls(1.9e-9);
        nav.setY(20000.5);
        nav.setV(-2.5);
        nav.setZ(-9000.25);
        nav.setW(3.1);
        nav.setZls(-2.8e-9);
        nav.setTauN(-1.2e-5);
        nav.setTk(18750);
        nav.setFreq(-4);
        nav.setMft(2.5);

        byte[] frame = ((RTCM1020) Rtcm3XNavdataConverter.convert(nav)).toBytes();
        assertEquals(45 + 6, frame.length);
        RTCM1020 decoded = new RTCM1020();
        decoded.decode(new Rtcm.ByteArrayWithOffset(frame, 24));
        assertArrayEquals(frame, decoded.toBytes());

        GLONav back = Rtcm3XNavdataConverter.convert(decoded);
        assertEquals(12, decoded.getTb());
        assertEquals(-12345.678, back.getX(), Math.pow(2, -11));
        assertEquals(1.234, back.getU(), Math.pow(2, -20));
        assertEquals(-2.5, back.getV(), Math.pow(2, -20));
        assertEquals(-9000.25, back.getZ(), Math.pow(2, -11));
        assertEquals(-2.8e-9, back.getZls(), Math.pow(2, -30));
        assertEquals(-1.2e-5, back.getTauN(), Math.pow(2, -30));
        assertEquals(18750, back.getTk(), 0);
        assertEquals(-4, back.getFreq());
        assertEquals(new GPSTime(2300, 345618), back.getGPSTime());
    }

    @Test
    public void glonassTimeWithoutItsDayIsPlacedByTheReplayDate() {
        RTCM1020 msg = new RTCM1020();
        // tb 95 is 23:45 Moscow time; replayed at 00:30 Moscow on 1 January 2020 it is the evening before.
        msg.setTb(95);
        GLONav nav = Rtcm3XNavdataConverter.convert(msg, Date.from(Instant.parse("2019-12-31T21:30:00Z")));
        // 2019-12-31 20:45 UTC, 18 leap seconds before GPS time.
        assertEquals(new GPSTime(2086, 247518), nav.getGPSTime());
    }

    @Test
    public void galileoClockTimeKeepsItsHourInSummerTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            RTCM1045 msg = new RTCM1045();
            // Galileo week 1296 is GPS week 2320, in June 2024; toc 100 is 6000 s.
            msg.setWeekNum(1296);
            msg.setToc(100);
            assertEquals(new GPSTime(2320, 6000), Rtcm3XNavdataConverter.convert(msg).getGPSTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void gpsTimeFieldsAreUtcInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // GPS week 2086, 247518 s is 2019-12-31 20:45:00 UTC (18 leap seconds).
            assertArrayEquals(new String[] {"2019", "12", "31", "20", "45", "00"}, GNSSTimeUtil.gpst2utc(2086, 247518));
            assertEquals("20191231204500", GNSSTimeUtil.gpst2utcStr(2086, 247518));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
