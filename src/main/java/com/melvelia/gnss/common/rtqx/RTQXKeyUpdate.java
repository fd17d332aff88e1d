/*
 * Reads and writes a fixed-size key update message as a packed bit stream. Decode pulls each field
 * from the source in a set order and width, and encode writes the same fields back in the same
 * order into a buffer sized by bitSize. Two key slots follow the common header, each a 256-bit key
 * plus an effective and an end week/second pair. decode, encode and bitSize must stay in step: a
 * width or order changed in one has to change in all three, or encoded messages will not decode
 * back to the same values.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

/**
 * Every field is a primitive or a flag array, so one instance holds one message, and decode
 * overwrites all of them in place.
 */
public class RTQXKeyUpdate extends RTQX {

    private static final long serialVersionUID = 1L;

    /**
     * Header fields; decode and encode use widths of 12, 5, 12, 12, 20, 4 and 1 bits for these
     * seven fields in order.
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
     * One-bit flag, read and written right after the multiple message indicator, and it closes the
     * 67-bit header.
     */
    @RTQXField("DF213")
    private int forceUpdate;

    /**
     * First key as 256 single-bit flags; decode replaces the array, and encode writes 256 bits
     * from it.
     */
    @RTQXField("DF212")
    private boolean[] key1;

    /**
     * The effective and end times reuse the header's week and second identifiers but have their
     * own fields; each week takes 12 bits and each second 20 bits.
     */
    @RTQXField("DF003")
    private int effectiveGpsWeek1;

    @RTQXField("DF004")
    private int effectiveGpsWeekSecond1;

    @RTQXField("DF210")
    private int endGpsWeek1;

    @RTQXField("DF211")
    private int endGpsWeekSecond1;

    /**
     * Second key slot, laid out like the first: 256 key bits, then effective week and second, then
     * end week and second.
     */
    @RTQXField("DF212")
    private boolean[] key2;

    @RTQXField("DF003")
    private int effectiveGpsWeek2;

    @RTQXField("DF004")
    private int effectiveGpsWeekSecond2;

    @RTQXField("DF210")
    private int endGpsWeek2;

    @RTQXField("DF211")
    private int endGpsWeekSecond2;

