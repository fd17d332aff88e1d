package com.garralin.cloudquery_leader.location.precise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garralin.base.location.precise.CmLocation;

import nmea.NmeaInfo;
import nmea.GgaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A China Mobile receiver's GGA sentence becomes a precise location carrying its fix quality; other sentences are dropped. */
@RunWith(RobolectricTestRunner.class)
public class ChinaMobileLocUtilTest {

    @Test
    public void ggaBecomesALocationWithItsFixQualityAndOtherTypesAreDropped() {
        GgaInfo gga = new GgaInfo();
        gga.dataType = "GGA";
        gga.latitude = 39.9;
        gga.longitude = 116.4;
        gga.height = 50;
        gga.fix = 4;
        gga.fixAccuracy = 0.02f;
        CmLocation loc = ChinaMobileLocUtil.convertToLocation(gga);
        assertEquals(39.9, loc.getLatitude(), 1e-9);
        assertEquals(116.4, loc.getLongitude(), 1e-9);
        assertEquals("GGA", loc.getSource());
        assertEquals(4, loc.getMode());
        assertEquals(0.02f, loc.getPrecision(), 1e-6);

        NmeaInfo gsv = new NmeaInfo();
        gsv.dataType = "GSV";
        assertNull(ChinaMobileLocUtil.convertToLocation(gsv));
    }
}
