/*
 * Models a fixed-size message of receiver flags, epoch time, antenna type and an ECEF position,
 * each axis paired with a 14-bit value. decodeBody and encode walk the same 200-bit layout in the
 * same order, so the body is always 25 bytes, and any change to one has to be made to the other.
 */
package com.melvelia.gnss.common.cmr;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BytesUtil;

import java.nio.ByteBuffer;

public class CmrType1 extends CmrBase {

    /**
     * Fourteen bits on the wire, read signed.
     */
    private int antennaHeight;
    private int antennaType;
    private int eastOffset;
    /**
     * Held as long because a 34-bit field does not fit in an int.
     */
    private long ecefX;
    private long ecefY;
    private long ecefZ;
    /**
     * Eighteen bits, so 0 to 262143.
     */
    private int epochTime;
    private int l2Enable;
    private int lowBatteryFlag;
    private int lowMemoryFlag;
    /**
     * Two bits, so 0 to 3.
     */
    private int motionState;
    private int northOffset;
    /**
     * Four bits, so 0 to 15.
     */
    private int positionCoordinateAccuracy;
    private int reserved;
    private int reserved1;
    private int reserved2;
    private int reserved3;

    /**
     * Widths sum to 200 bits: 48 up to antennaType, three 34+14 pairs for the coordinates and
     * their paired fields, and 4+4 at the end. Each coordinate is interleaved with a 14-bit field,
     * so the reads must keep this order.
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
        // Read signed into a long, since 34 bits exceed the 32 an int holds.
        this.ecefX = BytesUtil.read_int_L(in, 34);
        this.antennaHeight = BytesUtil.read_int(in, 14);
        this.ecefY = BytesUtil.read_int_L(in, 34);
        this.eastOffset = BytesUtil.read_int(in, 14);
        this.ecefZ = BytesUtil.read_int_L(in, 34);
        this.northOffset = BytesUtil.read_int(in, 14);

        // The last eight of the 200 bits; after them the cursor sits where CmrBase.decode expects
        // the checksum.
        this.positionCoordinateAccuracy = BytesUtil.read_uint(in, 4);
        this.reserved3 = BytesUtil.read_uint(in, 4);
    }

    /**
     * Sets bodyLength before allocating, which CmrBase.toBytes needs to build its 31-byte frame.
     */
    @Override
    public byte[] encode() {
        // 200 bits / 8 = 25 bytes.
        this.bodyLength = 25;

        ByteBuffer buf = ByteBuffer.allocate(this.bodyLength);
        int offset = 0;
        offset = BytesUtil.write_uint(buf, this.version, offset, 3);
        offset = BytesUtil.write_uint(buf, this.stationId, offset, 5);
        offset = BytesUtil.write_uint(buf, this.messageId, offset, 3);

        offset = BytesUtil.write_uint(buf, this.lowBatteryFlag, offset, 1);
        offset = BytesUtil.write_uint(buf, this.lowMemoryFlag, offset, 1);
        offset = BytesUtil.write_uint(buf, this.reserved, offset, 1);
        offset = BytesUtil.write_uint(buf, this.l2Enable, offset, 1);
        offset = BytesUtil.write_uint(buf, this.reserved1, offset, 1);
        offset = BytesUtil.write_uint(buf, this.epochTime, offset, 18);
        offset = BytesUtil.write_uint(buf, this.motionState, offset, 2);
        offset = BytesUtil.write_uint(buf, this.reserved2, offset, 4);
        offset = BytesUtil.write_uint(buf, this.antennaType, offset, 8);
        // Uses the long variant because a 34-bit field needs more than an int.
        offset = BytesUtil.write_uint_L(buf, this.ecefX, offset, 34);
        offset = BytesUtil.write_uint(buf, this.antennaHeight, offset, 14);
        offset = BytesUtil.write_uint_L(buf, this.ecefY, offset, 34);
        offset = BytesUtil.write_uint(buf, this.eastOffset, offset, 14);
        offset = BytesUtil.write_uint_L(buf, this.ecefZ, offset, 34);
        offset = BytesUtil.write_uint(buf, this.northOffset, offset, 14);

        offset = BytesUtil.write_uint(buf, this.positionCoordinateAccuracy, offset, 4);
        BytesUtil.write_uint(buf, this.reserved3, offset, 4);
        return buf.array();

    }

    public int getAntennaHeight() {
        return this.antennaHeight;
    }

    public int getAntennaType() {
        return this.antennaType;
    }

    public int getEastOffset() {
        return this.eastOffset;
    }

    public long getEcefX() {
        return this.ecefX;
    }

    public long getEcefY() {
        return this.ecefY;
    }

    public long getEcefZ() {
        return this.ecefZ;
    }

    public int getEpochTime() {
        return this.epochTime;
    }

    public int getL2Enable() {
        return this.l2Enable;
    }

    public int getLowBatteryFlag() {
        return this.lowBatteryFlag;
    }

    public int getLowMemoryFlag() {
        return this.lowMemoryFlag;
    }

    public int getMotionState() {
        return this.motionState;
    }

    public int getNorthOffset() {
        return this.northOffset;
    }

    public int getPositionCoordinateAccuracy() {
        return this.positionCoordinateAccuracy;
    }

    public int getReserved() {
        return this.reserved;
    }

    public int getReserved1() {
        return this.reserved1;
    }

    public int getReserved2() {
        return this.reserved2;
    }

    public int getReserved3() {
        return this.reserved3;
    }

    public void setAntennaHeight(int antennaHeight) {
        this.antennaHeight = antennaHeight;
    }

    public void setAntennaType(int antennaType) {
        this.antennaType = antennaType;
    }

    public void setEastOffset(int eastOffset) {
        this.eastOffset = eastOffset;
    }

    /**
     * encode gives this value a 34-bit field.
     */
    public void setEcefX(long ecefX) {
        this.ecefX = ecefX;
    }

    public void setEcefY(long ecefY) {
        this.ecefY = ecefY;
    }

    public void setEcefZ(long ecefZ) {
        this.ecefZ = ecefZ;
    }

    /**
     * encode gives this value an 18-bit field.
     */
    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public void setL2Enable(int l2Enable) {
        this.l2Enable = l2Enable;
    }

    public void setLowBatteryFlag(int lowBatteryFlag) {
        this.lowBatteryFlag = lowBatteryFlag;
    }

    public void setLowMemoryFlag(int lowMemoryFlag) {
        this.lowMemoryFlag = lowMemoryFlag;
    }

    public void setMotionState(int motionState) {
        this.motionState = motionState;
    }

    public void setNorthOffset(int northOffset) {
        this.northOffset = northOffset;
    }

    public void setPositionCoordinateAccuracy(int positionCoordinateAccuracy) {
        this.positionCoordinateAccuracy = positionCoordinateAccuracy;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setReserved1(int reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(int reserved2) {
        this.reserved2 = reserved2;
    }

    public void setReserved3(int reserved3) {
        this.reserved3 = reserved3;
    }
}
