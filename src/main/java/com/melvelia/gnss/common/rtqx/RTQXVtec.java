/*
 * Holds one ionospheric correction message and converts it to and from a packed bit stream. The
 * message is a fixed header followed by one RTQXDegreeVtec block per layer. decode reads the
 * header in a fixed order, then reads as many blocks as the layer count says, handing each block
 * the header's VTEC indicator first. encode sizes a buffer with bitSize, stores the byte count in
 * the length field, writes the header in decode's order and appends every block. The field order
 * in decode, encode and bitSize must stay in step.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 电离层改正数
 */
public class RTQXVtec extends RTQX {
    private static final long serialVersionUID = 1L;

    @RTQXField("DF021") private int messageId;
    @RTQXField("DF022") private int subTypeId;
    /**
     * Byte count of the encoded message, 12 bits wide; encode overwrites any value set here before
     * writing it.
     */
    @RTQXField("DF007") private int length;
    @RTQXField("DF003") private int gpsWeek;
    @RTQXField("DF004") private int gpsWeekSecond;
    @RTQXField("DF024") private int updateInterval;
    @RTQXField("DF025") private int multipleMessageIndicator;
    @RTQXField("DF026") private int iod;
    private int vtecIndicator;
    /**
     * Four bits wide, so at most 15 layers; decode reads exactly this many blocks, while encode
     * writes this value and then every list entry, so the two must agree for the output to decode
     * back.
     */
    @RTQXField("DF140") private int layerNumbers;
    private int curVtecLayer;
    @RTQXField("DF171") private int qualityIndicator;
    /**
     * decode fills this with one block per layer; it must be non-null before bitSize or encode,
     * which both iterate it.
     */
    private List<RTQXDegreeVtec> degreeVetcList;

    public int bitSize() {

        int bitSize = 0;
        for(RTQXDegreeVtec degreeVtec : degreeVetcList ){
            bitSize += degreeVtec.bitSize();
        }

        // These header widths add up to 87 bits and match the reads in decode, so a message with
        // no layers is 87 bits.
        bitSize+=12 + 5 + 12 + 12 + 20 + 4 + 1 + 4 + 3 + 4 + 4 + 6 ;
        return bitSize;
    }

    @Override
    public void decode(ByteArrayWithOffset arr) {
        this.messageId = BitUtil.read_uint(arr, 12);
        this.subTypeId = BitUtil.read_uint(arr, 5);
        this.length = BitUtil.read_uint(arr, 12);
        this.gpsWeek = BitUtil.read_uint(arr, 12) ;
        this.gpsWeekSecond = BitUtil.read_uint(arr, 20) ;
        this.updateInterval = BitUtil.read_uint(arr, 4) ;
        this.multipleMessageIndicator = BitUtil.read_uint(arr, 1) ;
        this.iod = BitUtil.read_uint(arr, 4) ;
        this.vtecIndicator = BitUtil.read_uint(arr, 3) ;
        this.layerNumbers = BitUtil.read_uint(arr, 4) ;
        this.curVtecLayer = BitUtil.read_uint(arr, 4) ;
        this.qualityIndicator = BitUtil.read_bit(arr, 6);
        this.degreeVetcList = new ArrayList<>();

        for(int i=0; i<layerNumbers; i++){
            RTQXDegreeVtec degreeVtec = new RTQXDegreeVtec();
            // The indicator is set before decode so the block already holds the header's value
            // while it reads its own bits.
            degreeVtec.setVtecIndicator(this.vtecIndicator);
            degreeVtec.decode(arr);
            degreeVetcList.add(degreeVtec);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Rounds bits up to whole bytes: 87 header bits with no layers give 10 full bytes plus one
        // partial byte, so 11.
        int lenByteSize = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        // Stored before the header is written, so the length field in the output carries the size
        // just computed.
        this.length = lenByteSize;
        ByteBuffer byteBuffer = ByteBuffer.allocate(lenByteSize);

        int offset = 0;
        offset = BitUtil.write_uint(byteBuffer, messageId, offset, 12);
        offset = BitUtil.write_uint(byteBuffer, subTypeId, offset, 5);
        offset = BitUtil.write_uint(byteBuffer, length, offset, 12);
        offset = BitUtil.write_uint(byteBuffer, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(byteBuffer, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(byteBuffer, updateInterval, offset, 4);
        offset = BitUtil.write_uint(byteBuffer, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(byteBuffer, iod, offset, 4);
        offset = BitUtil.write_uint(byteBuffer, vtecIndicator, offset, 3);
        offset = BitUtil.write_uint(byteBuffer, layerNumbers, offset, 4);
        offset = BitUtil.write_uint(byteBuffer, curVtecLayer, offset, 4);
        offset = BitUtil.write_bit(byteBuffer, qualityIndicator, offset, 6);

        for(RTQXDegreeVtec degreeVtec : degreeVetcList ){
            ByteArrayWithOffset arr = degreeVtec.encode();
            // The block's array and its offset value go to copyBytes, which returns the new
            // running bit offset for the next block.
            offset = BitUtil.copyBytes(byteBuffer, arr.array, offset, arr.offset) ;
        }

        // The limit applies to the byte count and is checked only after the buffer is filled, so
        // an oversized message is built and then rejected with an exception instead of being
        // returned.
        if (length > 1169) {
            throw new IllegalArgumentException("Vertical Ionosphere Correction length is " + length + ", max length is 1169");
        }

        // The second argument is the count of valid bits; when writing ends on a byte boundary it
        // is the whole array, e.g. 88 bits in 11 bytes gives 88.
        return new ByteArrayWithOffset(byteBuffer.array(), offset % 8 == 0 ? byteBuffer.array().length * 8 : (byteBuffer.array().length - 1) * 8 + offset);
    }

    public int getCurVtecLayer() {
        return curVtecLayer;
    }

    public List<RTQXDegreeVtec> getDegreeVetcList() {
        return degreeVetcList;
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

    public int getLayerNumbers() {
        return layerNumbers;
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

    public int getQualityIndicator() {
        return qualityIndicator;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setCurVtecLayer(int curVtecLayer) {
        this.curVtecLayer = curVtecLayer;
    }

    public void setDegreeVetcList(List<RTQXDegreeVtec> degreeVetcList) {
        this.degreeVetcList = degreeVetcList;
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

    /**
     * Keep this in step with the list given to setDegreeVetcList, since encode writes the count
     * and the list independently.
     */
    public void setLayerNumbers(int layerNumbers) {
        this.layerNumbers = layerNumbers;
    }

    /**
     * Lasts only until the next encode, which recomputes the length from bitSize.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setQualityIndicator(int qualityIndicator) {
        this.qualityIndicator = qualityIndicator;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getVtecIndicator() {
        return vtecIndicator;
    }

    public void setVtecIndicator(int vtecIndicator) {
        this.vtecIndicator = vtecIndicator;
    }
}
