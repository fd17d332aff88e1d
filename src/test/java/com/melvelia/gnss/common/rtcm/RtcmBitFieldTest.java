package com.melvelia.gnss.common.rtcm;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

/** The bit writer and reader every RTCM message rests on: fields across byte edges and signs. */
public class RtcmBitFieldTest {

    @Test
    public void fieldsCrossByteEdgesAndKeepTheirSigns() {
        ByteBuffer buffer = ByteBuffer.allocate(24);
        int offset = Rtcm.write_uint(buffer, 5, 0, 3);
        offset = Rtcm.write_uint(buffer, 4095, offset, 12);
        offset = Rtcm.write_bit_L(buffer, 0x8000000000000001L, offset, 64);
        offset = Rtcm.write_int(buffer, -8191, offset, 14);
        offset = Rtcm.write_intS(buffer, -5, offset, 22);
        offset = Rtcm.write_int_L(buffer, -2147483648L, offset, 32);
        Rtcm.write_uint(buffer, 1, offset, 1);

        Rtcm.ByteArrayWithOffset in = new Rtcm.ByteArrayWithOffset(buffer.array(), 0);
        assertEquals(5, Rtcm.read_uint(in, 3));
        assertEquals(4095, Rtcm.read_uint(in, 12));
        assertEquals(0x8000000000000001L, Rtcm.read_bit_L(in, 64));
        assertEquals(-8191, Rtcm.read_int(in, 14));
        // Sign-magnitude: a sign bit and the magnitude, not two's complement.
        assertEquals(-5, Rtcm.read_intS(in, 22));
        assertEquals(-2147483648L, Rtcm.read_int_L(in, 32));
        assertEquals(1, Rtcm.read_uint(in, 1));
        assertEquals(3 + 12 + 64 + 14 + 22 + 32 + 1, in.offset);
    }
}
