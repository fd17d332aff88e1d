/*
 * Groups a list of RtcmStecCorrection objects under one RtcmBase3X object. The setter stores the
 * list reference it is given, and the getter hands back that same reference.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.util.List;

/**
 * Multiple Stec Correction Message
 */
public class RtcmCombineStecMessage extends RtcmBase3X {
    /**
     * No message id is kept: this returns 0 and setMessageId ignores what it receives.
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

    public List<RtcmStecCorrection> getStecCorrectionList() {
        return stecCorrectionList;
    }

    public void setStecCorrectionList(List<RtcmStecCorrection> stecCorrectionList) {
        this.stecCorrectionList = stecCorrectionList;
    }

    /**
     * Stays null until the setter is called.
     */
    private List<RtcmStecCorrection> stecCorrectionList;

}
