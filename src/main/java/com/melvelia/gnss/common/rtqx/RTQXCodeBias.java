/*
 * Holds one code-bias message: a fixed 70-bit header (message number, subtype, length, GPS week
 * and seconds, update interval, multiple-message flag, IOD) followed by a list of
 * RTQXSignalCodeBias entries. decode reads the header, asks the inherited getNumofElements how
 * many entries follow under the CellMask, and then decodes that many entries from the same stream.
 * encode sizes a buffer from bitSize, writes the header with the same order and widths, and
 * appends each entry's encoded bits. The field order and bit widths in decode, encode and bitSize
 * must stay in step, or encoded data will not decode back.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXCodeBias extends RTQX {
    private static final long serialVersionUID = 1L;


    /**
     * Mask kinds handed to the inherited getNumofElements during decode to work out how many
     * entries follow the header.
     */
    public static final RtqxMaskType[] masks = new RtqxMaskType[] {
            RtqxMaskType.CellMask
    };
    //消息号
    @RTQXField("DF021")
    private int messageId;
    //消息子类型
    @RTQXField("DF022")
    private int subTypeId;
    //长度
    @RTQXField("DF007")
    private int length;
    //GPS周
    @RTQXField("DF003")
    private int gpsWeek;
    //GPS周内秒
    @RTQXField("DF004")
    private int gpsWeekSecond;
    //更新间隔
    @RTQXField("DF024")
    private int updateInterval;
    //多消息指示
    @RTQXField("DF025")
    private int multipleMessageIndicator;
    //IOD
    @RTQXField("DF026")
    private int iod;

    /**
     * The entry count is not read from the stream. decode derives it from the masks, so it only
     * has meaning after decode or an explicit set.
     */
    @RTQXField("DF999")
    private int numofElements;

    /**
     * Stays null until decode or setSignalCodeBias runs. bitSize and encode iterate over it, so it
     * must be set before either is called.
     */
    private List<RTQXSignalCodeBias> signalCodeBias;

    /**
     * Adds each entry's own bitSize to the 70 header bits. With no entries the result is 70, which
     * encode rounds up to 9 bytes.
     */
    public int bitSize() {
        int size = 0;
        for(RTQXSignalCodeBias e : signalCodeBias)
        {
            size += e.bitSize();
        }
        size += 12 + 5 + 12 + 12 + 20 + 4 + 1 + 4;
        return size;
    }

    @Override
    public void decode(ByteArrayWithOffset data) {
        // Fields are read in wire order, each call taking the next bits from data, so changing the
        // order or width of one field shifts every later field.
        messageId = BitUtil.read_uint(data, 12);
        subTypeId = BitUtil.read_uint(data, 5);
        length = BitUtil.read_uint(data, 12);
        gpsWeek = BitUtil.read_uint(data, 12);
        gpsWeekSecond = BitUtil.read_uint(data, 20);
        updateInterval = BitUtil.read_uint(data, 4);
        multipleMessageIndicator = BitUtil.read_uint(data, 1);
        iod = BitUtil.read_uint(data, 4);
        // The count comes from the inherited mask logic, not from a header field, so the first
        // entry starts right after the 4-bit IOD.
        numofElements = getNumofElements(masks);
        signalCodeBias = new ArrayList<RTQXSignalCodeBias>();
        for(int i = 0; i < numofElements; i++)
        {
            RTQXSignalCodeBias e = new RTQXSignalCodeBias();
            e.decode(data);
            signalCodeBias.add(e);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Rounds up to whole bytes: 70 bits gives 8 + 1 = 9 bytes, while 72 bits gives exactly 9.
        int byteLen = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        // the length field carries the encoded byte count
        ByteBuffer data = ByteBuffer.allocate(length = byteLen);
        // Writing starts at bit 0 and each call returns the next position. The 12-bit length
        // written below is byteLen, which overwrites any value set by decode or setLength.
        int offset = BitUtil.write_uint(data, messageId, 0, 12);
        offset = BitUtil.write_uint(data, subTypeId, offset, 5);
        offset = BitUtil.write_uint(data, length, offset, 12);
        offset = BitUtil.write_uint(data, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(data, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(data, updateInterval, offset, 4);
        offset = BitUtil.write_uint(data, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(data, iod, offset, 4);

        // Each entry encodes into its own buffer, and copyBytes appends those bits at the current
        // position and returns where the next entry starts.
        for(RTQXSignalCodeBias e : signalCodeBias) {
            ByteArrayWithOffset o = e.encode();
            offset = BitUtil.copyBytes(data, o.array, offset, o.offset);
        }

        byte[] resultData = data.array();
        int resultBitLen = offset % 8 == 0 ? data.array().length * 8 : (data.array().length - 1) * 8 + offset;
        return new ByteArrayWithOffset(resultData, resultBitLen);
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

    public List<RTQXSignalCodeBias> getSignalCodeBias() {
        return signalCodeBias;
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

    public void setSignalCodeBias(List<RTQXSignalCodeBias> signalCodeBias) {
        this.signalCodeBias = signalCodeBias;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
