package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * URA message: the 70-bit header of the clock message, then one 6-bit URA index (3-bit class,
 * 3-bit value, as RTCM DF389) per satellite of the satellite mask.
 */
public class RTQXUra extends RTQX {

    private static final long serialVersionUID = 1L;

    public static final RtqxMaskType[] masks = {RtqxMaskType.SatelliteMask};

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
    @RTQXField("DF026")
    private int iod;
    @RTQXField("DF999")
    private int numofElements;

    private List<Integer> uraList;

    public int bitSize() {
        return 12 + 5 + 12 + 12 + 20 + 4 + 1 + 4 + 6 * uraList.size();
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        messageId = BitUtil.read_uint(src, 12);
        subTypeId = BitUtil.read_uint(src, 5);
        length = BitUtil.read_uint(src, 12);
        gpsWeek = BitUtil.read_uint(src, 12);
        gpsWeekSecond = BitUtil.read_uint(src, 20);
        updateInterval = BitUtil.read_uint(src, 4);
        multipleMessageIndicator = BitUtil.read_uint(src, 1);
        iod = BitUtil.read_uint(src, 4);
        // As for the clock message, the count comes from the satellite mask, not the stream.
        numofElements = getNumofElements(masks);
        uraList = new ArrayList<>();
        for (int i = 0; i < numofElements; i++) {
            uraList.add(BitUtil.read_uint(src, 6));
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        // The length field carries the whole message in bytes.
        length = buffer.array().length;
        int offset = 0;
        offset = BitUtil.write_uint(buffer, messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, subTypeId, offset, 5);
        offset = BitUtil.write_uint(buffer, length, offset, 12);
        offset = BitUtil.write_uint(buffer, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(buffer, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, updateInterval, offset, 4);
        offset = BitUtil.write_uint(buffer, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(buffer, iod, offset, 4);
        for (int ura : uraList) {
            offset = BitUtil.write_uint(buffer, ura, offset, 6);
        }
        byte[] bytes = buffer.array();
        return new ByteArrayWithOffset(bytes, offset % 8 == 0 ? bytes.length * 8 : (bytes.length - 1) * 8 + offset);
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

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public List<Integer> getUraList() {
        return uraList;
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

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setUraList(List<Integer> uraList) {
        this.uraList = uraList;
    }
}
