/*
 * Holds one pair of 16-bit coefficients, cos then sin, which is the repeated element of
 * RTQXDegreeVtec. decode reads both as signed values with read_int, and encode writes them into a
 * fixed 4-byte buffer.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXDegreeVtecData extends RTQX{
    private static final long serialVersionUID = 1L;

    //格网电离层的球谐cos系数
    @RTQXField("DF113")
    private int coefficentOfCos;
    //格网电离层的球谐sin系数
    @RTQXField("DF114")
    private int coefficentOfSin;

    /**
     * Always 32 bits, so encode allocates exactly 4 bytes and finishes at bit offset 32.
     */
    public int bitSize() {
        return 16 + 16;
    }

    @Override
    public void decode(ByteArrayWithOffset data) {
        // Cos must come before sin. RTQXDegreeVtec places these 32 bits back to back in its own
        // stream, so this order is the wire order.
        coefficentOfCos = BitUtil.read_int(data, 16);
        coefficentOfSin = BitUtil.read_int(data, 16);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        int byteLen = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer data = ByteBuffer.allocate(byteLen);
        int offset = BitUtil.write_int(data, coefficentOfCos, 0, 16);
        offset = BitUtil.write_int(data, coefficentOfSin, offset, 16);
        byte[] resultData = data.array();
        int resultBitLen = offset % 8 == 0 ? data.array().length * 8 : (data.array().length - 1) * 8 + offset;
        return new ByteArrayWithOffset(resultData, resultBitLen);
    }

    public int getCoefficentOfCos() {
        return coefficentOfCos;
    }

    public int getCoefficentOfSin() {
        return coefficentOfSin;
    }

    public void setCoefficentOfCos(int coefficentOfCos) {
        this.coefficentOfCos = coefficentOfCos;
    }

    public void setCoefficentOfSin(int coefficentOfSin) {
        this.coefficentOfSin = coefficentOfSin;
    }
}
