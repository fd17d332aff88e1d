/*
 * Holds a single annotated long array, xyz, declared at index 1 with length 32, scale 0.01 and
 * unit m; under that scale a raw 123456 would read as 1234.56 m.
 */
package com.melvelia.gnss.common.rtcm.v2x;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23NumbericField;

public class MessageType3 extends RtcmBase2X {
    private static final long serialVersionUID = 1L;

    @Rtcm23Field(index = 1, length=32)
    @Rtcm23NumbericField(scale = 0.01,unit = "m")
    public long[] xyz;

    public MessageType3() {
    }

    public long[] getXyz() {
        return xyz;
    }

    public void setXyz(long[] xyz) {
        this.xyz = xyz;
    }
}
