package com.melvelia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.melvelia.platform.nmea.NmeaDopParser;
import com.melvelia.platform.nmea.NmeaDopParser.DOPValues;

import org.junit.Test;

/** PDOP/HDOP/VDOP from a GSA sentence, HDOP from a GGA sentence, checksum checked. */
public class NmeaDopParserTest {

    private static String sentence(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        return String.format("$%s*%02X", body, sum);
    }

    @Test
    public void dopComesFromGsaAndGgaAndABadChecksumIsRefused() {
        DOPValues gsa = NmeaDopParser.parseDopFromNmea(
                sentence("GNGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1"));
        assertEquals(2.5, gsa.getPdop(), 0);
        assertEquals(1.3, gsa.getHdop(), 0);
        assertEquals(2.1, gsa.getVdop(), 0);

        DOPValues gga = NmeaDopParser.parseDopFromNmea(
                sentence("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"));
        assertEquals(0.9, gga.getHdop(), 0);
        assertNull(gga.getPdop());

        String good = sentence("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,");
        String corrupted = good.replace("0.9,", "9.9,");
        assertFalse(NmeaDopParser.parseDopFromNmea(corrupted).isValid());
    }

    @Test
    public void gsaWithASystemIdAfterVdopKeepsItsDopValues() {
        DOPValues gsa = NmeaDopParser.parseDopFromNmea(
                sentence("GNGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1,1"));
        assertEquals(2.5, gsa.getPdop(), 0);
        assertEquals(1.3, gsa.getHdop(), 0);
        assertEquals(2.1, gsa.getVdop(), 0);
    }
}
