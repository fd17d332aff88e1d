/*
 * Reads and writes the 15-bit satellite record that RTQXBeamMsg places first among its records,
 * one for each unit of geoSatNumber.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXBeamMsgSat extends RTQX {
    @RTQXField("DF196")
    private int curGeoId;
    @RTQXField("DF302")
    private int satPosition;
    private static final long serialVersionUID = 1L;

    /**
     * 3 bits for the id plus 12 for the position.
     */
    public int bitSize() {
        return 15;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        curGeoId = BitUtil.read_uint(byteArrayWithOffset, 3);
        satPosition = BitUtil.read_uint(byteArrayWithOffset, 12);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        // 15 bits need 2 bytes, so the last bit of the second byte stays unused.
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = BitUtil.write_uint(buffer, curGeoId, offset, 3);
        offset = BitUtil.write_uint(buffer, satPosition, offset, 12);
        byte[] byteBufferArray = buffer.array();
        // 15 % 8 = 7, so the result is 1*8+7 = 15, the bit count the parent copies.
        int offset2 = offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8 + offset % 8;

        ByteArrayWithOffset byteArrayWithOffset = new ByteArrayWithOffset(byteBufferArray, offset2);
        return byteArrayWithOffset;
    }

    public int getCurGeoId() {
        return curGeoId;
    }

    public int getSatPosition() {
        return satPosition;
    }

    public void setCurGeoId(int curGeoId) {
        this.curGeoId = curGeoId;
    }

    public void setSatPosition(int satPosition) {
        this.satPosition = satPosition;
    }
}
