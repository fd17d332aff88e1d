/*
 * Carries one signal's code bias as a 15-bit record: an 11-bit bias followed by a 4-bit quality
 * indicator. decode reads the two fields in that order and encode writes them in the same order
 * into a buffer sized from bitSize.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSignalCodeBias extends RTQX {
    private static final long serialVersionUID = 1L;

    public RTQXSignalCodeBias() {
    }

    public int bitSize() {
        return 11 + 4;
    }

    @RTQXField("DF106")
    private int codeBias;

    @RTQXField("DF171")
    private int codeBiasQI;



    @Override
    public void decode(ByteArrayWithOffset src) {
        // The bias comes first and the indicator follows at bit 11; decode, encode and bitSize
        // must change together if either width changes.
        this.codeBias = BitUtil.read_int(src, 11);
        this.codeBiasQI = BitUtil.read_bit(src, 4);
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = this.bitSize();
        // 15 bits round up to 2 bytes.
        int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);
        ByteBuffer bb = ByteBuffer.allocate(byteSize);

        int start = 0;
        start = BitUtil.write_int(bb, codeBias, start, 11);
        start = BitUtil.write_bit(bb, codeBiasQI, start, 4);

        byte[] encoded = bb.array();
        int byteLen = encoded.length;

        int bitLen = start % 8 == 0 ? byteLen * 8 : (byteLen - 1) * 8 + start;
        ByteArrayWithOffset rtqx_data = new ByteArrayWithOffset(encoded, bitLen);

        return rtqx_data;
    }

    public int getCodeBias() {
        return codeBias;
    }

    public int getCodeBiasQI() {
        return codeBiasQI;
    }

    public void setCodeBias(int codeBias) {
        this.codeBias = codeBias;
    }

    public void setCodeBiasQI(int codeBiasQI) {
        this.codeBiasQI = codeBiasQI;
    }
}
