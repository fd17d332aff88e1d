package com.melvelia.gnss.common.rtcm.qx;

import com.melvelia.gnss.common.rtcm.RtcmBase3X;

/**
 * Base of the proprietary RTCM 3 messages sent under message number 4068. Each subclass reads and
 * writes the 12-bit message number (DF002) first, then its own sub type and body.
 */
public abstract class RTCM4068 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    /** DF002 */
    protected int messageId = 4068;

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
