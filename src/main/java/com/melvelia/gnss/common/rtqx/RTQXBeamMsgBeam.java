/*
 * Reads and writes one fixed 117-bit beam record inside RTQXBeamMsg, which calls decode on its
 * shared stream and copies the output of encode into its own buffer. The fields come in two
 * groups, each a frequency, a week and a second-of-week value: first the present values, then the
 * update values. That is why the pairs share the same DF annotations and are told apart only by
 * their position.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXBeamMsgBeam extends RTQX {
    @RTQXField("DF304")
    private int beamId;
    @RTQXField("DF303")
    private int satMask;
    @RTQXField("DF197")
    private int presentGeoFreq;
    @RTQXField("DF003")
    private int effectiveGpsWeek;
    @RTQXField("DF004")
    private int effectiveGpsWeekSecond;
    @RTQXField("DF197")
    private int updateGeoFreq;
    @RTQXField("DF003")
    private int effectiveGpsWeekUpdate;
    @RTQXField("DF004")
    private int effectiveGpsWeekSecondUpdate;
    private static final long serialVersionUID = 1L;

    /**
     * The first group takes 4+7+21+12+20 bits and the update group 21+12+20, giving 117.
     * RTQXBeamMsg adds this once per beam, so it must change together with the reads and writes
     * below.
     */
    public int bitSize() {
        return 117;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        // Reads continue from the stream position left by the parent header or the previous
        // record, so the field order here is the wire order.
        beamId = BitUtil.read_bit(byteArrayWithOffset, 4);
        satMask = BitUtil.read_uint(byteArrayWithOffset, 7);
        presentGeoFreq = BitUtil.read_uint(byteArrayWithOffset, 21);
        effectiveGpsWeek = BitUtil.read_uint(byteArrayWithOffset, 12);
        effectiveGpsWeekSecond = BitUtil.read_uint(byteArrayWithOffset, 20);

        updateGeoFreq = BitUtil.read_uint(byteArrayWithOffset, 21);
        effectiveGpsWeekUpdate = BitUtil.read_uint(byteArrayWithOffset, 12);
        effectiveGpsWeekSecondUpdate = BitUtil.read_uint(byteArrayWithOffset, 20);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // 117 bits round up to 15 bytes, which leaves 3 unused bits at the end of the last byte.
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;

        // 设置数据
        offset = BitUtil.write_bit(buffer, beamId, offset, 4);
        offset = BitUtil.write_uint(buffer, satMask, offset, 7);
        offset = BitUtil.write_uint(buffer, presentGeoFreq, offset, 21);
        offset = BitUtil.write_uint(buffer, effectiveGpsWeek, offset, 12);
        offset = BitUtil.write_uint(buffer, effectiveGpsWeekSecond, offset, 20);

        // The update group follows the present group in the same order that decode reads it.
        offset = BitUtil.write_uint(buffer, updateGeoFreq, offset, 21);
        offset = BitUtil.write_uint(buffer, effectiveGpsWeekUpdate, offset, 12);
        offset = BitUtil.write_uint(buffer, effectiveGpsWeekSecondUpdate, offset, 20);

        byte[] byteBufferArray = buffer.array();

        // With 117 bits written, 117 % 8 = 5, so this yields 14*8+5 = 117, the bit count the
        // parent uses when it copies this record.
        int offset2 = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;

        ByteArrayWithOffset byteArrayWithOffset = new ByteArrayWithOffset(byteBufferArray, offset2);
        return byteArrayWithOffset;
    }

    public int getBeamId() {
        return beamId;
    }

    public int getEffectiveGpsWeek() {
        return effectiveGpsWeek;
    }

    public int getEffectiveGpsWeekSecond() {
        return effectiveGpsWeekSecond;
    }

    public int getEffectiveGpsWeekSecondUpdate() {
        return effectiveGpsWeekSecondUpdate;
    }

    public int getEffectiveGpsWeekUpdate() {
        return effectiveGpsWeekUpdate;
    }

    public int getPresentGeoFreq() {
        return presentGeoFreq;
    }

    public int getSatMask() {
        return satMask;
    }

    public int getUpdateGeoFreq() {
        return updateGeoFreq;
    }

    public void setBeamId(int beamId) {
        this.beamId = beamId;
    }

    public void setEffectiveGpsWeek(int effectiveGpsWeek) {
        this.effectiveGpsWeek = effectiveGpsWeek;
    }

    public void setEffectiveGpsWeekSecond(int effectiveGpsWeekSecond) {
        this.effectiveGpsWeekSecond = effectiveGpsWeekSecond;
    }

    public void setEffectiveGpsWeekSecondUpdate(int effectiveGpsWeekSecondUpdate) {
        this.effectiveGpsWeekSecondUpdate = effectiveGpsWeekSecondUpdate;
    }

    public void setEffectiveGpsWeekUpdate(int effectiveGpsWeekUpdate) {
        this.effectiveGpsWeekUpdate = effectiveGpsWeekUpdate;
    }

    public void setPresentGeoFreq(int presentGeoFreq) {
        this.presentGeoFreq = presentGeoFreq;
    }

    public void setSatMask(int satMask) {
        this.satMask = satMask;
    }

    public void setUpdateGeoFreq(int updateGeoFreq) {
        this.updateGeoFreq = updateGeoFreq;
    }

}