    /**
     * Fixed total of 67 header bits plus two 320-bit key slots, 707 bits; it does not depend on
     * field values, so encode always allocates the same buffer size.
     */
    public int bitSize() {
        return 12 + 5 + 12 + 12 + 20 + 4 + 1 + 1 + 2 * (256 + 12 + 20 + 12 + 20);
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        // Each read advances the source's position, so this order is the wire order and must match
        // encode step for step.
        messageId = BitUtil.read_uint(src, 12);
        subTypeId = BitUtil.read_uint(src, 5);
        length = BitUtil.read_uint(src, 12);
        gpsWeek = BitUtil.read_uint(src, 12);
        gpsWeekSecond = BitUtil.read_uint(src, 20);
        updateInterval = BitUtil.read_uint(src, 4);
        multipleMessageIndicator = BitUtil.read_uint(src, 1);
        forceUpdate = BitUtil.read_uint(src, 1);
        key1 = BitUtil.read_bit_BS(src, 256);
        effectiveGpsWeek1 = BitUtil.read_uint(src, 12);
        effectiveGpsWeekSecond1 = BitUtil.read_uint(src, 20);
        endGpsWeek1 = BitUtil.read_uint(src, 12);
        endGpsWeekSecond1 = BitUtil.read_uint(src, 20);
        key2 = BitUtil.read_bit_BS(src, 256);
        effectiveGpsWeek2 = BitUtil.read_uint(src, 12);
        effectiveGpsWeekSecond2 = BitUtil.read_uint(src, 20);
        endGpsWeek2 = BitUtil.read_uint(src, 12);
        endGpsWeekSecond2 = BitUtil.read_uint(src, 20);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // Rounds bits up to whole bytes: 707 bits gives 88 full bytes plus 3 spare bits, so 89
        // bytes.
        ByteBuffer cache = ByteBuffer.allocate(bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1));
        // Bit position in the buffer; each write's return value becomes the position for the next
        // write.
        int offset = 0;
        offset = BitUtil.write_uint(cache, messageId, offset, 12);
        offset = BitUtil.write_uint(cache, subTypeId, offset, 5);
        // The stored length is written as it stands; unlike the mask and orbit messages, this
        // encode does not recompute it from the buffer size.
        offset = BitUtil.write_uint(cache, length, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeek, offset, 12);
        offset = BitUtil.write_uint(cache, gpsWeekSecond, offset, 20);
        offset = BitUtil.write_uint(cache, updateInterval, offset, 4);
        offset = BitUtil.write_uint(cache, multipleMessageIndicator, offset, 1);
        offset = BitUtil.write_uint(cache, forceUpdate, offset, 1);
        offset = BitUtil.write_bit_BS(cache, key1, offset, 256);
        offset = BitUtil.write_uint(cache, effectiveGpsWeek1, offset, 12);
        offset = BitUtil.write_uint(cache, effectiveGpsWeekSecond1, offset, 20);
        offset = BitUtil.write_uint(cache, endGpsWeek1, offset, 12);
        offset = BitUtil.write_uint(cache, endGpsWeekSecond1, offset, 20);
        offset = BitUtil.write_bit_BS(cache, key2, offset, 256);
        offset = BitUtil.write_uint(cache, effectiveGpsWeek2, offset, 12);
        offset = BitUtil.write_uint(cache, effectiveGpsWeekSecond2, offset, 20);
        offset = BitUtil.write_uint(cache, endGpsWeek2, offset, 12);
        offset = BitUtil.write_uint(cache, endGpsWeekSecond2, offset, 20);
        // The second argument is computed from the final position; when that position is a
        // multiple of 8, it is the full buffer size in bits.
        return new ByteArrayWithOffset(cache.array(),
                (offset % 8 == 0) ? cache.array().length * 8 : (cache.array().length - 1) * 8 + offset);
    }

    public int getEffectiveGpsWeek1() {
        return effectiveGpsWeek1;
    }

    public int getEffectiveGpsWeek2() {
        return effectiveGpsWeek2;
    }

    public int getEffectiveGpsWeekSecond1() {
        return effectiveGpsWeekSecond1;
    }

    public int getEffectiveGpsWeekSecond2() {
        return effectiveGpsWeekSecond2;
    }

    public int getEndGpsWeek1() {
        return endGpsWeek1;
    }

    public int getEndGpsWeek2() {
        return endGpsWeek2;
    }

    public int getEndGpsWeekSecond1() {
        return endGpsWeekSecond1;
    }

    public int getEndGpsWeekSecond2() {
        return endGpsWeekSecond2;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public int getGpsWeek() {
        return gpsWeek;
    }

    public int getGpsWeekSecond() {
        return gpsWeekSecond;
    }

    /**
     * Returns the stored array itself, so changing it alters what encode writes.
     */
    public boolean[] getKey1() {
        return key1;
    }

    public boolean[] getKey2() {
        return key2;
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

    public int getSubTypeId() {
        return subTypeId;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setEffectiveGpsWeek1(int effectiveGpsWeek1) {
        this.effectiveGpsWeek1 = effectiveGpsWeek1;
    }

    public void setEffectiveGpsWeek2(int effectiveGpsWeek2) {
        this.effectiveGpsWeek2 = effectiveGpsWeek2;
    }

    public void setEffectiveGpsWeekSecond1(int effectiveGpsWeekSecond1) {
        this.effectiveGpsWeekSecond1 = effectiveGpsWeekSecond1;
    }

    public void setEffectiveGpsWeekSecond2(int effectiveGpsWeekSecond2) {
        this.effectiveGpsWeekSecond2 = effectiveGpsWeekSecond2;
    }

    public void setEndGpsWeek1(int endGpsWeek1) {
        this.endGpsWeek1 = endGpsWeek1;
    }

    public void setEndGpsWeek2(int endGpsWeek2) {
        this.endGpsWeek2 = endGpsWeek2;
    }

    public void setEndGpsWeekSecond1(int endGpsWeekSecond1) {
        this.endGpsWeekSecond1 = endGpsWeekSecond1;
    }

    public void setEndGpsWeekSecond2(int endGpsWeekSecond2) {
        this.endGpsWeekSecond2 = endGpsWeekSecond2;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setGpsWeek(int gpsWeek) {
        this.gpsWeek = gpsWeek;
    }

    public void setGpsWeekSecond(int gpsWeekSecond) {
        this.gpsWeekSecond = gpsWeekSecond;
    }

    /**
     * Stores the given array without copying, so later changes by the caller show up in encode.
     */
    public void setKey1(boolean[] key1) {
        this.key1 = key1;
    }

    public void setKey2(boolean[] key2) {
        this.key2 = key2;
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

    public void setSubTypeId(int subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

}
