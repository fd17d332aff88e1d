/*
 * Reads and writes an ionosphere coefficient block: an 8-bit height, a 4-bit degree and a 4-bit
 * order, then an optional 42-bit group of three grid values, then one RTQXDegreeVtecData pair for
 * each (degree, order) term. The optional group is present only when vtecIndicator is positive.
 * vtecIndicator itself is never read from the stream, so a caller must set it before decode to
 * match the data. decode works out the number of pairs with getNumber, and encode writes whatever
 * degreeDataList holds.
 */
package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTQXDegreeVtec extends RTQX{
    private static final long serialVersionUID = 1L;


    /**
     * Counts terms (i, j) with i from 0 to degrees and j from 0 to min(i, orders). For degrees 2
     * and orders 1 this gives 1 + 2 + 2 = 5, the number of coefficient pairs decode reads.
     */
    private static int getNumber(int sphericHarmonicDegrees, int sphericHarmonicOrders) {
        int num = 0;
        for(int i = 0; i <= sphericHarmonicDegrees; i++) {
            for(int j = 0; j <= Math.min(i, sphericHarmonicOrders);j++) {
                num++;
            }
        }
        return num;
    }

    //电离层壳层的高度
    @RTQXField("DF110")
    private int ionosphereHeight;
    //球谐的阶
    @RTQXField("DF111")
    private int sphericHarmonicDegrees;
    //球谐的度
    @RTQXField("DF112")
    private int sphericHarmonicOrders;

    //球面直角三角形的长直角边（以斜边地心角为角度单位）,当前电离层格网的尺寸
    private int halfAngleOfSCH;

    //球面三角形最小格网点的纬度，当前电离层格网左下角格网点的纬度
    private int latitudeOfPole;


    //球面三角形最小格网点的经度，当前电离层格网左下角格网点的经度
    private int longtitudeOfPole;

    /**
     * Chooses whether the 13-, 14- and 15-bit grid fields are present. It is not part of the
     * encoded bits, so decode, encode and bitSize all depend on it being set beforehand and kept
     * the same.
     */
    private int vtecIndicator;

    private List<RTQXDegreeVtecData> degreeDataList;


    /**
     * Adds 32 bits per coefficient entry, 16 fixed bits, and 42 more when vtecIndicator is
     * positive. For example, 5 entries with the group gives 160 + 16 + 42 = 218 bits, which encode
     * stores in 28 bytes.
     */
    public int bitSize() {
        int size = 0;
        for(RTQXDegreeVtecData e : degreeDataList)
        {
            size += e.bitSize();
        }
        size += 8 + 4 + 4;
        if(vtecIndicator > 0) {
            size += 13 + 14 + 15;
        }
        return size;
    }

    @Override
    public void decode(ByteArrayWithOffset data) {
        ionosphereHeight = BitUtil.read_uint(data, 8);
        sphericHarmonicDegrees = BitUtil.read_uint(data, 4);
        sphericHarmonicOrders = BitUtil.read_uint(data, 4);
        // Uses the vtecIndicator set before decode. If it differs from the one used to encode,
        // every later coefficient is read from the wrong bit position.
        if(vtecIndicator > 0) {
            halfAngleOfSCH = BitUtil.read_uint(data, 13);
            latitudeOfPole = BitUtil.read_uint(data, 14);
            longtitudeOfPole = BitUtil.read_uint(data, 15);
        }
       degreeDataList = new ArrayList<>();  //格网电离层的球谐
        // getNumber is never zero, since degree 0 still yields one term, so at least one pair is
        // always read.
        for(int i = 0; i < getNumber(sphericHarmonicDegrees, sphericHarmonicOrders); i++) {
            RTQXDegreeVtecData e = new RTQXDegreeVtecData();
            e.decode(data);
            degreeDataList.add(e);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        int bitSize = bitSize();
        int byteLen = bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1);
        ByteBuffer data = ByteBuffer.allocate(byteLen);
        //长度为2字节
        int offset = BitUtil.write_uint(data, ionosphereHeight, 0, 8);
        offset = BitUtil.write_uint(data, sphericHarmonicDegrees, offset, 4);
        offset = BitUtil.write_uint(data, sphericHarmonicOrders, offset, 4);
        if(vtecIndicator > 0) {
            offset = BitUtil.write_uint(data, halfAngleOfSCH, offset, 13);
            offset = BitUtil.write_uint(data, latitudeOfPole, offset, 14);
            offset = BitUtil.write_uint(data, longtitudeOfPole, offset, 15);
        }

        // Writes every entry in the list, but decode reads back only getNumber(degrees, orders)
        // entries, so the list size must match that count for a round trip.
        for(RTQXDegreeVtecData e : degreeDataList) {
            ByteArrayWithOffset o = e.encode();
            offset = BitUtil.copyBytes(data, o.array, offset, o.offset);
        }

        byte[] resultData = data.array();
        int resultBitLen = offset % 8 == 0 ? data.array().length * 8 : (data.array().length - 1) * 8 + offset;
        return new ByteArrayWithOffset(resultData, resultBitLen);
    }

    public List<RTQXDegreeVtecData> getDegreeDataList() {
        return degreeDataList;
    }

    public int getHalfAngleOfSCH() {
        return halfAngleOfSCH;
    }

    public int getIonosphereHeight() {
        return ionosphereHeight;
    }

    public int getLatitudeOfPole() {
        return latitudeOfPole;
    }

    public int getLongtitudeOfPole() {
        return longtitudeOfPole;
    }

    public int getSphericHarmonicDegrees() {
        return sphericHarmonicDegrees;
    }

    public int getSphericHarmonicOrders() {
        return sphericHarmonicOrders;
    }

    public int getVtecIndicator() {
        return vtecIndicator;
    }

    public void setDegreeDataList(List<RTQXDegreeVtecData> degreeDataList) {
        this.degreeDataList = degreeDataList;
    }

    public void setHalfAngleOfSCH(int halfAngleOfSCH) {
        this.halfAngleOfSCH = halfAngleOfSCH;
    }

    public void setIonosphereHeight(int ionosphereHeight) {
        this.ionosphereHeight = ionosphereHeight;
    }

    public void setLatitudeOfPole(int latitudeOfPole) {
        this.latitudeOfPole = latitudeOfPole;
    }

    public void setLongtitudeOfPole(int longtitudeOfPole) {
        this.longtitudeOfPole = longtitudeOfPole;
    }

    public void setSphericHarmonicDegrees(int sphericHarmonicDegrees) {
        this.sphericHarmonicDegrees = sphericHarmonicDegrees;
    }

    public void setSphericHarmonicOrders(int sphericHarmonicOrders) {
        this.sphericHarmonicOrders = sphericHarmonicOrders;
    }

    public void setVtecIndicator(int vtecIndicator) {
        this.vtecIndicator = vtecIndicator;
    }
}
