/*
 * Reads and writes a bit-packed message made of a fixed 79-bit header followed by satellite, beam
 * and cell records, which are handled by RTQXBeamMsgSat, RTQXBeamMsgBeam and RTQXBeamMsgCell.
 * decode fills the header fields from the stream, then reads as many of each record as the three
 * count fields say, always satellites first, then beams, then cells. encode sizes its buffer from
 * bitSize, which walks the three lists, so the lists must be non-null before encoding, either from
 * an earlier decode or from the setters. The count fields and the lists are separate state that
 * the caller must keep in step.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXBeamMsg extends RTQX {
    /**
     * Message Header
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
     * The three counts are 3, 4 and 6 bits wide on the wire, so one message can carry at most 7
     * satellite, 15 beam and 63 cell records.
     */
    @RTQXField("DF181")
    private int geoSatNumber;
    @RTQXField("DF300")
    private int satBeamNumber;
    @RTQXField("DF301")
    private int curCellsNumber;

    /**
     * Filled by decode in stream order. encode writes every entry whatever geoSatNumber holds, so
     * the count must equal the list size for a decoder to read the same records back; the same
     * holds for the beam and cell lists.
     */
    private List<RTQXBeamMsgSat> updateSatList;
    private List<RTQXBeamMsgBeam> updateBeamList;
    private List<RTQXBeamMsgCell> updateCellList;
    private static final long serialVersionUID = 1L;

    /**
     * The header is 12+5+12+12+20+4+1 = 66 bits, and the counts add 13 more, giving the fixed 79.
     * Each record then adds its own size, so one satellite (15) and one beam (117) give 79+15+117
     * = 211 bits.
     */
    public int bitSize() {
        int bitSize = 0;
        for (RTQXBeamMsgSat sat : updateSatList) {
            bitSize += sat.bitSize();
        }
        for (RTQXBeamMsgBeam beam : updateBeamList) {
            bitSize += beam.bitSize();
        }
        for (RTQXBeamMsgCell cell : updateCellList) {
            bitSize += cell.bitSize();
        }
        bitSize += 79;
        return bitSize;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        // The reads are sequential, so this order is the bit layout and must match the write order
        // in encode.
        messageId = BitUtil.read_uint(byteArrayWithOffset, 12);
        subTypeId = BitUtil.read_uint(byteArrayWithOffset, 5);
        length = BitUtil.read_uint(byteArrayWithOffset, 12);
        gpsWeek = BitUtil.read_uint(byteArrayWithOffset, 12);
        gpsWeekSecond = BitUtil.read_uint(byteArrayWithOffset, 20);
        updateInterval = BitUtil.read_uint(byteArrayWithOffset, 4);
        multipleMessageIndicator = BitUtil.read_uint(byteArrayWithOffset, 1);

        geoSatNumber = BitUtil.read_bit(byteArrayWithOffset, 3);
        satBeamNumber = BitUtil.read_bit(byteArrayWithOffset, 4);
        curCellsNumber = BitUtil.read_bit(byteArrayWithOffset, 6);

        // A new list is built on every decode, so decoding into a reused object drops its earlier
        // records; a count of zero leaves an empty list.
        updateSatList = new ArrayList<>();
        for (int i = 0; i < geoSatNumber; i++) {
            RTQXBeamMsgSat msgSat = new RTQXBeamMsgSat();
            msgSat.decode(byteArrayWithOffset);
            updateSatList.add(msgSat);
        }

        updateBeamList = new ArrayList<>();
        for (int i = 0; i < satBeamNumber; i++) {
            RTQXBeamMsgBeam msgBeam = new RTQXBeamMsgBeam();
            msgBeam.decode(byteArrayWithOffset);
            updateBeamList.add(msgBeam);
        }

        updateCellList = new ArrayList<>();
        for (int i = 0; i < curCellsNumber; i++) {
            RTQXBeamMsgCell msgCell = new RTQXBeamMsgCell();
            msgCell.decode(byteArrayWithOffset);
            updateCellList.add(msgCell);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Rounds the bit size up to whole bytes: 211 bits are 26 full bytes plus 3 bits, so 27
        // bytes are allocated.
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;

        offset = BitUtil.write_uint(buffer, messageId, offset, 12);
        offset = BitUtil.write_uint(buffer, subTypeId, offset, 5);
        // The length is recomputed from the current content instead of taken from the length
        // field. The stored field is then overwritten so getLength matches what was written. The
        // field is 12 bits wide, which limits it to 4095 bytes.
        int length2 = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        // 设置长度字段
        offset = BitUtil.write_uint(buffer, length2, offset, 12);
        length = length2;
        offset = BitUtil.write_uint(buffer, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(buffer, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(buffer, updateInterval, offset, 4);
        offset = BitUtil.write_uint(buffer, multipleMessageIndicator, offset, 1);

        offset = BitUtil.write_bit(buffer, geoSatNumber, offset, 3);
        offset = BitUtil.write_bit(buffer, satBeamNumber, offset, 4);
        offset = BitUtil.write_bit(buffer, curCellsNumber, offset, 6);

        // Each child is encoded into its own byte array, and its bits are copied in at the current
        // offset. The child's bit count (15 for a satellite) is passed along with its array, and
        // the returned offset carries on to the next record, so records are not byte aligned.
        for (RTQXBeamMsgSat sat : updateSatList) {
            ByteArrayWithOffset byteArrayWithOffset = sat.encode();
            offset = BitUtil.copyBytes(buffer, byteArrayWithOffset.array, offset, byteArrayWithOffset.offset);
        }

        for (RTQXBeamMsgBeam beam : updateBeamList) {
            ByteArrayWithOffset byteArrayWithOffset = beam.encode();
            offset = BitUtil.copyBytes(buffer, byteArrayWithOffset.array, offset, byteArrayWithOffset.offset);
        }

        for (RTQXBeamMsgCell cell : updateCellList) {
            ByteArrayWithOffset byteArrayWithOffset = cell.encode();
            offset = BitUtil.copyBytes(buffer, byteArrayWithOffset.array, offset, byteArrayWithOffset.offset);
        }

        byte[] byteBufferArray = buffer.array();

        // Turns the final write offset into the bit length of the content inside the byte array.
        // For 211 bits in 27 bytes, 211 % 8 = 3, so the result is 26*8+3 = 211. When the offset
        // lands on a byte boundary, the whole array length times 8 is used instead.
        int offset2 = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;
        ByteArrayWithOffset byteArrayWithOffset = new ByteArrayWithOffset(byteBufferArray, offset2);
        return byteArrayWithOffset;
    }

    public int getCurCellsNumber() {
        return curCellsNumber;
    }

    public int getGeoSatNumber() {
        return geoSatNumber;
    }

    public int getGpsWeek() {
        return gpsWeek;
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

    public int getSatBeamNumber() {
        return satBeamNumber;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public List<RTQXBeamMsgBeam> getUpdateBeamList() {
        return updateBeamList;
    }

    public List<RTQXBeamMsgCell> getUpdateCellList() {
        return updateCellList;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public List<RTQXBeamMsgSat> getUpdateSatList() {
        return updateSatList;
    }

    public void setCurCellsNumber(int curCellsNumber) {
        this.curCellsNumber = curCellsNumber;
    }

    public void setGeoSatNumber(int geoSatNumber) {
        this.geoSatNumber = geoSatNumber;
    }

    public void setGpsWeek(int gpsWeek) {
        this.gpsWeek = gpsWeek;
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

    public void setSatBeamNumber(int satBeamNumber) {
        this.satBeamNumber = satBeamNumber;
    }

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateBeamList(List<RTQXBeamMsgBeam> updateBeamList) {
        this.updateBeamList = updateBeamList;
    }

    public void setUpdateCellList(List<RTQXBeamMsgCell> updateCellList) {
        this.updateCellList = updateCellList;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setUpdateSatList(List<RTQXBeamMsgSat> updateSatList) {
        this.updateSatList = updateSatList;
    }
}
