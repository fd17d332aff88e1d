/*
 * Holds a list of phase-bias SGI messages in one object. The message ID is reported as 0 and
 * setMessageId discards its argument; decode reads nothing and encode returns null, so the list
 * passes through only by its accessors.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.ssr.RtcmPhaseBiasSgi;

import java.util.List;

public class RtcmCombinePhaseBiasSgi extends RtcmBase3X {

    private List<RtcmPhaseBiasSgi> rtcmPhaseBiasSgiList;
    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public void setMessageId(int messageId) {

    }

    public List<RtcmPhaseBiasSgi> getRtcmPhaseBiasSgiList() {
        return rtcmPhaseBiasSgiList;
    }

    public void setRtcmPhaseBiasSgiList(List<RtcmPhaseBiasSgi> rtcmPhaseBiasSgiList) {
        this.rtcmPhaseBiasSgiList = rtcmPhaseBiasSgiList;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {

    }

    @Override
    public ByteArrayWithOffset encode() {
        return null;
    }
}
