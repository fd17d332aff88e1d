/*
 * Encodes and decodes a bit-packed alarm message: a 60-bit header, then four runs of flags for
 * VTEC, STEC, troposphere and phase bias. encode writes every entry of each flag list in list
 * order. decode instead reads counts fixed by the format: 30 VTEC flags, networkNumber STEC and
 * troposphere flags, and a phase bias count from the inherited getNumofElements for the satellite
 * mask type.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXAlarm extends RTQX {
    private static final long serialVersionUID = 1L;
    /**
     * These mask types are passed to the inherited getNumofElements when decode sizes the phase
     * bias flags.
     */
    public static final RtqxMaskType[] masks = new RtqxMaskType[] { RtqxMaskType.SatelliteMask };
    @RTQXField("DF021")
    private int messageId;
    @RTQXField("DF022")
    private int subTypeId;
    @RTQXField("DF007")
    private int length;
    @RTQXField("DF004")
    private int gpsWeekSecond;
    @RTQXField("DF025")
    private int multipleMessageIndicator;
    /**
     * decode uses this 10-bit count for both the STEC and the troposphere flag lists.
     */
    @RTQXField("DF191")
    private int networkNumber;

    // 这里系统数直接设置为30，解码时固定读取30个标志位
    @RTQXField("DF192")
    private List<Integer> vtecFlags = new ArrayList<Integer>();
    // 每个网络一个4位的STEC标志
    @RTQXField("DF192")
    private List<Integer> stecFlags = new ArrayList<Integer>();

    @RTQXField("DF192")
    private List<Integer> tropFlags = new ArrayList<Integer>();

    @RTQXField("DF192")
    private List<Integer> phaseBiasFlags = new ArrayList<Integer>();

    /**
     * Only decode sets this count; encode uses the phase bias list size instead.
     */
    @RTQXField("DF999")
    private int numofElements;

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // The byte length is rounded up from the bit size; with all lists empty the message is 60
        // bits, giving 8 bytes.
        this.length = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer buffer = ByteBuffer.allocate(this.length);
        int offset = 0;
        offset = BitUtil.write_uint(buffer, this.messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, this.subTypeId, offset, 5);
        offset = BitUtil.write_uint(buffer, this.length, offset, 12);
        offset = BitUtil.write_uint(buffer, this.gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, this.multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(buffer, this.networkNumber, offset, 10);
        // List sizes are written without checks. For decode to read the same layout, the VTEC list
        // needs 30 entries and the STEC and troposphere lists need networkNumber entries each.
        for (Integer value : this.vtecFlags) {
            offset = BitUtil.write_bit(buffer, value, offset, 1);
        }
        for (Integer value : this.stecFlags) {
            // Each STEC flag takes 4 bits, while every other flag takes 1.
            offset = BitUtil.write_bit(buffer, value, offset, 4);
        }
        for (Integer value : this.tropFlags) {
            offset = BitUtil.write_bit(buffer, value, offset, 1);
        }
        for (Integer value : this.phaseBiasFlags) {
            offset = BitUtil.write_bit(buffer, value, offset, 1);
        }

        byte[] res = buffer.array();
        int resOffset = (offset % 8 == 0 ? res.length * 8 : (res.length - 1) * 8 + offset);
        return new ByteArrayWithOffset(res, resOffset);
    }

    /**
     * Example: networkNumber 3 with 30 VTEC, 3 STEC, 3 troposphere and 10 phase bias flags gives
     * 30 + 12 + 3 + 10 + 60 = 115 bits, which encode rounds up to 15 bytes.
     */
    public int bitSize() {
        int rst = 0;
        rst += this.vtecFlags.size() * 1;
        rst += this.stecFlags.size() * 4;
        rst += this.tropFlags.size() * 1;
        rst += this.phaseBiasFlags.size() * 1;
        rst += 12 + 5 + 12 + 20 + 1 + 10;
        return rst;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        this.messageId = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.subTypeId = BitUtil.read_uint(byteArrayWithOffset, 5);
        this.length = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.gpsWeekSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        this.multipleMessageIndicator = BitUtil.read_uint(byteArrayWithOffset, 1);
        this.networkNumber = BitUtil.read_uint(byteArrayWithOffset, 10);

        // Each list is replaced rather than appended to, so decoding twice does not accumulate old
        // flags.
        this.vtecFlags = new ArrayList<Integer>();
        for (int i = 0; i < 30; i++) {
            Integer value = BitUtil.read_bit(byteArrayWithOffset, 1);
            this.vtecFlags.add(value);
        }

        this.stecFlags = new ArrayList<Integer>();
        for (int i = 0; i < networkNumber; i++) {
            Integer value = BitUtil.read_bit(byteArrayWithOffset, 4);
            this.stecFlags.add(value);
        }

        this.tropFlags = new ArrayList<Integer>();
        for (int i = 0; i < networkNumber; i++) {
            Integer value = BitUtil.read_bit(byteArrayWithOffset, 1);
            this.tropFlags.add(value);
        }

        // The phase bias count comes from the inherited getNumofElements with the satellite mask
        // type, not from any field read in this method.
        this.numofElements = getNumofElements(masks);
        this.phaseBiasFlags = new ArrayList<Integer>();
        for (int i = 0; i < numofElements; i++) {
            Integer value = BitUtil.read_bit(byteArrayWithOffset, 1);
            this.phaseBiasFlags.add(value);
        }

    }

    public int getGpsWeekSecond() {
        return gpsWeekSecond;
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

    public int getNetworkNumber() {
        return networkNumber;
    }

    public int getNumofElements() {
        return numofElements;
    }

    public List<Integer> getPhaseBiasFlags() {
        return phaseBiasFlags;
    }

    public List<Integer> getStecFlags() {
        return stecFlags;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public List<Integer> getTropFlags() {
        return tropFlags;
    }

    public List<Integer> getVtecFlags() {
        return vtecFlags;
    }

    public void setGpsWeekSecond(int gpsWeekSecond) {
        this.gpsWeekSecond = gpsWeekSecond;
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

    public void setNetworkNumber(int networkNumber) {
        this.networkNumber = networkNumber;
    }

    public void setNumofElements(int numofElements) {
        this.numofElements = numofElements;
    }

    public void setPhaseBiasFlags(List<Integer> phaseBiasFlags) {
        this.phaseBiasFlags = phaseBiasFlags;
    }

    public void setStecFlags(List<Integer> stecFlags) {
        this.stecFlags = stecFlags;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setTropFlags(List<Integer> tropFlags) {
        this.tropFlags = tropFlags;
    }

    public void setVtecFlags(List<Integer> vtecFlags) {
        this.vtecFlags = vtecFlags;
    }

}
