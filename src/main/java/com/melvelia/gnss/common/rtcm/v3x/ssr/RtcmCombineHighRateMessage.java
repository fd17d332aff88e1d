/*
 * Groups a list of RtcmHighRateCorrectionMessage objects under one RtcmBase3X object. The list
 * reference passed to the setter is stored as is, and the getter returns that same reference, so
 * callers share it.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.util.List;

public class RtcmCombineHighRateMessage extends RtcmBase3X {
    /**
     * The class has no id field: getMessageId returns 0 and setMessageId ignores its argument.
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

    public List<RtcmHighRateCorrectionMessage> getSsrRtcmHighRateCorrectionMessageList() {
        return ssrRtcmHighRateCorrectionMessageList;
    }

    public void setSsrRtcmHighRateCorrectionMessageList(List<RtcmHighRateCorrectionMessage> ssrRtcmHighRateCorrectionMessageList) {
        this.ssrRtcmHighRateCorrectionMessageList = ssrRtcmHighRateCorrectionMessageList;
    }

    /**
     * Stays null until the setter is called.
     */
    private List<RtcmHighRateCorrectionMessage> ssrRtcmHighRateCorrectionMessageList;


}
