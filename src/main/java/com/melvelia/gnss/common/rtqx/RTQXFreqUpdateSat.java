/*
 * Encodes and decodes a fixed 77-bit record: a 3-bit current ID, two 21-bit frequency values
 * (present and next), and a 12-bit GPS week plus 20-bit seconds of week labelled as effective.
 * decode reads the five fields in order from the stream, and encode writes them back with the same
 * order and widths into a buffer sized by bitSize.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXFreqUpdateSat extends RTQX{

    private static final long serialVersionUID = 1L;

    //当前使用的卫星ID
    @RTQXField("DF196")
    private int curGeoId;
    //当前使用的卫星近期更新频率
    @RTQXField("DF197")
    private int presentGeoFreq;
    //当前使用的卫星下次更新频率
    @RTQXField("DF197")
    private int updateGeoFreq;
    //GPS周
    @RTQXField("DF003")
    private int effectiveGpsWeek;
    //GPS周内秒
    @RTQXField("DF004")
    private int effectiveGpsWeekSecond;

    /**
     * 3 + 21 + 21 + 12 + 20 = 77 bits, so the rounded-up buffer leaves 3 padding bits at the end
     * of the last byte.
     */
    public int bitSize() {
        int size = 3 + 21 + 21 + 12 + 20;
        return size;
    }

    @Override
    public void decode(ByteArrayWithOffset data) {
        // Both frequency fields carry the DF197 tag, so only this read order tells them apart. The
        // 21-bit width caps each at 2,097,151.
        curGeoId = BitUtil.read_uint(data, 3);
        presentGeoFreq = BitUtil.read_uint(data, 21);
        updateGeoFreq = BitUtil.read_uint(data, 21);
        // The 12-bit week holds 0 to 4095, and the 20-bit seconds field holds up to 1,048,575,
        // which covers the 604,800 seconds in a week.
        effectiveGpsWeek = BitUtil.read_uint(data, 12);
        effectiveGpsWeekSecond = BitUtil.read_uint(data, 20);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        int byteLen = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer data = ByteBuffer.allocate(byteLen);
        //长度为10字节
        int offset = BitUtil.write_uint(data, curGeoId, 0, 3);
        offset = BitUtil.write_uint(data, presentGeoFreq, offset, 21);
        offset = BitUtil.write_uint(data, updateGeoFreq, offset, 21);
        offset = BitUtil.write_uint(data, effectiveGpsWeek, offset, 12);
        offset = BitUtil.write_uint(data, effectiveGpsWeekSecond, offset, 20);

        byte[] resultData = data.array();
        int resultBitLen = offset % 8 == 0 ? data.array().length * 8 : (data.array().length - 1) * 8 + offset;
        return new ByteArrayWithOffset(resultData, resultBitLen);
    }

    public int getCurGeoId() {
        return curGeoId;
    }

    public int getEffectiveGpsWeek() {
        return effectiveGpsWeek;
    }

    public int getEffectiveGpsWeekSecond() {
        return effectiveGpsWeekSecond;
    }

    public int getPresentGeoFreq() {
        return presentGeoFreq;
    }

    public int getUpdateGeoFreq() {
        return updateGeoFreq;
    }

    public void setCurGeoId(int curGeoId) {
        this.curGeoId = curGeoId;
    }

    public void setEffectiveGpsWeek(int effectiveGpsWeek) {
        this.effectiveGpsWeek = effectiveGpsWeek;
    }

    public void setEffectiveGpsWeekSecond(int effectiveGpsWeekSecond) {
        this.effectiveGpsWeekSecond = effectiveGpsWeekSecond;
    }

    public void setPresentGeoFreq(int presentGeoFreq) {
        this.presentGeoFreq = presentGeoFreq;
    }

    public void setUpdateGeoFreq(int updateGeoFreq) {
        this.updateGeoFreq = updateGeoFreq;
    }
}
