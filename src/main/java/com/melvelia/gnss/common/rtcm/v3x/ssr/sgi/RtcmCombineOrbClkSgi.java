/*
 * Groups a list of orbit and clock SGI messages in one object. It reports message ID 0 and ignores
 * setMessageId; decode reads nothing and encode returns null, so the list is reached only by its
 * accessors.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.util.List;

public class RtcmCombineOrbClkSgi extends RtcmBase3X {
    private List<RtcmOrbClkSgi> rtcmOrbClkSgi;
    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public void setMessageId(int messageId) {

    }

    public List<RtcmOrbClkSgi> getRtcmOrbClkSgi() {
        return rtcmOrbClkSgi;
    }

    public void setRtcmOrbClkSgi(List<RtcmOrbClkSgi> rtcmOrbClkSgi) {
        this.rtcmOrbClkSgi = rtcmOrbClkSgi;
    }

    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {

    }

    @Override
    public ByteArrayWithOffset encode() {
        return null;
    }
}
