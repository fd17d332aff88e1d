package com.melvelia.gnss.common.trimble;

import java.io.Serializable;

/**
 * Plain holder for the fields of one 0x57 frame. Setters store values as given, with no range,
 * length or checksum check.
 */
public class TrimblePacket57 implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final byte STX = 0x02;
    public static final byte PACKET_TYPE = 0x57;

    /**
     * Byte value that ends a frame opened by STX. The matching field is named ext.
     */
    public static final byte EXT = 0x03;

    /**
     * Record Type Record type of all data in data[] field
     * 00 = Type 17 data
     * 01 = Type 11 data
     * 02 = Type 19 data
     */

    /**
     * 0 = TYPE-17 Reference Position fetch
     */
    public static final int RECORD_TYPE_RT17 = 0;
    /**
     * 1 = TYPE-11 Corrected Measurement fetch
     */
    public static final int RECORD_TYPE_RT11 = 1;
    /**
     * 2 = TYPE-19 Base station position and demodulated differential corrections fetch
     */
    public static final int RECORD_TYPE_RT19 = 2;
    /**
     * 6 = TYPE-27 Binary SV health fetch
     */
    public static final int RECORD_TYPE_RT27 = 6;
    /**
     * 7 = TYPE-29 Complete set of determined ephemeris parameters fetch
     */
    public static final int RECORD_TYPE_RT29 = 7;

    /**
     * Start byte
     */
    private int stx;
    /**
     * 0 = No Error
     * 6 = Bad record number
     * N = Other errors
     */
    private int status;
    /**
     * Packet type (=’W’ 57 for this packet)
     */
    private int packetType;
    /**
     * # of bytes being sent in data[] field
     */
    private int length;


    /**
     * Holds one of the RECORD_TYPE_* codes. These codes are not consecutive (0, 1, 2, 6, 7), so
     * they cannot be used directly as array indexes.
     */
    private int recordType;
    /**
     * Total # of pages being sent
     */
    private int pageNumber;
    /**
     * Current page # of this data packet
     * Packet is sent N times, where N = pageNumber
     */
    private int replyNumber;
    /**
     * Bit 6 indicates Motorola byte order
     */
    private int recordInterpretationFlags;
    /**
     * XOR sum of (PACKET TYPE thru DATA[LENGTH-1])
     * The bytes can be XOR added in any order.
     */
    private int checkSum;
    /**
     * Etx byte
     */
    private int ext;
    /**
     * Data field of packet
     */
    private byte[] data;

    public int getCheckSum() {
        return checkSum;
    }

    public byte[] getData() {
        return data;
    }

    public int getExt() {
        return ext;
    }

    public int getLength() {
        return length;
    }

    public int getPacketType() {
        return packetType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getRecordInterpretationFlags() {
        return recordInterpretationFlags;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getReplyNumber() {
        return replyNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getStx() {
        return stx;
    }


    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes to that array show
     * through getData().
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRecordInterpretationFlags(int recordInterpretationFlags) {
        this.recordInterpretationFlags = recordInterpretationFlags;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setReplyNumber(int replyNumber) {
        this.replyNumber = replyNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStx(int stx) {
        this.stx = stx;
    }

    @Override
    public String toString() {
        // The data array is left out, so the output length does not grow with the payload size.
        return String
            .format("[stx=%s, status=%s, packetType=%s, length=%s, recordType=%s, pageNumber=%s," +
                    " replyNumber=%s, recordInterpretationFlags=%s, checkSum=%s, ext=%s]", stx,
                status, packetType, length, recordType, pageNumber, replyNumber,
                recordInterpretationFlags, checkSum, ext);
    }
}
