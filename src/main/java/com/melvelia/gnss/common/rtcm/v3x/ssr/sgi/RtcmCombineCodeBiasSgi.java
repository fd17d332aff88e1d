/*
 * Holds a list of code-bias SGI messages in one object. The message ID is reported as 0 and
 * setMessageId discards its argument; decode reads nothing and encode returns null, so the list
 * passes through only by its accessors.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.ssr.RtcmCodeBiasSgi;

import java.util.List;

public class RtcmCombineCodeBiasSgi extends RtcmBase3X {

    private List<RtcmCodeBiasSgi> rtcmCodeBiasSgiList;
    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public void setMessageId(int messageId) {

    }

    public List<RtcmCodeBiasSgi> getRtcmCodeBiasSgiList() {
        return rtcmCodeBiasSgiList;
    }

    public void setRtcmCodeBiasSgiList(List<RtcmCodeBiasSgi> rtcmCodeBiasSgiList) {
        this.rtcmCodeBiasSgiList = rtcmCodeBiasSgiList;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {

    }

    @Override
    public ByteArrayWithOffset encode() {
        return null;
    }
}
