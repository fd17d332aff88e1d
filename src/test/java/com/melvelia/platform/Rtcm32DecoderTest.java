package com.melvelia.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1019;
import com.melvelia.gnss.common.util.CRC24;
import com.melvelia.platform.business.util.HexFormatUtil;
import com.melvelia.platform.rtcm.Rtcm32Decoder;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** RTCM3 frames are found by preamble and length and kept only with a good CRC-24Q. */
public class Rtcm32DecoderTest {

    /** A message 1005 (reference station position) frame with its CRC-24Q. */
    private static final String STATION = "D300133ED7D30202980EDEEF34B4BD62AC0941986F33360B98";

    /** A message 1019 (GPS ephemeris, 61 bytes) frame; its CRC-24Q is worked out here. */
    private static byte[] ephemerisFrame() {
        byte[] frame = new byte[3 + 61 + 3];
        frame[0] = (byte) 0xD3;
        frame[2] = 61;
        frame[3] = (byte) (1019 >> 4);
        frame[4] = (byte) ((1019 & 0x0F) << 4);
        for (int i = 5; i < 3 + 61; i++) {
            frame[i] = (byte) (i * 37);
        }
        int crc = CRC24.crc24q(frame, 0, 3 + 61);
        frame[64] = (byte) (crc >> 16);
        frame[65] = (byte) (crc >> 8);
        frame[66] = (byte) crc;
        return frame;
    }

    @Test
    public void onlyFramesWithAGoodCrcAreDecodedAndPassedOnUnchanged() throws Exception {
        byte[] station = HexFormatUtil.fromHexString(STATION);
        byte[] bad = station.clone();
        bad[5] ^= 0x01; // a body byte changed, the CRC kept
        byte[] ephemeris = ephemerisFrame();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {0x24, 0x47}); // noise before the first preamble
        stream.write(bad);
        stream.write(station);
        stream.write(ephemeris);

        List<RtcmBase3X> messages = Rtcm32Decoder.decodeAll(stream.toByteArray());
        assertEquals(2, messages.size());
        assertEquals(1005, messages.get(0).getMessageId());
        // 1019 is named in META-INF/com.melvelia.gnss.common.rtcm.RtcmBase3X
        assertTrue(messages.get(1) instanceof RTCM1019);

        List<byte[]> frames = Rtcm32Decoder.decodeAll2Bytes(stream.toByteArray());
        assertEquals(2, frames.size());
        assertArrayEquals(station, frames.get(0));
        assertArrayEquals(ephemeris, frames.get(1));
    }

    @Test
    public void aStrayPreambleWithTooLongALengthDoesNotHideTheFramesAfterIt() throws Exception {
        byte[] station = HexFormatUtil.fromHexString(STATION);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[] {(byte) 0xD3, 0x03, (byte) 0xFF}); // length 1023, more than is left
        stream.write(station);

        List<byte[]> frames = Rtcm32Decoder.decodeAll2Bytes(stream.toByteArray());
        assertEquals(1, frames.size());
        assertArrayEquals(station, frames.get(0));
    }
}
