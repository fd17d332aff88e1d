/*
 * Holds one coefficient entry of two 20-bit fields, read and written in cos-then-sin order, as
 * repeated inside the VTEC degree block.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

public class RTCMVtecDegreeData extends RtcmBase3X {
    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF970")
    private int coefficentOfCos;
    
    @Rtcm3XField("DF971")
    private int coefficentOfSin;
    public RTCMVtecDegreeData() {
       
    }

    public int bitSize() {
        // Fixed at 40 bits, which is exactly 5 bytes, so the enclosing block can add this per
        // entry without encoding it.
        return 20+20;
    }

    @Override
    public void decode(ByteArrayWithOffset src) {
        // Both fields go through read_int and write_int, unlike the enclosing block's header
        // fields. They must stay in this order to match encode.
        this.coefficentOfCos=Rtcm.read_int(src,20);
        this.coefficentOfSin=Rtcm.read_int(src,20);
    }

    @Override
    public ByteArrayWithOffset encode() {
        ByteBuffer bytedata = ByteBuffer.allocate(this.bitSize()/8 + (this.bitSize()%8 == 0 ? 0:1));
        int offset = 0;
        offset = Rtcm.write_int(bytedata, this.coefficentOfCos, offset,20);
        offset = Rtcm.write_int(bytedata, this.coefficentOfSin, offset,20);
        
        // With 40 bits the offset ends on a byte boundary, so this branch is always taken and the
        // returned length is 5 * 8 = 40 bits.
        if(offset%8 == 0){
            return new ByteArrayWithOffset(bytedata.array(),bytedata.array().length*8);
        }
        else{
            return new ByteArrayWithOffset(bytedata.array(),((bytedata.array().length-1)*8+offset));
        }
    }

    public int getCoefficentOfCos() {
        return coefficentOfCos;
    }

    public int getCoefficentOfSin() {
        return coefficentOfSin;
    }

    @Override
    public int getMessageId() {
        // The entry has no message number, so the getter gives 0 and the setter ignores its
        // argument.
        return 0;
    }

    public void setCoefficentOfCos(int coefficentOfCos) {
        this.coefficentOfCos = coefficentOfCos;
    }

    public void setCoefficentOfSin(int coefficentOfSin) {
        this.coefficentOfSin = coefficentOfSin;
    }

    @Override
    public void setMessageId(int messageId) {
       
    }



}
