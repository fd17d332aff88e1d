package com.melvelia.gnss.common.rtqx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.ClockCorrection;
import com.melvelia.gnss.common.ssr.SatelliteClockCorrection;
import com.melvelia.gnss.common.util.CRC24;
import com.melvelia.gnss.common.util.RtqxUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** RTQX clock corrections, counted by the mask message, inside a transport frame. */
public class RtqxTest {

    @Test
    public void clockCorrectionsTravelWithTheirMask() throws Exception {
        ClockCorrection corrections = new ClockCorrection();
        List<SatelliteClockCorrection> sats = new ArrayList<>();
        for (int prn : new int[] {3, 17}) {
            SatelliteClockCorrection s = new SatelliteClockCorrection();
            s.setSystemId(1);
            s.setPrn(prn);
            sats.add(s);
        }
        corrections.setClockCorrectionList(sats);
        RTQXMask mask = new RTQXMask();
        mask.setSatelliteMasks(new ArrayList<>());
        RtqxUtil.updateClockMask(mask, corrections);

        RTQXClock clock = new RTQXClock();
        clock.setMessageId(RtqxUtil.RTQX_MSG_ID);
        clock.setSubTypeId(RtqxUtil.RTQX_CLOCK_CORRECTION);
        List<RTQXSatelliteClock> values = new ArrayList<>();
        for (int v : new int[] {-1234, 567}) {
            RTQXSatelliteClock c = new RTQXSatelliteClock();
            c.setDeltaClockC0(v);
            values.add(c);
        }
        clock.setSatelliteClocks(values);
        byte[] payload = clock.encode().array;

        RTQXTransport frame = new RTQXTransport();
        frame.setStartWord(RtqxUtil.RTQX_TRANSPORT_START_WORD);
        frame.setGpsWeek(2300);
        frame.setGpsWeekSecond(3600);
        frame.setLength(payload.length);
        frame.setData(payload);
        byte[] bytes = frame.encode().array;

        RTQXTransport readFrame = new RTQXTransport();
        readFrame.decode(new ByteArrayWithOffset(bytes, 0));
        assertEquals(CRC24.crc24q(bytes, 0, bytes.length - 3), readFrame.getCrc());
        assertEquals(new GPSTime(2300, 3600), readFrame.getGPSTime());
        assertArrayEquals(payload, readFrame.getData());

        RTQXMask readMask = new RTQXMask();
        readMask.decode(new ByteArrayWithOffset(mask.encode().array, 0));
        RTQXClock read = (RTQXClock) RtqxUtil.getRTQXInstance(RtqxUtil.RTQX_CLOCK_CORRECTION);
        read.setRtqxMask(readMask);
        read.decode(new ByteArrayWithOffset(readFrame.getData(), 0));
        assertEquals(2, read.getNumofElements());
        assertEquals(-1234, read.getSatelliteClocks().get(0).getDeltaClockC0());
        assertEquals(567, read.getSatelliteClocks().get(1).getDeltaClockC0());
    }

    @Test
    public void itrfKeepsNegativeParametersAndItsLength() {
        RTQXItrf itrf = new RTQXItrf();
        itrf.setTx(-5);
        itrf.setRzRate(-1024);
        itrf.setRy(1023);
        ByteArrayWithOffset bits = itrf.encode();
        assertEquals(249, bits.offset);

        RTQXItrf read = new RTQXItrf();
        read.decode(new ByteArrayWithOffset(bits.array, 0));
        assertEquals(-5, read.getTx());
        assertEquals(-1024, read.getRzRate());
        assertEquals(1023, read.getRy());
    }
}
