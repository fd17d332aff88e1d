package com.melvelia.gnss.common.rtcm.v2x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23MessageFactory;
import org.junit.Test;

/** RTCM 2.3 messages made by the factory, written as 30-bit words and read back. */
public class Rtcm23MessageTest {

    @Test
    public void stationCoordinatesSurviveTheWords() {
        MessageType3 sent = Rtcm23MessageFactory.create(3);
        sent.setMessageId(3);
        sent.getHeader().setStationId(77);
        sent.getHeader().setzCount(1234);
        sent.setXyz(new long[] {-217654321L, 512345678L, 312345678L});
        byte[] words = sent.toBytes();
        assertEquals(30, words.length);

        MessageType3 read = Rtcm23MessageFactory.create(3);
        read.load(words);
        assertEquals(3, read.getMessageId());
        assertEquals(77, read.getHeader().getStationId());
        assertEquals(1234, read.getHeader().getzCount());
        assertArrayEquals(new long[] {-217654321L, 512345678L, 312345678L}, read.getXyz());
    }

    @Test
    public void aMessageAfterAWordEndingInD30OneIsWrittenBackAsRead() {
        MessageType3 sent = Rtcm23MessageFactory.create(3);
        sent.setMessageId(3);
        sent.getHeader().setStationId(77);
        sent.setXyz(new long[] {-217654321L, 512345678L, 312345678L});
        // The preceding word ended with D29* = 0, D30* = 1, so this message's words are complemented.
        byte[] words = sent.toBytes(new boolean[] {false, true});

        MessageType3 read = Rtcm23MessageFactory.create(3);
        read.load(words);
        assertArrayEquals(words, read.toBytes());
    }

    @Test
    public void aTypeWithoutAClassKeepsItsDataWords() {
        RtcmBase2X unknown = Rtcm23MessageFactory.create(59);
        assertTrue(unknown instanceof UnknownMessageType);
        unknown.setMessageId(59);
        ((UnknownMessageType) unknown).setDataWords(new int[] {0xABCDEF, 0x123456});

        UnknownMessageType read = Rtcm23MessageFactory.create(59);
        read.load(unknown.toBytes());
        assertEquals(59, read.getMessageId());
        assertArrayEquals(new int[] {0xABCDEF, 0x123456}, read.getDataWords());
    }
}
