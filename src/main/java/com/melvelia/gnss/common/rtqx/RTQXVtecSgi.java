/*
 * Holds one VTEC integrity message and converts it to and from a packed bit stream. The message is
 * a short header of timing, stage and indicator fields, followed by a flat list of 3-bit integrity
 * flags. decode always reads 432 flags after the header, while bitSize and encode use however many
 * flags the list holds. encode sizes the buffer from bitSize, records that byte count in the
 * length field, then writes the header and flags in decode's order.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXVtecSgi extends RTQX {
    private static final long serialVersionUID = 1L;

    @RTQXField("DF021") private int messageId;
    @RTQXField("DF022") private int subTypeId;
    @RTQXField("DF007") private int length;
    @RTQXField("DF004") private int sgiCalcEpochSecond;
    private int sgiStageIndicator;
    @Deprecated @RTQXField("DF025") private int multipleMessageIndicator;

    private int vtecIndicator;
    @RTQXField("DF004") private int correctionSecond;
    /**
     * decode fills exactly 432 entries, each from 0 to 7; keep the list at 432 entries so that
     * encode's output matches what decode reads back.
     */
    @RTQXField("DF181") private List<Integer> integrityFlagList;

    public int bitSize() {
        int bitSize = 0;
        bitSize += integrityFlagList.size() * 3;
        // The header is 73 bits; with the 432 flags decode reads, the total is 73 + 1296 = 1369
        // bits.
        bitSize += 12 + 5 + 12 + 20 + 1 + 3 + 20;
        return  bitSize;
    }

    @Override
    public void decode(ByteArrayWithOffset arr) {
        this.messageId = BitUtil.read_uint(arr, 12);
        this.subTypeId = BitUtil.read_uint(arr, 5);
        this.length = BitUtil.read_uint(arr, 12);
        this.sgiCalcEpochSecond = BitUtil.read_uint(arr, 20) ;
        this.sgiStageIndicator = BitUtil.read_uint(arr, 1) ;
        this.vtecIndicator = BitUtil.read_uint(arr, 3) ;
        this.correctionSecond = BitUtil.read_uint(arr, 20) ;
        this.integrityFlagList = new ArrayList<>();

        for(int i=0; i<432; i++){
            Integer integrityFlag = BitUtil.read_bit(arr, 3);
            integrityFlagList.add(integrityFlag);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // 1369 bits round up to 171 full bytes plus one partial byte, so 172 bytes, well under the
        // 1169-byte limit below.
        int lenByteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        // Set before the header is written, so the length field in the output carries this size.
        this.length = lenByteSize;
        ByteBuffer byteBuffer = ByteBuffer.allocate(lenByteSize);

        int offset = 0;
        offset = BitUtil.write_uint(byteBuffer, messageId, offset, 12);
        offset = BitUtil.write_uint(byteBuffer, subTypeId, offset, 5);
        offset = BitUtil.write_uint(byteBuffer, length, offset, 12);
        offset = BitUtil.write_uint(byteBuffer, sgiCalcEpochSecond, offset, 20);
        offset = BitUtil.write_uint(byteBuffer, sgiStageIndicator, offset, 1);
        offset = BitUtil.write_uint(byteBuffer, vtecIndicator, offset, 3);
        offset = BitUtil.write_uint(byteBuffer, correctionSecond, offset, 20);

        // Flags are written in list order, so flag i starts at bit 73 + 3i.
        for(Integer flag : integrityFlagList){
            offset = BitUtil.write_bit(byteBuffer, flag, offset, 3);
        }

        // Checked after filling: 3093 flags give 73 + 9279 = 9352 bits, exactly 1169 bytes, so
        // 3094 or more flags raise instead of returning.
        if (length > 1169) {
            throw new IllegalArgumentException("VTEC Integrity length is " + length + ", max length is 1169");
        }

        // The second argument is the count of valid bits, the whole array when writing ends on a
        // byte boundary.
        return new ByteArrayWithOffset(byteBuffer.array(), offset % 8 == 0 ? byteBuffer.array().length * 8 : (byteBuffer.array().length - 1) * 8 + offset);
    }

    public int getCorrectionSecond() {
        return correctionSecond;
    }

    public List<Integer> getIntegrityFlagList() {
        return integrityFlagList;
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

    public int getSgiCalcEpochSecond() {
        return sgiCalcEpochSecond;
    }

    public int getSgiStageIndicator() {
        return sgiStageIndicator;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public void setCorrectionSecond(int correctionSecond) {
        this.correctionSecond = correctionSecond;
    }

    public void setIntegrityFlagList(List<Integer> integrityFlagList) {
        this.integrityFlagList = integrityFlagList;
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

    public void setSgiCalcEpochSecond(int sgiCalcEpochSecond) {
        this.sgiCalcEpochSecond = sgiCalcEpochSecond;
    }

    public void setSgiStageIndicator(int sgiStageIndicator) {
        this.sgiStageIndicator = sgiStageIndicator;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public int getVtecIndicator() {
        return vtecIndicator;
    }

    public void setVtecIndicator(int vtecIndicator) {
        this.vtecIndicator = vtecIndicator;
    }
}
