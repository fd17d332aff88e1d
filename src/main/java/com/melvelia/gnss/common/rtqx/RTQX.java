package com.melvelia.gnss.common.rtqx;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.RtqxUtil;

import java.io.Serializable;

/**
 * Base of the RTQX frame and its messages. Fields are read and written MSB first with BitUtil, and
 * ByteArrayWithOffset.offset counts bits. Messages whose element count is not on the wire take it
 * from the mask message set with setRtqxMask.
 */
public abstract class RTQX implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The mask in force when this message is decoded; not part of the message itself.
     */
    private transient RTQXMask rtqxMask;

    public abstract void decode(ByteArrayWithOffset src);

    public abstract ByteArrayWithOffset encode();

    /**
     * Counts the set bits among the lowest maxLen bits; mask 1011 with maxLen 4 gives 3.
     */
    public int getMaskLength(long mask, int maxLen) {
        int sum = 0;
        for (int i = 0; i < maxLen; i++) {
            if ((mask >>> i & 1L) != 0) {
                sum++;
            }
        }
        return sum;
    }

    public int getMaskLength(int mask, int maxLen) {
        return getMaskLength(mask & 0xFFFFFFFFL, maxLen);
    }

    /**
     * Counts the true entries among the first maxLen; a null mask counts none.
     */
    public int getMaskLength(boolean[] mask, int maxLen) {
        int sum = 0;
        for (int i = 0; mask != null && i < maxLen && i < mask.length; i++) {
            if (mask[i]) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * The number of elements that the mask set with setRtqxMask gives for these mask types.
     */
    protected int getNumofElements(RtqxMaskType[] masks) {
        return RtqxUtil.getNumofElements(rtqxMask, masks);
    }

    public RTQXMask getRtqxMask() {
        return rtqxMask;
    }

    public void setRtqxMask(RTQXMask rtqxMask) {
        this.rtqxMask = rtqxMask;
    }
}
