/*
 * Reads and writes a mask message: a 74-bit header followed by a variable number of satellite
 * masks, each handled by RTQXSatelliteMask. Decode reads the header, then reads as many masks as
 * the 4-bit count gives, each continuing from the shared source position. Encode sizes its buffer
 * from bitSize, which sums the header and every mask in the list. It then rewrites length as that
 * byte count, writes the header and appends each mask's own encoded bits after it.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXMask extends RTQX {

    private static final long serialVersionUID = 1L;

    @RTQXField("DF021")
    private int messageNumber;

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

    @RTQXField("DF026")
    private int iod;

    @RTQXField("DF027")
    private int numOfGnss;

    /**
     * Not annotated; its size after decode equals numOfGnss, and it must be set before bitSize or
     * encode, since both iterate it.
     */
    private List<RTQXSatelliteMask> satelliteMasks;

    public int bitSize() {
        // Header widths summed: 74 bits before any mask.
        int result = 12 + 5 + 12 + 12 + 20 + 4 + 1 + 4 + 4;
        for (RTQXSatelliteMask d : satelliteMasks) {
            result += d.bitSize();
        }
        return result;
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        messageNumber = BitUtil.read_uint(src, 12);
        subTypeId = BitUtil.read_uint(src, 5);
        length = BitUtil.read_uint(src, 12);
        gpsWeek = BitUtil.read_uint(src, 12);
        gpsWeekSecond = BitUtil.read_uint(src, 20);
        updateInterval = BitUtil.read_uint(src, 4);
        multipleMessageIndicator = BitUtil.read_uint(src, 1);
        iod = BitUtil.read_uint(src, 4);
        // Four bits wide, so decode reads between 0 and 15 masks.
        numOfGnss = BitUtil.read_uint(src, 4);
        // A new list is made on each decode, so masks from an earlier decode are dropped.
        satelliteMasks = new ArrayList<RTQXSatelliteMask>();
        for (int i = 0; i < numOfGnss; i++) {
            RTQXSatelliteMask mask = new RTQXSatelliteMask();
            mask.decode(src);
            satelliteMasks.add(mask);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        ByteBuffer cache = ByteBuffer.allocate(bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1));
        // length is replaced by the buffer size in bytes before it is written; for example, 74
        // header bits plus masks totalling 30 bits gives 104 bits, so length becomes 13.
        length = cache.array().length;
        int offset = 0;
        offset = BitUtil.write_uint(cache, messageNumber, offset, 12);
        offset = BitUtil.write_uint(cache, subTypeId, offset, 5);
        offset = BitUtil.write_uint(cache, length, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(cache, updateInterval, offset, 4);
        offset = BitUtil.write_uint(cache, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(cache, iod, offset, 4);
        // The stored count is written, not the list size; the two must agree, or decoding the
        // output reads a different number of masks.
        offset = BitUtil.write_uint(cache, numOfGnss, offset, 4);
        for (RTQXSatelliteMask mask : satelliteMasks) {
            ByteArrayWithOffset result = mask.encode();
            // Each mask is encoded on its own and its bits are copied in at the current position;
            // the returned value becomes the next position.
            offset = BitUtil.copyBytes(cache, result.array, offset, result.offset);
        }
        return new ByteArrayWithOffset(cache.array(),
                (offset % 8 == 0) ? cache.array().length * 8 : (cache.array().length - 1) * 8 + offset);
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

    public int getMessageNumber() {
        return messageNumber;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public int getNumOfGnss() {
        return numOfGnss;
    }

    public List<RTQXSatelliteMask> getSatelliteMasks() {
        return satelliteMasks;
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

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setNumOfGnss(int numOfGnss) {
        this.numOfGnss = numOfGnss;
    }

    public void setSatelliteMasks(List<RTQXSatelliteMask> satelliteMasks) {
        this.satelliteMasks = satelliteMasks;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

}
