/*
 * Holds one satellite's STEC correction in one of three bit layouts chosen by type. The type is
 * never read from the stream, so it must be set through the constructor or setType before decode
 * or encode. decode and encode walk the same field order: a 4-bit quality indicator, then for type
 * 0 a 13-bit C00, for type 1 a 2-bit scale mask plus C00, C01 and C10, and for type 2 a 3-bit mask
 * plus C00, C01, C10 and C11. Each mask bit widens one coefficient, and bitSize sums the same
 * widths so encode can size its buffer.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;

public class RTQXSatelliteStec extends RTQX {
    private static final long serialVersionUID = 1L;

    private int type;

    public RTQXSatelliteStec() {

    }
    public RTQXSatelliteStec(int type) {
        this.type = type;
    }

    /**
     * Width of one non-constant coefficient: 12 bits when its masked scale bit is 0 and 14 bits
     * otherwise. Callers pass the bit already isolated, so any non-zero value gives 14.
     */
    private int getCXXLength(int nCX) {
        return (nCX == 0 ? 12 : 14);
    }

    public int bitSize() {
        if (type == 0) {
            return 4 + 13;
        } else if (type == 1) {
            // Type 1 is 4 quality bits, then 2 mask bits plus 13 for C00, then C01 and C10; for
            // example scaleMask 2 gives 4+15+14+12 = 45 bits.
            return 4 + 15 + getCXXLength(scaleMask & 0x02) + getCXXLength(scaleMask & 0x01);
        } else if (type == 2) {
            // Type 2 with scaleMask 5 (binary 101): 0x02 gives 12, 0x04 gives 14 and 0x01 gives
            // 14, so 4+16+40 = 60 bits, which encode rounds to 8 bytes.
            return 4 + 16 + getCXXLength(scaleMask & 0x02) + getCXXLength(scaleMask & 0x04)
                + getCXXLength(scaleMask & 0x01);
        }
        // Unknown types count only the quality indicator; decode and encode throw for them
        // instead.
        return 4;
    }

    @RTQXField("DF115")
    private int stecQualityIndicator;
    /**
     * Only types 1 and 2 read or write this, so a type 0 decode leaves any earlier value in place.
     */
    private int                 scaleMask;

    @RTQXField("DF116")
    private int coefficientsC00;

    @RTQXField("DF117")
    private int coefficientsC01;

    @RTQXField("DF118")
    private int coefficientsC10;

    @RTQXField("DF119")
    private int coefficientsC11;

   

    @Override
    public void decode(ByteArrayWithOffset src) {
        this.stecQualityIndicator = BitUtil.read_bit(src, 4);
        if (type == 0) {
            this.coefficientsC00 = BitUtil.read_int(src, 13);
        } else if (type == 1) {
            this.scaleMask = BitUtil.read_uint(src, 2);
            
            this.coefficientsC00 = BitUtil.read_int(src, 13);
            // In type 1 the mask's high bit (0x02) sizes C01 and its low bit sizes C10; encode and
            // bitSize use the same pairing.
            this.coefficientsC01 = BitUtil.read_int(src, getCXXLength(scaleMask & 0x02));
            this.coefficientsC10 = BitUtil.read_int(src, getCXXLength(scaleMask & 0x01));
        } else if (type == 2) {
            this.scaleMask = BitUtil.read_uint(src, 3);
            
            this.coefficientsC00 = BitUtil.read_int(src, 13);
            // In type 2 the three mask bits map from high to low onto C01, C10 and C11.
            this.coefficientsC01 = BitUtil.read_int(src, getCXXLength(scaleMask & 0x04));
            this.coefficientsC10 = BitUtil.read_int(src, getCXXLength(scaleMask & 0x02));
            this.coefficientsC11 = BitUtil.read_int(src, getCXXLength(scaleMask & 0x01));
        } else {
            throw new RuntimeException("Error stec type " + type);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = this.bitSize();
        // Rounds bitSize up to whole bytes, so 45 bits become 6. The branches below must stay in
        // step with bitSize or the buffer would be too small.
        int byteSize = bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1);
        ByteBuffer bb = ByteBuffer.allocate(byteSize);

        int start = 0;
        // start is the running bit position, and each write begins where the previous one ended.
        start = BitUtil.write_bit(bb, stecQualityIndicator, start, 4);
        if (type == 0) {
            start = BitUtil.write_int(bb, coefficientsC00, start, 13);
        } else if (type == 1) {
            start = BitUtil.write_int(bb, scaleMask, start, 2);
            start = BitUtil.write_int(bb, coefficientsC00, start, 13);
            start = BitUtil.write_int(bb, coefficientsC01, start, getCXXLength(scaleMask & 0x02));
            start = BitUtil.write_int(bb, coefficientsC10, start, getCXXLength(scaleMask & 0x01));
        } else if (type == 2) {
            start = BitUtil.write_int(bb, scaleMask, start, 3);
            start = BitUtil.write_int(bb, coefficientsC00, start, 13);
            start = BitUtil.write_int(bb, coefficientsC01, start, getCXXLength(scaleMask & 0x04));
            start = BitUtil.write_int(bb, coefficientsC10, start, getCXXLength(scaleMask & 0x02));
            start = BitUtil.write_int(bb, coefficientsC11, start, getCXXLength(scaleMask & 0x01));
        } else {
            throw new RuntimeException("Error stec type " + type);
        }
        byte[] encoded = bb.array();
        int byteLen = encoded.length;

        int bitLen = start % 8 == 0 ? byteLen * 8 : (byteLen - 1) * 8 + start;
        ByteArrayWithOffset rtqx_data = new ByteArrayWithOffset(encoded, bitLen);

        return rtqx_data;
    }

    public int getCoefficientsC00() {
        return coefficientsC00;
    }

    public int getCoefficientsC01() {
        return coefficientsC01;
    }

    public int getCoefficientsC10() {
        return coefficientsC10;
    }

    public int getCoefficientsC11() {
        return coefficientsC11;
    }

    public int getScaleMask() {
        return scaleMask;
    }

    public int getStecQualityIndicator() {
        return stecQualityIndicator;
    }

    public int getType() {
        return type;
    }

    public void setCoefficientsC00(int coefficientsC00) {
        this.coefficientsC00 = coefficientsC00;
    }

    public void setCoefficientsC01(int coefficientsC01) {
        this.coefficientsC01 = coefficientsC01;
    }

    public void setCoefficientsC10(int coefficientsC10) {
        this.coefficientsC10 = coefficientsC10;
    }

    public void setCoefficientsC11(int coefficientsC11) {
        this.coefficientsC11 = coefficientsC11;
    }

    public void setScaleMask(int scaleMask) {
        this.scaleMask = scaleMask;
    }

    public void setStecQualityIndicator(int stecQualityIndicator) {
        this.stecQualityIndicator = stecQualityIndicator;
    }

    public void setType(int type) {
        this.type = type;
    }

    
    
}
