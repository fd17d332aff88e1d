/*
 * Decodes and encodes a bit-packed block with a 12-bit ionosphere height, 8-bit order and degree
 * counts, and a list of cosine/sine coefficient entries handled by RTCMVtecDegreeData. decode
 * reads the three header fields first. It then derives the entry count from them through getNumber
 * and reads that many entries from the same source. encode sizes its buffer from bitSize, writes
 * the header in the same order, and appends each entry's encoded bits.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTCMVtecDegree extends RtcmBase3X {
    private static final long serialVersionUID = 1L;
    @Rtcm3XField("DF977")
    private int ionosphereHeight;
    @Rtcm3XField("DF973")
    private int sphericHarmonicOrders;
    @Rtcm3XField("DF972")
    private int sphericHarmonicDegrees;
    private  List<RTCMVtecDegreeData> rtcmVtecDegreeDataList;
    public RTCMVtecDegree() {
       
    }


    // Number of (degree, order) coefficient pairs for degree n limited to order m
    private int getNumber(int n,int m) {
        // Counts pairs (i, j) with 0 ≤ i ≤ n and 0 ≤ j ≤ min(i, m). For n = 2 and m = 1 that is 1
        // + 2 + 2 = 5. When m ≥ n it reduces to (n+1)(n+2)/2.
        int number=0;
        for(int i=0;i<=n;i++) {
            for(int j=0;j<=Math.min(i, m);j++) {
                number++;
            }
        }
        return number;
   }

    public int bitSize() {
        int bitsize=0;
        // The entry list must already be set, by decode or by the setter, before this method or
        // encode runs.
        for(RTCMVtecDegreeData rtcmVtecDegreeData:rtcmVtecDegreeDataList) {
            bitsize+=rtcmVtecDegreeData.bitSize();
        }
        // The header takes 28 bits (12 + 8 + 8), and each entry adds 40 bits, so five entries give
        // 228 bits.
        bitsize+=12+8+8;
        
        
        return bitsize;
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        
        this.ionosphereHeight=Rtcm.read_uint(src, 12);
        this.sphericHarmonicOrders=Rtcm.read_uint(src, 8);
        this.sphericHarmonicDegrees=Rtcm.read_uint(src, 8);
        rtcmVtecDegreeDataList=new ArrayList<>();
        // Degrees are passed as n and orders as m, so the count follows the header fields read
        // just above. Changing their order or widths shifts every entry that follows.
        for(int i=0;i<this.getNumber(sphericHarmonicDegrees, sphericHarmonicOrders);i++) {
            RTCMVtecDegreeData rtcmVtecDegreeData=new RTCMVtecDegreeData();
            rtcmVtecDegreeData.decode(src);
            rtcmVtecDegreeDataList.add(rtcmVtecDegreeData);
        }
    }

    @Override
    public ByteArrayWithOffset encode() {
        // Rounds the bit count up to whole bytes, so 228 bits need 29 bytes.
        ByteBuffer bytedata = ByteBuffer.allocate(this.bitSize()/8 + (this.bitSize()%8 == 0 ? 0:1));
        int offset = 0;
        offset = Rtcm.write_uint(bytedata, this.ionosphereHeight, offset,12);
        offset = Rtcm.write_uint(bytedata, this.sphericHarmonicOrders, offset,8);
        offset = Rtcm.write_uint(bytedata, this.sphericHarmonicDegrees, offset,8);
        // The number of entries written is the list size, not getNumber. decode reads back only
        // getNumber(degrees, orders) entries, so the list must match that count.
        for(RTCMVtecDegreeData rtcmVtecDegreeData:rtcmVtecDegreeDataList) {
            ByteArrayWithOffset bytedata2 = rtcmVtecDegreeData.encode();
            offset=Rtcm.copyBytes(bytedata, bytedata2.array, offset, bytedata2.offset);
        }
        if(offset%8 == 0){
            return new ByteArrayWithOffset(bytedata.array(),bytedata.array().length*8);
        }
        else{
            return new ByteArrayWithOffset(bytedata.array(),((bytedata.array().length-1)*8+offset));
        }
    }

    public int getIonosphereHeight() {
        return ionosphereHeight;
    }


    @Override
    public int getMessageId() {
        // This block reads and writes no message number, so the getter reports 0 and setMessageId
        // stores nothing.
        return 0;
    }

    public List<RTCMVtecDegreeData> getRtcmVtecDegreeDataList() {
        return rtcmVtecDegreeDataList;
    }

    public int getSphericHarmonicDegrees() {
        return sphericHarmonicDegrees;
    }

    public int getSphericHarmonicOrders() {
        return sphericHarmonicOrders;
    }

    public void setIonosphereHeight(int ionosphereHeight) {
        this.ionosphereHeight = ionosphereHeight;
    }



    @Override
    public void setMessageId(int messageId) {
       
    }

    public void setRtcmVtecDegreeDataList(List<RTCMVtecDegreeData> rtcmVtecDegreeDataList) {
        this.rtcmVtecDegreeDataList = rtcmVtecDegreeDataList;
    }

    public void setSphericHarmonicDegrees(int sphericHarmonicDegrees) {
        this.sphericHarmonicDegrees = sphericHarmonicDegrees;
    }

    public void setSphericHarmonicOrders(int sphericHarmonicOrders) {
        this.sphericHarmonicOrders = sphericHarmonicOrders;
    }



}
