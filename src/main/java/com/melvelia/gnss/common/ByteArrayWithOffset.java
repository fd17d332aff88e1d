/*
 * Pairs a byte array with a movable read position: the array reference is final, while the offset
 * may change or be reset to zero.
 */
package com.melvelia.gnss.common;

public class ByteArrayWithOffset {
    public final byte[] array;
    public int offset;

    public ByteArrayWithOffset(byte[] array, int offset) {
        this.array = array;
        this.offset = offset;
    }

    public void resetOffset() {
        offset = 0;
    }

    public ByteArrayWithOffset extendBitLength(int durationBits) {
        // Not implemented; always returns null.
        return null;
    }
}
