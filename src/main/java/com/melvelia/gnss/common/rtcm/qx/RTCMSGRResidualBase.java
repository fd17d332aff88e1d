/*
 * Converts a residual message between its bits and fields: a header that carries byte lengths, a
 * satellite mask and two residual masks, then 11-bit unsigned ionospheric residuals followed by
 * tropospheric ones. encode first calls encodeHeader, which computes msgHeaderLength and msgLength
 * from the current masks and lists and writes a header padded to whole bytes. The residuals then
 * start on the next byte boundary. decode reads the header, skips any padding implied by
 * msgHeaderLength, and reads as many residuals as the residual masks call for.
 */
package com.melvelia.gnss.common.rtcm.qx;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RTCMSGRResidualBase extends RTCM4068 {
    private static final long serialVersionUID = 1L;
    private int qxMessageID;
    /**
     * Length of the whole message in bytes, header bytes plus content rounded up; it is sent as a
     * 10-bit field and is recomputed on every encode.
     */
    private int msgLength;
    /**
     * Header size in bytes, rounded up; in decode it fixes where the residual data begins.
     */
    private int msgHeaderLength;
    private int epochTime;
    private int referenctStationId;
    private int multipleMessageBit;
    private long gnssSatelliteMask;
    private long ionResidualMask;
    private long tropResidualMask;
    private List<Integer> ionResidualDatas;
    private List<Integer> tropResidualDatas;

    /**
     * Must run before encode allocates its buffer, because it sets msgHeaderLength and msgLength;
     * with a mask width of 5 the header is 161 bits, which needs 21 bytes, and 8 residuals take 88
     * bits, or 11 bytes, giving a msgLength of 32.
     */
    private Rtcm.ByteArrayWithOffset encodeHeader() {
        int headerBitSize = headerBitSize();
        msgHeaderLength = headerBitSize / 8 + (headerBitSize % 8 == 0 ? 0 : 1);
        int msgContentBitSize = msgContentBitSize();
        msgLength = msgContentBitSize / 8 + msgHeaderLength + (msgContentBitSize % 8 == 0 ? 0 : 1);

        ByteBuffer byteBuffer = ByteBuffer.allocate(msgHeaderLength);
        int startOffset = 0;

        startOffset = Rtcm.write_uint(byteBuffer, messageId, startOffset, 12);
        startOffset = Rtcm.write_uint(byteBuffer, qxMessageID, startOffset, 12);
        startOffset = Rtcm.write_uint(byteBuffer, msgLength, startOffset, 10);
        startOffset = Rtcm.write_uint(byteBuffer, msgHeaderLength, startOffset, 10);
        startOffset = Rtcm.write_uint(byteBuffer, epochTime, startOffset, 30);
        startOffset = Rtcm.write_uint(byteBuffer, referenctStationId, startOffset, 12);
        startOffset = Rtcm.write_bit(byteBuffer, multipleMessageBit, startOffset, 1);
        startOffset = Rtcm.write_bit_L(byteBuffer, gnssSatelliteMask, startOffset, 64);
        // Both residual masks are written with the width getMaskLength(gnssSatelliteMask, 64), the
        // same width decode uses to read them.
        startOffset = Rtcm.write_bit_L(byteBuffer, ionResidualMask, startOffset,
                getMaskLength(gnssSatelliteMask, 64));
        startOffset = Rtcm.write_bit_L(byteBuffer, tropResidualMask, startOffset,
                getMaskLength(gnssSatelliteMask, 64));

        // The bit length covers the whole header array, pad bits included, so content written
        // after it starts on a byte boundary.
        return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), byteBuffer.array().length * 8);
    }

    private int headerBitSize() {
        // 151 fixed bits plus the width of each of the two residual masks.
        return (12 + 12 + 10 + 10 + 30 + 12 + 1 + 64) + getMaskLength(gnssSatelliteMask, 64)
                + getMaskLength(gnssSatelliteMask, 64);
    }

    private int msgContentBitSize() {
        int iono = 0;
        int trop = 0;

        // Each residual takes 11 bits; both lists must be set before encoding.
        for (int j = 0; j < ionResidualDatas.size(); j++) {
            iono += 11;
        }

        for (int j = 0; j < tropResidualDatas.size(); j++) {
            trop += 11;
        }

        return iono + trop;
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset bao) {
        messageId = Rtcm.read_uint(bao, 12);
        qxMessageID = Rtcm.read_uint(bao, 12);
        msgLength = Rtcm.read_uint(bao, 10);
        msgHeaderLength = Rtcm.read_uint(bao, 10);
        epochTime = Rtcm.read_uint(bao, 30);
        referenctStationId = Rtcm.read_uint(bao, 12);
        multipleMessageBit = Rtcm.read_bit(bao, 1);
        gnssSatelliteMask = Rtcm.read_bit_L(bao, 64);
        // Both residual masks have this width, taken from the satellite mask that was just read.
        int maskLength = getMaskLength(gnssSatelliteMask, 64);
        ionResidualMask = Rtcm.read_bit_L(bao, maskLength);
        maskLength = getMaskLength(gnssSatelliteMask, 64);
        tropResidualMask = Rtcm.read_bit_L(bao, maskLength);

        /* 消息掩码和保留字节长度计算 */
        int maskAndReserveBit = headerBitSize();
        // Skips the pad bits between the end of the masks and the declared header end; when the
        // declared length is no larger than the computed bit count, nothing is skipped.
        if (msgHeaderLength * 8 > maskAndReserveBit) {
            int bit = msgHeaderLength * 8 - maskAndReserveBit;
            bao.offset += bit;
        }

        /* 电离层残差 */
        maskLength = getMaskLength(ionResidualMask, maskLength);
        // Reads getMaskLength(ionResidualMask, width) ionospheric values.
        List<Integer> ionResidualDatas = new java.util.ArrayList<Integer>();
        for (int i = 0; i < maskLength; i++) {
            ionResidualDatas.add(Rtcm.read_uint(bao, 11));
        }
        this.ionResidualDatas = ionResidualDatas;

        /* 对流层残差 */
        maskLength = getMaskLength(tropResidualMask, getMaskLength(gnssSatelliteMask, 64));
        // maskLength now holds the ionospheric count, so the tropospheric mask width is recomputed
        // from the satellite mask.
        List<Integer> tropResidualDatas = new java.util.ArrayList<>();
        for (int i = 0; i < maskLength; i++) {
            tropResidualDatas.add(Rtcm.read_uint(bao, 11));
        }
        this.tropResidualDatas = tropResidualDatas;
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        Rtcm.ByteArrayWithOffset headerBao = encodeHeader();
        // Sized by the msgLength that encodeHeader has just computed.
        ByteBuffer byteBuffer = ByteBuffer.allocate(msgLength);
        // Copies the padded header, so the first residual starts at byte msgHeaderLength.
        int startOffset = Rtcm.write_byteArray(byteBuffer, headerBao, 0);
        for (Integer iono : ionResidualDatas) {
            startOffset = Rtcm.write_uint(byteBuffer, iono, startOffset, 11);
        }
        // Tropospheric values follow all the ionospheric ones, the same order in which decode
        // reads them.
        for (Integer trop : tropResidualDatas) {
            startOffset = Rtcm.write_uint(byteBuffer, trop, startOffset, 11);
        }

        // The reported bit length is the whole buffer, including any pad bits after the last
        // residual.
        return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), byteBuffer.array().length * 8);
    }

    public int getEpochTime() {
        return epochTime;
    }

    public long getGnssSatelliteMask() {
        return gnssSatelliteMask;
    }

    public List<Integer> getIonResidualDatas() {
        return ionResidualDatas;
    }

    public long getIonResidualMask() {
        return ionResidualMask;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    public int getMsgHeaderLength() {
        return msgHeaderLength;
    }

    public int getMsgLength() {
        return msgLength;
    }

    public int getMultipleMessageBit() {
        return multipleMessageBit;
    }

    public int getQxMessageID() {
        return qxMessageID;
    }

    public int getReferenctStationId() {
        return referenctStationId;
    }

    public List<Integer> getTropResidualDatas() {
        return tropResidualDatas;
    }

    public long getTropResidualMask() {
        return tropResidualMask;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public void setGPSTime(GPSTime gpsTime) {
    }

    public void setGnssSatelliteMask(long gnssSatelliteMask) {
        this.gnssSatelliteMask = gnssSatelliteMask;
    }

    public void setIonResidualDatas(List<Integer> ionResidualDatas) {
        this.ionResidualDatas = ionResidualDatas;
    }

    public void setIonResidualMask(long ionResidualMask) {
        this.ionResidualMask = ionResidualMask;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMsgHeaderLength(int msgHeaderLength) {
        this.msgHeaderLength = msgHeaderLength;
    }

    public void setMsgLength(int msgLength) {
        this.msgLength = msgLength;
    }

    public void setMultipleMessageBit(int multipleMessageBit) {
        this.multipleMessageBit = multipleMessageBit;
    }

    public void setQxMessageID(int qxMessageID) {
        this.qxMessageID = qxMessageID;
    }

    public void setReferenctStationId(int referenctStationId) {
        this.referenctStationId = referenctStationId;
    }

    public void setTropResidualDatas(List<Integer> tropResidualDatas) {
        this.tropResidualDatas = tropResidualDatas;
    }

    public void setTropResidualMask(long tropResidualMask) {
        this.tropResidualMask = tropResidualMask;
    }

}
