/*
 * Represents one 12-bit satellite entry of the grid integrity message: a 3-bit system, a 6-bit ID
 * and a 3-bit flag. It is read from the enclosing message's shared bit position and encoded into
 * its own small buffer for the parent to copy in.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * Satellite entry of a grid SGI message.
 * 
 * 格网(SGI)消息中的单颗卫星数据
 * 
 */
public class RtcmSatelliteGridSgi extends RtcmBase3X {
    private static final long serialVersionUID = 1L;
    /**
     * DF969 Satellite System 3
     */
    @Rtcm3XField("DF969")
    private int satSystem;
    /**
     * DF068 Satellite ID 6
     */
    @Rtcm3XField("DF068")
    private int satelliteId;
    /**
     * DF965 Satellite Integrity Flag 3
     */
    @Rtcm3XField("DF965")
    private int satIntegrityFlag;

    public int bitSize() {
        // Fixed at 12 bits whatever the field values; the parent's bitSize adds this once per
        // entry.
        return 3 + 6 + 3 ;
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset data) {
        // Reads continue from the position left by the header or the previous entry, so the three
        // reads must stay in this order.
        this.satSystem = Rtcm.read_uint(data, 3);
        this.satelliteId = Rtcm.read_uint(data, 6);
        this.satIntegrityFlag = Rtcm.read_bit(data, 3);
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int total = this.bitSize();
        // 12 bits round up to a 2-byte buffer, leaving 4 spare bits.
        ByteBuffer buffer = ByteBuffer.allocate(total / 8 + (total % 8 == 0 ? 0 : 1));
        int offset = Rtcm.write_uint(buffer, this.satSystem, 0, 3);
        offset = Rtcm.write_uint(buffer, this.satelliteId, offset, 6);
        offset = Rtcm.write_bit(buffer, this.satIntegrityFlag, offset, 3);
        return new Rtcm.ByteArrayWithOffset(buffer.array(), offset % 8 == 0 ? buffer.array().length * 8
                : (buffer.array().length - 1) * 8 + offset);
    }

    @Override
    public int getMessageId() {
        // An entry has no message number of its own; 0 is returned and setMessageId stores
        // nothing.
        return 0;
    }

    public int getSatIntegrityFlag() {
        return satIntegrityFlag;
    }

    public int getSatSystem() {
        return satSystem;
    }

    public int getSatelliteId() {
        return satelliteId;
    }

    @Override
    public void setMessageId(int messageId) {
    }

    public void setSatIntegrityFlag(int satIntegrityFlag) {
        this.satIntegrityFlag = satIntegrityFlag;
    }

    public void setSatSystem(int satSystem) {
        this.satSystem = satSystem;
    }

    public void setSatelliteId(int satelliteId) {
        this.satelliteId = satelliteId;
    }

}
