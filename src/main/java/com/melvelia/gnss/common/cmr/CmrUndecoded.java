package com.melvelia.gnss.common.cmr;

import com.melvelia.gnss.common.ByteArrayWithOffset;

import java.nio.ByteBuffer;

/**
 * Holds a CMR body without interpreting its fields.
 */
public class CmrUndecoded extends CmrBase {

    private ByteBuffer byteBuffer;

    @Override
    public void decodeBody(ByteArrayWithOffset in) {
        // Excludes the four header bytes and the checksum/ETX pair, e.g. 160 elements give 160 -
        // 6 = 154. Fewer than 6 elements gives a negative length, and allocate then throws
        // IllegalArgumentException.
        int len = in.array.length - 4 - 2;
        this.byteBuffer = ByteBuffer.allocate(len);
        this.byteBuffer.put(in.array, in.offset / 8, len);
    }

    @Override
    public byte[] encode() {
        // Returns the buffer's backing array itself, or null if no body has been decoded.
        if (byteBuffer != null)
            return byteBuffer.array();
        else return null;
    }
}
