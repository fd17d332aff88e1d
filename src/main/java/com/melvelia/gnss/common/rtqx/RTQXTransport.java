/*
 * Frames a payload as a 96-bit header, length bytes of data and a 24-bit CRC-24Q trailer. decode
 * reads the header fields in wire order, sizes data from the 12-bit length field and keeps the
 * trailing CRC as read. encode writes the same order into a buffer sized by bitSize, then computes
 * the CRC over everything written so far and appends it. For that reason length, data and the
 * header fields must all be set before encode. The week and seconds-of-week fields also back
 * getGPSTime.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.CRC24;

import java.nio.ByteBuffer;

public class RTQXTransport extends RTQX implements GPSTimeEnable{
    private static final long serialVersionUID = 1L;

    /**
     * Header size in bytes: the fixed header fields sum to 96 bits, which is 12 bytes.
     */
    public static final int   RTQX_HEADER_SRC_LENGTH = 12;
    /**
     * Bit offset of the length field: 16+18+12+20+1+1+8 = 76 header bits come before it.
     */
    public static final int   RTQX_LENGTH_START      = 76;
    /**
     * Width of the length field, so one frame can describe at most 4095 payload bytes.
     */
    public static final int   RTQX_LENGTH_BITS       = 12;
    
    public RTQXTransport() {
    }

    // 96-bit header, payload bytes and 24-bit CRC
    public int bitSize() {
        // Every term is a whole number of bytes, so encode's buffer is length + 15 bytes; for
        // example, length 20 gives 35 bytes.
        return length * 8 + 32 * 3 + 24 + 0;
    }

    // 16
    @RTQXField("DF001")
    private int startWord;

    // 18
    @RTQXField("DF002")
    private int lBandInfo;

    // 12
    @RTQXField("DF003")
    private int gpsWeek;

    // 20
    @RTQXField("DF004")
    private int gpsWeekSecond;

    // 1
    @RTQXField("DF005")
    private int security;

    // 1
    @RTQXField("DF006")
    private int alarm;

    // 8
    @RTQXField("DF009")
    private int xorByte;

    // 12
    @RTQXField("DF007")
    private int length;

    // 4
    private int                 maskSeqId = 1;

    // 1
    private int                 keyIndicator = 0;

    // 3
    @RTQXField("DF010")
    private int reserved;

    /**
     * Payload bytes; each decode replaces this array with a new one of exactly length entries.
     */
    private byte[]            data;

    @RTQXField("DF008")
    private int frameCounter;

    // 24
    @RTQXField("DF008")
    private int               crc;



    @Override
    public void decode(ByteArrayWithOffset src) {
        this.startWord = BitUtil.read_uint(src, 16);
        lBandInfo = BitUtil.read_uint(src, 18);
        this.gpsWeek = BitUtil.read_uint(src, 12);

        this.gpsWeekSecond = BitUtil.read_uint(src, 20);
        this.security = BitUtil.read_bit(src, 1);
        this.alarm = BitUtil.read_bit(src, 1);
        this.xorByte = BitUtil.read_uint(src, 8);
        this.length = BitUtil.read_uint(src, 12);

        maskSeqId = BitUtil.read_uint(src, 4);
        
        keyIndicator = BitUtil.read_bit(src, 1);
        reserved = BitUtil.read_uint(src, 3);

        // Each payload byte is read as 8 bits and narrowed to byte, so values above 127 are stored
        // as negative bytes.
        data = new byte[length];
        for (int i = 0; i < length; i++)
            data[i] = (byte) BitUtil.read_bit(src, 8);
        // The received CRC is stored as read, so getCrc after decode returns the value from the
        // stream.
        this.crc = BitUtil.read_uint(src, 24);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = this.bitSize();
        // bitSize is always a multiple of 8, so this adds no extra byte.
        int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);
        ByteBuffer bb = ByteBuffer.allocate(byteSize);

        int start = 0;
        start = BitUtil.write_uint(bb, startWord, start, 16);
        start = BitUtil.write_uint(bb, lBandInfo, start, 18);
        start = BitUtil.write_uint(bb, gpsWeek, start, 12);
        start = BitUtil.write_uint(bb, gpsWeekSecond, start, 20);
        start = BitUtil.write_bit(bb, security, start, 1);
        start = BitUtil.write_bit(bb, alarm, start, 1);              
        start = BitUtil.write_uint(bb, xorByte, start, 8);          
        start = BitUtil.write_uint(bb, length, start, 12);
        
        // maskSeqId starts at 1 and keyIndicator at 0; those defaults are written unless decode or
        // a setter changed them.
        start = BitUtil.write_uint(bb, maskSeqId, start, 4);
        start = BitUtil.write_uint(bb, keyIndicator, start, 1);
        start = BitUtil.write_uint(bb, reserved, start, 3);
        // The loop is bounded by length, not data.length, so data must hold at least length
        // entries.
        for (int i = 0; i < length; i++)
            start = BitUtil.write_bit(bb, data[i], start, 8);
        // CRC covers everything except the trailing 3 CRC bytes
        crc = CRC24.crc24q(bb.array(), 0, byteSize - 3);
        // The CRC fills exactly the three bytes left out of the checksum. With length 20 it covers
        // bytes 0-31 and is written into bytes 32-34.
        start = BitUtil.write_uint(bb, crc, start, 24);

        byte[] encoded = bb.array();
        int byteLen = encoded.length;

        int bitLen = start % 8 == 0 ? byteLen * 8 : (byteLen - 1) * 8 + start;
        ByteArrayWithOffset rtqx_data = new ByteArrayWithOffset(encoded, bitLen);

        return rtqx_data;
    }

    public int getAlarm() {
        return alarm;
    }

    public int getCrc() {
        return crc;
    }

    public byte[] getData() {
        return data;
    }

    public int getFrameCounter() {
        return frameCounter;
    }

    @Override
    public GPSTime getGPSTime() {
        // Built anew on each call from the header's week and seconds-of-week.
        return new GPSTime(gpsWeek, gpsWeekSecond);
    }

    public int getGpsWeek() {
        return gpsWeek;
    }

    public int getGpsWeekSecond() {
        return gpsWeekSecond;
    }

    public int getKeyIndicator() {
        return keyIndicator;
    }

    
    public int getLBandInfo() {
        return lBandInfo;
    }

    public int getLength() {
        return length;
    }

    public int getMaskSeqId() {
        return maskSeqId;
    }

    public int getReserved() {
        return reserved;
    }

    public int getSecurity() {
        return security;
    }

    public int getStartWord() {
        return startWord;
    }

    

    public int getXorByte() {
        return xorByte;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    /**
     * The next encode replaces this with a freshly computed CRC.
     */
    public void setCrc(int crc) {
        this.crc = crc;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    
    public void setFrameCounter(int frameCounter) {
        this.frameCounter = frameCounter;
    }

    public void setGpsWeek(int gpsWeek) {
        this.gpsWeek = gpsWeek;
    }

    public void setGpsWeekSecond(int gpsWeekSecond) {
        this.gpsWeekSecond = gpsWeekSecond;
    }

    public void setKeyIndicator(int keyIndicator) {
        this.keyIndicator = keyIndicator;
    }

    
    public void setLBandInfo(int lBandInfo) {
        this.lBandInfo = lBandInfo;
    }

    /**
     * Also changes bitSize, and with it the encode buffer size and the number of data bytes encode
     * writes.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setMaskSeqId(int maskSeqId) {
        this.maskSeqId = maskSeqId;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setStartWord(int startWord) {
        this.startWord = startWord;
    }

    public void setXorByte(int xorByte) {
        this.xorByte = xorByte;
    }

    
}
