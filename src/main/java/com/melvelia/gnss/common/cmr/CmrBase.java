/*
 * Shared frame for the message classes: decode reads four 8-bit header fields, lets the subclass's
 * decodeBody read the body from the same bit cursor, then reads the checksum and end byte. toBytes
 * works the other way: it fixes the header values, calls the subclass's encode (which sets
 * bodyLength), and wraps the returned body with header, checksum and end byte.
 */
package com.melvelia.gnss.common.cmr;

import com.melvelia.gnss.common.ByteArrayWithOffset;
import com.melvelia.gnss.common.util.BytesUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

public abstract class CmrBase implements Serializable {
    private static final long serialVersionUID = 1L;
    protected int bodyLength;
    protected int checksum;
    protected byte etx;
    protected int messageId;
    protected int stationId;
    protected byte status;
    protected byte stx;
    protected byte type;
    protected int version;

    /**
     * Each byte becomes eight zero-padded bits and a space; masking with 0xFF keeps negative bytes
     * to eight digits, e.g. -1 gives "11111111 " and 5 gives "00000101 ".
     */
    public static String toBinaryString(byte[] bs) {
        StringBuilder sb = new StringBuilder(200);
        for (byte b : bs) {
            sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
            sb.append(" ");
        }
        return sb.toString();
    }


    /**
     * Read order must match the wire order, and decodeBody runs between the length byte and the
     * checksum, so a subclass that reads the wrong number of bits shifts both trailing bytes.
     */
    public void decode(ByteArrayWithOffset in) {
        this.stx = (byte) BytesUtil.read_uint(in, 8);
        this.status = (byte) BytesUtil.read_uint(in, 8);
        this.type = (byte) BytesUtil.read_uint(in, 8);
        this.bodyLength = BytesUtil.read_uint(in, 8);
        this.decodeBody(in);
        // The cast keeps only the low byte with its sign, so a read of 200 is stored as -56.
        this.checksum = (byte) BytesUtil.read_uint(in, 8);
        this.etx = (byte) BytesUtil.read_uint(in, 8);

    }

    protected abstract void decodeBody(ByteArrayWithOffset in);

    public abstract byte[] encode();

    public int getBodyLength() {
        return this.bodyLength;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public byte getEtx() {
        return this.etx;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public int getStationId() {
        return this.stationId;
    }

    public byte getStatus() {
        return this.status;
    }

    public byte getStx() {
        return this.stx;
    }

    public byte getType() {
        return this.type;
    }

    public int getVersion() {
        return this.version;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setEtx(byte etx) {
        this.etx = etx;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setStx(byte stx) {
        this.stx = stx;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] toBytes() {
        // Overwritten on every call, so header values set by decode or the setters are replaced.
        this.stx = 2;
        this.status = 0;
        this.type = -109;
        this.etx = 3;
        // encode must run before the allocation because subclasses set bodyLength inside it.
        byte[] bodyBytes = this.encode();

        // Four header bytes plus checksum and end byte; a 25-byte body gives 31.
        ByteBuffer buf = ByteBuffer.allocate(this.bodyLength + 6);
        int offset = 0;
        offset = BytesUtil.write_uint(buf, this.stx, offset, 8);
        offset = BytesUtil.write_uint(buf, this.status, offset, 8);
        offset = BytesUtil.write_uint(buf, this.type, offset, 8);
        offset = BytesUtil.write_uint(buf, this.bodyLength, offset, 8);
        buf.put(bodyBytes);
        // checksum is accumulated as a wrapping byte sum
        byte checksum = 0;
        // Starting at length - 3, the last body byte, and stopping before index 0 sums status,
        // type, length and body; for a 31-byte frame that is indices 28 down to 1.
        for (int index = buf.array().length - 3; index > 0; index--) {
            checksum += buf.array()[index];
        }
        this.checksum = checksum;
        offset = BytesUtil.write_uint(buf, checksum, 0, 8);
        BytesUtil.write_uint(buf, this.etx, offset, 8);
        return buf.array();
    }

    @Override
    public String toString() {
        return String.format("[CMR %d], version : %d, stationID : %d", messageId, version, stationId);
    }
}
