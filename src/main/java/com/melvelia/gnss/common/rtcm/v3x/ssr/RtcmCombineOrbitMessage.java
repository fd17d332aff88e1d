/*
 * Groups a list of RtcmOrbitCorrection objects under one RtcmBase3X object. The setter stores the
 * reference it receives, and the getter returns that same list.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.util.List;

public class RtcmCombineOrbitMessage extends RtcmBase3X {
    /**
     * No id is stored: this returns 0 and setMessageId drops its argument.
     */
    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public void setMessageId(int messageId) {
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset src) {

    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        return null;
    }

    public List<RtcmOrbitCorrection> getOrbitCorrectionList() {
        return orbitCorrectionList;
    }

    public void setOrbitCorrectionList(List<RtcmOrbitCorrection> orbitCorrectionList) {
        this.orbitCorrectionList = orbitCorrectionList;
    }

    /**
     * Stays null until the setter is called.
     */
    private List<RtcmOrbitCorrection> orbitCorrectionList;
}
