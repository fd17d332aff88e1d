/*
 * Reads and writes a clock correction message: a fixed 70-bit header followed by per-satellite
 * clock records handled by RTQXSatelliteClock. Unlike RTQXBeamMsg, these bits carry no record
 * count. decode gets the count from the inherited getNumofElements using the satellite mask type,
 * and encode writes one record per list entry. satelliteClocks must therefore be set, by decode or
 * by setSatelliteClocks, before bitSize or encode is called.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXClock extends RTQX {
    /**
     * Clock Correction Message
     */
    @RTQXField("DF021")
    private int messageId;
    @RTQXField("DF022")
    private int subTypeId;
    @RTQXField("DF007")
    private int length;
    @RTQXField("DF003")
    private int gpsWeek;
    @RTQXField("DF004")
    private int gpsWeekSecond;
    @RTQXField("DF024")
    private int updateInterval;
    @RTQXField("DF025")
    private int multipleMessageIndicator;
    /**
     * Not read from or written to the bit stream here. decode sets it from getNumofElements, and
     * encode does not use it.
     */
    @RTQXField("DF999")
    private int numofElements;
    /**
     * Passed to getNumofElements in decode to choose which mask supplies the record count.
     */
    public static final RtqxMaskType[] masks = {RtqxMaskType.SatelliteMask};

    @RTQXField("DF026")
    private int iod; //IOD

    private List<RTQXSatelliteClock> satelliteClocks;
    private static final long serialVersionUID = 1L;

    /**
     * The header is 12+5+12+12+20+4+1+4 = 70 bits, and each record adds its own bitSize.
     */
    public int bitSize() {
        int bitSize = 0;
        for (RTQXSatelliteClock satelliteClock : satelliteClocks) {
            bitSize += satelliteClock.bitSize();
        }
        bitSize += 70;
        return bitSize;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        messageId = BitUtil.read_uint(byteArrayWithOffset, 12);
        subTypeId = BitUtil.read_uint(byteArrayWithOffset, 5);
        length = BitUtil.read_uint(byteArrayWithOffset, 12);
        gpsWeek = BitUtil.read_uint(byteArrayWithOffset, 12);
        gpsWeekSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        updateInterval = BitUtil.read_uint(byteArrayWithOffset, 4);
        multipleMessageIndicator = BitUtil.read_uint(byteArrayWithOffset, 1);
        // The reads are sequential, so this order is the wire layout and must match the writes in
        // encode.
        iod = BitUtil.read_uint(byteArrayWithOffset, 4);

        // The loop below runs this many times. A result of 0 leaves an empty list, and the list is
        // rebuilt on each decode.
        numofElements = getNumofElements(masks);

        satelliteClocks = new ArrayList<>();
        for (int i = 0; i < numofElements; i++) {
            RTQXSatelliteClock satelliteClock = new RTQXSatelliteClock();
            satelliteClock.decode(byteArrayWithOffset);
            satelliteClocks.add(satelliteClock);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        //计算bitSize
        int bitSize = bitSize();
        //构造一个bytebuffer，给定大小
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = BitUtil.write_uint(buffer, messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, subTypeId, offset, 5);
        // The byte count is rounded up from the total bits; for example, the 70 header bits alone
        // are 8 full bytes plus 6 bits, so 9. It replaces the stored length so getLength reflects
        // what was written, and the 12-bit field caps it at 4095.
        int length2 = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        offset = BitUtil.write_uint(buffer, length2, offset, 12);
        length = length2;

        offset = BitUtil.write_uint(buffer, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(buffer, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, updateInterval, offset, 4);
        offset = BitUtil.write_uint(buffer, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(buffer, iod, offset, 4);

        // Each record is encoded separately, and its bits are appended at the current offset using
        // its reported bit count, so records need not be byte aligned.
        for (RTQXSatelliteClock satelliteClock : satelliteClocks) {
            ByteArrayWithOffset byteArrayWithOffset = satelliteClock.encode();
            offset = BitUtil.copyBytes(buffer, byteArrayWithOffset.array, offset, byteArrayWithOffset.offset);
        }
        byte[] byteBufferArray = buffer.array();

        // Recovers the written bit count from the final offset. With no records, the offset is 70,
        // 70 % 8 = 6, and (9-1)*8+6 = 70.
        int offset2 = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;

        //byte数组和write方法返回的offset，构造一个ByteArrayWithOffset，返回它
        ByteArrayWithOffset byteArrayWithOffset = new ByteArrayWithOffset(byteBufferArray, offset2);
        return byteArrayWithOffset;
    }

    public int getGpsWeek() {
        return gpsWeek;
    }

    public int getGpsWeekSecond() {
        return gpsWeekSecond;
    }

    public int getIod() {
        return iod;
    }

    public int getLength() {
        return length;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public int getNumofElements() {
        return numofElements;
    }

    public List<RTQXSatelliteClock> getSatelliteClocks() {
        return satelliteClocks;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setGpsWeek(int gpsWeek) {
        this.gpsWeek = gpsWeek;
    }

    public void setGpsWeekSecond(int gpsWeekSecond) {
        this.gpsWeekSecond = gpsWeekSecond;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setNumofElements(int numofElements) {
        this.numofElements = numofElements;
    }

    public void setSatelliteClocks(List<RTQXSatelliteClock> satelliteClocks) {
        this.satelliteClocks = satelliteClocks;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
