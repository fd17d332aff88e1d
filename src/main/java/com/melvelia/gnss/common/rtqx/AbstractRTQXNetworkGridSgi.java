/*
 * Encodes and decodes a bit-packed grid integrity message whose optional sections depend on a
 * 2-bit content indicator. Value 0 carries both the troposphere grid part and the STEC satellite
 * part, 1 carries only the troposphere part, 2 carries only the STEC part, and 3 carries neither.
 * bitSize sizes the message from the current field values. encode writes the fields in a fixed
 * order into a byte buffer of that size, and decode reads them back in the same order from a
 * shared cursor. Subclasses supply only the width of the network identifier field, through
 * getCellIdBitsLength.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.SVMaskUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRTQXNetworkGridSgi extends RTQX {
    private static final long serialVersionUID = 1L;
    @RTQXField("DF021")
    private int messageId;
    @RTQXField("DF022")
    private int subTypeId;
    @RTQXField("DF007")
    private int length;
    @RTQXField("DF004")
    private int sgiCalcEpochSecond;
    /**
     * This field is written and read as one bit between the epoch second and the correction
     * second, although it carries no field annotation.
     */
    private int sgiStageIndicator;
    /**
     * This field is neither encoded nor decoded; its value only passes through the getter and
     * setter.
     */
    @RTQXField("DF025")
    @Deprecated
    private int multipleMessageIndicator;
    @RTQXField("DF004")
    private int correctionSecond;
    @RTQXField("DF160")
    private int networkId;
    @RTQXField("DF182")
    private int contentIndicator;
    @RTQXField("DF123")
    private int numOfGrids;
    @RTQXField("DF158")
    private int startGridNumber;
    /**
     * This list starts as null, so it must be set before encode or bitSize when the content
     * indicator selects the troposphere part; decode always replaces it with a new list.
     */
    @RTQXField("DF181")
    private List<Integer> tropIntegrityList;
    /**
     * This list has the same null precondition as the troposphere list, for indicator values that
     * select the STEC part.
     */
    @RTQXField("DF181")
    private List<Integer> stecIntegrityList;
    @RTQXField("DF156")
    private boolean[] networkSVMask = new boolean[160];

    /**
     * Width in bits of the network identifier field; encode, decode and bitSize all use it, so it
     * must return the same value for all three.
     */
    protected abstract int getCellIdBitsLength();

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // The byte length is the bit size rounded up, so 115 bits gives 14 + 1 = 15 bytes. This
        // value is also written into the 12-bit length field, so any earlier setLength value is
        // replaced.
        this.length = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer buffer = ByteBuffer.allocate(this.length);
        int offset = 0;
        offset = BitUtil.write_uint(buffer, this.messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, this.subTypeId, offset, 5);
        offset = BitUtil.write_uint(buffer, this.length, offset, 12);
        offset = BitUtil.write_uint(buffer, this.sgiCalcEpochSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, this.sgiStageIndicator, offset, 1);
        offset = BitUtil.write_uint(buffer, this.correctionSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, this.networkId, offset, getCellIdBitsLength());
        offset = BitUtil.write_uint(buffer, this.contentIndicator, offset, 2);
        // The satellite mask is written before the grid count and start number, and decode follows
        // the same order.
        if (broadStec(this.contentIndicator)) {
            offset = BitUtil.write_bit_BS(buffer, this.networkSVMask, offset, 160);
        }
        if (broadTrop(this.contentIndicator)) {
            offset = BitUtil.write_uint(buffer, this.numOfGrids, offset, 8);
            offset = BitUtil.write_uint(buffer, this.startGridNumber, offset, 10);
        }
        if (broadTrop(this.contentIndicator)) {
            // Each list entry takes 3 bits, and the entry count here is the list size rather than
            // numOfGrids. The list size must therefore match numOfGrids for decode to read the
            // same number of entries back.
            for (int i = 0; i < this.tropIntegrityList.size(); i++) {
                offset = BitUtil.write_bit(buffer, this.tropIntegrityList.get(i), offset, 3);
            }
        }

        if (broadStec(this.contentIndicator)) {
            // The list size must equal the count SVMaskUtil.calSatNum returns for the mask, since
            // decode reads that many entries.
            for (int i = 0; i < this.stecIntegrityList.size(); i++) {
                offset = BitUtil.write_bit(buffer, this.stecIntegrityList.get(i), offset, 3);
            }
        }

        // The length is checked only after the buffer has been filled, so an oversized message is
        // fully written before the exception is thrown.
        if (this.length > 1169) {
            throw new IllegalArgumentException("Network Grid Integrity length is " + this.length + ", max length is 1169");
        }

        byte[] res = buffer.array();
        int resOffset = (offset % 8 == 0 ? res.length * 8 : (res.length - 1) * 8 + offset);
        return new ByteArrayWithOffset(res, resOffset);

    }

    private boolean broadStec(int contentIndicator) {
        return contentIndicator == 0x00 || contentIndicator == 0x02;
    }

    private boolean broadTrop(int contentIndicator) {
        return contentIndicator == 0x00 || contentIndicator == 0x01;
    }

    /**
     * The size is 72 fixed header bits plus the network id width. The troposphere part adds 18
     * bits for grid count and start number plus 3 per entry, and the STEC part adds 160 mask bits
     * plus 3 per entry. Example with a 10-bit network id, indicator 1 and five troposphere
     * entries: 72 + 10 + 18 + 15 = 115 bits.
     */
    public int bitSize() {
        int rst = 0;

        if (broadTrop(this.contentIndicator)) {
            rst += 18 + this.tropIntegrityList.size() * 3;
        }
        if (broadStec(this.contentIndicator)) {
            rst += 160 + this.stecIntegrityList.size() * 3;

        }
        rst += 12 + 5 + 12 + 20 + 1 + 20 + getCellIdBitsLength() + 2;
        return rst;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        this.messageId = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.subTypeId = BitUtil.read_uint(byteArrayWithOffset, 5);
        this.length = BitUtil.read_uint(byteArrayWithOffset, 12);
        this.sgiCalcEpochSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        this.sgiStageIndicator = BitUtil.read_uint(byteArrayWithOffset, 1);
        this.correctionSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        this.networkId = BitUtil.read_uint(byteArrayWithOffset, getCellIdBitsLength());

        this.contentIndicator = BitUtil.read_uint(byteArrayWithOffset, 2);

        // When the STEC part is absent, the mask keeps whatever value it held before, but it is
        // then not used to read entries.
        if (broadStec(this.contentIndicator)) {
            this.networkSVMask = BitUtil.read_bit_BS(byteArrayWithOffset, 160);
        }
        if (broadTrop(this.contentIndicator)) {
            this.numOfGrids = BitUtil.read_uint(byteArrayWithOffset, 8);
            this.startGridNumber = BitUtil.read_uint(byteArrayWithOffset, 10); 
        }

        // Both lists are recreated on every decode, so they are empty rather than null for parts
        // that the indicator leaves out.
        this.tropIntegrityList = new ArrayList<>();
        if (broadTrop(this.contentIndicator)) {
            for (int i = 0; i < this.numOfGrids; i++) {
                Integer integrity = BitUtil.read_bit(byteArrayWithOffset, 3);
                this.tropIntegrityList.add(integrity);
            }
        }
        this.stecIntegrityList = new ArrayList<>();
        int svNum = SVMaskUtil.calSatNum(this.networkSVMask);
        if (broadStec(this.contentIndicator)) {
            for (int i = 0; i < svNum; i++) {
                Integer integrity = BitUtil.read_bit(byteArrayWithOffset, 3);
                this.stecIntegrityList.add(integrity);
            }
        }

    }

    public int getContentIndicator() {
        return contentIndicator;
    }

    public int getCorrectionSecond() {
        return correctionSecond;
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

    public int getNetworkId() {
        return networkId;
    }

    public boolean[] getNetworkSVMask() {
        return networkSVMask;
    }

    public int getNumOfGrids() {
        return numOfGrids;
    }

    public int getSgiCalcEpochSecond() {
        return sgiCalcEpochSecond;
    }

    public int getSgiStageIndicator() {
        return sgiStageIndicator;
    }

    public int getStartGridNumber() {
        return startGridNumber;
    }

    public List<Integer> getStecIntegrityList() {
        return stecIntegrityList;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public List<Integer> getTropIntegrityList() {
        return tropIntegrityList;
    }

    public void setContentIndicator(int contentIndicator) {
        this.contentIndicator = contentIndicator;
    }

    public void setCorrectionSecond(int correctionSecond) {
        this.correctionSecond = correctionSecond;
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

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setNetworkSVMask(boolean[] networkSVMask) {
        this.networkSVMask = networkSVMask;
    }

    public void setNumOfGrids(int numOfGrids) {
        this.numOfGrids = numOfGrids;
    }

    public void setSgiCalcEpochSecond(int sgiCalcEpochSecond) {
        this.sgiCalcEpochSecond = sgiCalcEpochSecond;
    }

    public void setSgiStageIndicator(int sgiStageIndicator) {
        this.sgiStageIndicator = sgiStageIndicator;
    }

    public void setStartGridNumber(int startGridNumber) {
        this.startGridNumber = startGridNumber;
    }

    public void setStecIntegrityList(List<Integer> stecIntegrityList) {
        this.stecIntegrityList = stecIntegrityList;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setTropIntegrityList(List<Integer> tropIntegrityList) {
        this.tropIntegrityList = tropIntegrityList;
    }
}
