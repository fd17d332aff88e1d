package com.melvelia.gnss.common.rtcm.v2x;

import com.melvelia.gnss.common.rtcm.RtcmBase2X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm23Field;

/**
 * A message whose type has no class in META-INF/rtcm23.properties. Its body is kept as the raw
 * 24-bit data words, so encoding it gives back the words it was decoded from.
 */
public class UnknownMessageType extends RtcmBase2X {
    private static final long serialVersionUID = 1L;

    @Rtcm23Field(index = 1, length = 24)
    public int[] dataWords;

    public UnknownMessageType() {
    }

    public int[] getDataWords() {
        return dataWords;
    }

    public void setDataWords(int[] dataWords) {
        this.dataWords = dataWords;
    }
}
