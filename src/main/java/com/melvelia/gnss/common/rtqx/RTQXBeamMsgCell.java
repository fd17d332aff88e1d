/*
 * Reads and writes one fixed 88-bit cell record, which RTQXBeamMsg decodes and encodes after all
 * of its beam records. On decode the cell shares the parent's stream, and on encode its bytes are
 * copied into the parent's buffer.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXBeamMsgCell extends RTQX {
    @RTQXField("DF305")
    private int cellId;
    @RTQXField("DF306")
    private int beamMask;
    @RTQXField("DF307")
    private int longiLatitude;
    @RTQXField("DF308")
    private int longiCellStep;
    /**
     * Shares the DF308 code with longiCellStep; the two are told apart only by wire order, with
     * the longitude step first.
     */
    @RTQXField("DF308")
    private int latiCellStep;
    @RTQXField("DF309")
    private int angleCell;
    private static final long serialVersionUID = 1L;

    /**
     * The fields take 10+15+29+13+13+8 = 88 bits, exactly 11 bytes. The parent sums this once per
     * cell, so it must stay in step with decode and encode.
     */
    public int bitSize() {
        return 88;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        // The reads are sequential from where the previous record stopped, so this order must
        // match the writes in encode.
        cellId = BitUtil.read_uint(byteArrayWithOffset, 10);
        beamMask = BitUtil.read_uint(byteArrayWithOffset, 15);
        longiLatitude = BitUtil.read_uint(byteArrayWithOffset, 29);
        longiCellStep = BitUtil.read_uint(byteArrayWithOffset, 13);
        latiCellStep = BitUtil.read_uint(byteArrayWithOffset, 13);
        angleCell = BitUtil.read_uint(byteArrayWithOffset, 8);
    }

    /**
     * 计算bitSize
     * 构造一个bytebuffer，给定大小
     * 把实际数据写进bytebuffer中
     * bytebuffer转化成byte数组
     * byte数组和write方法返回的offset，构造一个ByteArrayWithOffset，返回它
     */
    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // 88 bits fill 11 bytes exactly, so no padding bits remain.
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;

        offset = BitUtil.write_uint(buffer, cellId, offset, 10);
        offset = BitUtil.write_uint(buffer, beamMask, offset, 15);
        offset = BitUtil.write_uint(buffer, longiLatitude, offset, 29);
        offset = BitUtil.write_uint(buffer, longiCellStep, offset, 13);
        offset = BitUtil.write_uint(buffer, latiCellStep, offset, 13);
        offset = BitUtil.write_uint(buffer, angleCell, offset, 8);

        byte[] byteBufferArray = buffer.array();
        // Since 88 % 8 is 0, the whole-array branch applies and gives 11*8 = 88.
        int offset2 = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;

        ByteArrayWithOffset byteArrayWithOffset = new ByteArrayWithOffset(byteBufferArray, offset2);
        return byteArrayWithOffset;
    }

    public int getAngleCell() {
        return angleCell;
    }

    public int getBeamMask() {
        return beamMask;
    }

    public int getCellId() {
        return cellId;
    }

    public int getLatiCellStep() {
        return latiCellStep;
    }

    public int getLongiCellStep() {
        return longiCellStep;
    }

    public int getLongiLatitude() {
        return longiLatitude;
    }

    public void setAngleCell(int angleCell) {
        this.angleCell = angleCell;
    }

    public void setBeamMask(int beamMask) {
        this.beamMask = beamMask;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setLatiCellStep(int latiCellStep) {
        this.latiCellStep = latiCellStep;
    }

    public void setLongiCellStep(int longiCellStep) {
        this.longiCellStep = longiCellStep;
    }

    public void setLongiLatitude(int longiLatitude) {
        this.longiLatitude = longiLatitude;
    }

}
