/*
 * Reads a 48-bit header of flags, epoch time, motion state and antenna type, in the same widths
 * and order as the start of CmrType1's body.
 */
package com.melvelia.gnss.common.cmr;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BytesUtil;

public class CmrType2 extends CmrBase {

    private int antennaType;
    private char[] cogoCode;
    private int epochTime;
    private int l2Enable;
    private char[] longStationId;
    private int lowBatteryFlag;
    private int lowMemoryFlag;
    private int motionState;
    private int recordLength;
    private int reserved;
    private int reserved1;
    private int reserved2;
    private char[] shortStationId;

    /**
     * Widths 3+5+3+1+1+1+1+1+18+2+4+8 sum to 48 bits, six bytes, after which CmrBase.decode reads
     * the checksum.
     */
    @Override
    public void decodeBody(ByteArrayWithOffset in) {
        this.version = BytesUtil.read_uint(in, 3);
        this.stationId = BytesUtil.read_uint(in, 5);
        this.messageId = BytesUtil.read_uint(in, 3);
        this.lowBatteryFlag = BytesUtil.read_uint(in, 1);
        this.lowMemoryFlag = BytesUtil.read_uint(in, 1);
        this.reserved = BytesUtil.read_uint(in, 1);
        this.l2Enable = BytesUtil.read_uint(in, 1);
        this.reserved1 = BytesUtil.read_uint(in, 1);
        this.epochTime = BytesUtil.read_uint(in, 18);
        this.motionState = BytesUtil.read_uint(in, 2);
        this.reserved2 = BytesUtil.read_uint(in, 4);
        this.antennaType = BytesUtil.read_uint(in, 8);
    }

    @Override
    public byte[] encode() {
        return null;
    }
}
