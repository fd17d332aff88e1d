package com.lanlanix.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.bean.WLocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a receiver's NMEA becomes fixes and satellite lists: epochs close at GGA, no fix gives none. */
@RunWith(RobolectricTestRunner.class)
public class NmeaParserTest {

    @Test
    public void ggaClosesTheEpochAndOnlyAFixGivesALocation() {
        List<WLocation> fixes = new ArrayList<>();
        List<List<SatelliteInfo>> epochs = new ArrayList<>();
        NmeaParser parser = new NmeaParser("lanlanix", loc -> { fixes.add(loc); return null; }, sats -> { epochs.add(sats); return null; });

        parser.parse("$GNGST,023042.00,1.2,0.011,0.009,45.0,0.012,0.008,0.020*7C");
        parser.parse("$GNGSA,A,3,10,12,,,,,,,,,,,1.20,0.62,1.03,1*06");
        parser.parse("$GPGSV,1,1,02,10,45,120,42,12,30,200,38,1*6A");
        parser.parse("$GBGSV,1,1,01,21,60,080,44,1*4A");
        parser.parse("$GNGGA,023042.00,3954.12345,N,11623.45678,E,4,18,0.62,45.3,M,-8.9,M,1.0,0000*49");

        assertEquals(1, epochs.size());
        List<SatelliteInfo> sats = epochs.get(0);
        assertEquals(3, sats.size());
        assertEquals("G", sats.get(0).getType());
        assertEquals(10, sats.get(0).getPrn());
        assertTrue(sats.get(0).isUsed());
        assertEquals(Integer.valueOf(42), sats.get(0).getCn0().get("1"));
        assertEquals("C", sats.get(2).getType());
        assertFalse("used by the GPS GSA only", sats.get(2).isUsed());

        assertEquals(1, fixes.size());
        WLocation fix = fixes.get(0);
        assertEquals(39.9020575, fix.getLatitude(), 1e-9);
        assertEquals(116.3909463, fix.getLongitude(), 1e-7);
        assertEquals(4, fix.getFixStatus());
        assertEquals(18, fix.getNSatsInUse());
        assertEquals(3, fix.getNSatsInView());
        assertEquals(0.0144, fix.getAccuracy(), 1e-4);
        assertEquals(1.03, fix.getVDOP(), 1e-9);

        // A corrupted sentence is dropped; an epoch without a fix gives satellites but no location.
        parser.parse("$GNGGA,023042.00,3954.12345,N,11623.45678,E,4,18,0.62,45.3,M,-8.9,M,1.0,0000*4A");
        parser.parse("$GNGGA,023043.00,,,,,0,00,99.99,,,,,,*7E");
        assertEquals(2, epochs.size());
        assertTrue(epochs.get(1).isEmpty());
        assertEquals(1, fixes.size());
    }
}
