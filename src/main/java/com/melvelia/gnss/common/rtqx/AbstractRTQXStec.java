/*
 * Encodes and decodes a bit-packed slant ionosphere message made of a fixed header followed by one
 * block per satellite, each block handled by an RTQXSatelliteStec. bitSize adds the header width
 * to the sizes reported by each satellite block. encode writes the header and then appends each
 * block's own encoding. decode reads the header and then builds as many blocks as
 * SVMaskUtil.calSatNum derives from the 160-bit satellite mask. Subclasses fix the widths of the
 * network identifier and of the two step fields.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.SVMaskUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRTQXStec extends RTQX {
    private static final long serialVersionUID = 1L;
    private static final int SYS_NUM = 4;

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
    /**
     * This value is passed to every RTQXSatelliteStec that decode creates, so it decides how each
     * satellite block is read.
     */
    @RTQXField("DF150")
    private int stecType;
    @RTQXField("DF151")
    private int networkId;
    @RTQXField("DF156")
    private boolean[] networkSVMask = new boolean[160];
    @RTQXField("DF153")
    private int coordinates;
    @RTQXField("DF154")
    private int lonStep;
    @RTQXField("DF154")
    private int latStep;
    /**
     * This list starts as null and has no field annotation. It must be set before bitSize or
     * encode, and decode replaces it with a new list.
     */
    private List<RTQXSatelliteStec> satSetcList;
    /**
     * Only decode sets this count, from the satellite mask; encode does not read it and writes
     * whatever is in the satellite list.
     */
    @RTQXField("DF999")
    private int numofElements;

    /**
     * This width is used for both the longitude and the latitude step fields, written in that
     * order.
     */
    abstract protected int getStepBitsLength();

    abstract protected int getCellIdBitsLength();

    /**
     * The header width is 261 fixed bits plus the network id width plus twice the step width. For
     * example, a 10-bit id, 8-bit steps and no satellites give 261 + 10 + 16 = 287 bits, which
     * encode rounds up to 36 bytes.
     */
    public int bitSize() {
        int rst = 0;
        for (RTQXSatelliteStec satSteTemp : satSetcList) {
            rst += satSteTemp.bitSize();
        }
        int value = 12 /* "DF021" 消息类型 */ + 5 /* "DF022" 子类型码 */  + 12 /* "DF007" MessageBlock 长度 */ + 12 /* "DF003" GPS Week */  + 20 /* "DF004" GPS Week Second */  + 4 /* "DF024" 更新间隔 */ + 1 /* "DF025" 多消息指示符 */  + 4 /* "DF026" IOD */  + 2 /* "DF150" STEC 类型 */  + getCellIdBitsLength()/* "DF151" 网络编号 */ + 160 /* "DF156" 网络SV mask */ + 29 /* "DF153" Coordinates */ + getStepBitsLength()/* 经度分辨率 */ + getStepBitsLength();/* DF154 */

        rst += value;
        return rst;
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // This is the rounded-up byte count, and it is also written into the 12-bit length field,
        // so a value set through setLength is replaced.
        this.length = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer buffer = ByteBuffer.allocate(this.length);
        int offset = 0;
        offset = BitUtil.write_uint(buffer, this.messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, this.subTypeId, offset, 5);
        offset = BitUtil.write_uint(buffer, this.length, offset, 12);
        offset = BitUtil.write_uint(buffer, this.gpsWeek, offset, 12);
        offset = BitUtil.write_uint(buffer, this.gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, this.updateInterval, offset, 4);
        offset = BitUtil.write_uint(buffer, this.multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(buffer, this.iod, offset, 4);
        offset = BitUtil.write_uint(buffer, this.stecType, offset, 2);
        offset = BitUtil.write_uint(buffer, this.networkId, offset, getCellIdBitsLength());
        offset = BitUtil.write_bit_BS(buffer, this.networkSVMask, offset, 160);
        offset = BitUtil.write_uint(buffer, this.coordinates, offset, 29);
        offset = BitUtil.write_uint(buffer, this.lonStep, offset, getStepBitsLength());
        offset = BitUtil.write_uint(buffer, this.latStep, offset, getStepBitsLength());
        // Each satellite block is encoded separately, and its bits are appended at the current
        // offset through BitUtil.copyBytes, using the array and offset it returns. List order
        // becomes wire order.
        for (RTQXSatelliteStec satStec : this.satSetcList) {
            ByteArrayWithOffset byteArrayWithOffset = satStec.encode();
            offset = BitUtil.copyBytes(buffer, byteArrayWithOffset.array, offset, byteArrayWithOffset.offset);
        }
        // The length is checked only after all blocks are written; messages above 1169 bytes are
        // rejected with an exception instead of being returned.
        if (this.length > 1169) {
            throw new IllegalArgumentException("Slant Ionosphere Correction length is " + this.length + ", max length is 1169");
        }

        byte[] res = buffer.array();
        int resOffset = (offset % 8 == 0 ? res.length * 8 : (res.length - 1) * 8 + offset);
        return new ByteArrayWithOffset(res, resOffset);

    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {

        // Each read consumes the next bits from the shared cursor, so the order of these calls
        // must match the write order in encode.
        this.messageId = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.subTypeId = BitUtil.read_uint(byteArrayWithOffset, 5);
        this.length = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.gpsWeek = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.gpsWeekSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        this.updateInterval = BitUtil.read_uint(byteArrayWithOffset, 4);
        this.multipleMessageIndicator = BitUtil.read_uint(byteArrayWithOffset, 1);
        this.iod = BitUtil.read_uint(byteArrayWithOffset, 4);
        this.stecType = BitUtil.read_uint(byteArrayWithOffset, 2);
        this.networkId = BitUtil.read_uint(byteArrayWithOffset, getCellIdBitsLength());
        this.networkSVMask = BitUtil.read_bit_BS(byteArrayWithOffset, 160);
        this.coordinates = BitUtil.read_uint(byteArrayWithOffset, 29);
        this.lonStep = BitUtil.read_uint(byteArrayWithOffset, getStepBitsLength());
        this.latStep = BitUtil.read_uint(byteArrayWithOffset, getStepBitsLength());

        this.satSetcList = new ArrayList<RTQXSatelliteStec>();

        // The block count comes from the mask rather than from any stored count. The satellite
        // list given to encode must therefore hold exactly that many entries for a round trip.
        this.numofElements = SVMaskUtil.calSatNum(networkSVMask);
        for (int i = 0; i < numofElements; i++) {
            RTQXSatelliteStec satStec = new RTQXSatelliteStec(this.stecType);
            satStec.decode(byteArrayWithOffset);
            this.satSetcList.add(satStec);
        }

    }

    public int getCoordinates() {
        return coordinates;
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

    public int getLatStep() {
        return latStep;
    }

    public int getLength() {
        return length;
    }

    public int getLonStep() {
        return lonStep;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public int getNetworkId() {
        return networkId;
    }

    public boolean[] getNetworkSVMask() {
        return networkSVMask;
    }

    public int getNumofElements() {
        return numofElements;
    }

    public List<RTQXSatelliteStec> getSatSetcList() {
        return satSetcList;
    }

    public int getStecType() {
        return stecType;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setCoordinates(int coordinates) {
        this.coordinates = coordinates;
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

    public void setLatStep(int latStep) {
        this.latStep = latStep;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLonStep(int lonStep) {
        this.lonStep = lonStep;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setNetworkSVMask(boolean[] networkSVMask) {
        this.networkSVMask = networkSVMask;
    }

    public void setNumofElements(int numofElements) {
        this.numofElements = numofElements;
    }

    public void setSatSetcList(List<RTQXSatelliteStec> satSetcList) {
        this.satSetcList = satSetcList;
    }

    public void setStecType(int stecType) {
        this.stecType = stecType;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

}
