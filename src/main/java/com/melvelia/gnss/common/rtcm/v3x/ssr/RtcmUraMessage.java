/*
 * Abstract bit-level codec for an SSR message that carries a URA value per satellite. It has a
 * header of fixed-width fields, an epoch time whose width the subclass chooses, and a satellite
 * count, followed by one SatelliteData block per satellite. decode reads every field in wire order
 * from the shared cursor in ByteArrayWithOffset, then builds satNum satellite blocks. encode sizes
 * a byte buffer from bitSize, writes the header, and appends each satellite's separately encoded
 * bits. Subclasses supply the epoch and satellite-ID bit widths and the conversion between
 * epochTime and the shared time field.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v2x.base.Rtcm32Field;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class RtcmUraMessage extends RtcmBase3X implements GPSTimeEnable {

    private static final long serialVersionUID = 1L;

    @Rtcm32Field("DF002")
    private int messageId ; // uint 12

    /**
     * Carries no field annotation because its width is not fixed: getEpochTimeBitLength decides it
     * for decode, encode and bitSize alike.
     */
    private int epochTime;

    @Rtcm32Field("DF391")
    private int ssrUpdateInterval;  // bit 4

    @Rtcm32Field("DF388")
    private int multipleMessageIndicator; // bit 1

    @Rtcm32Field("DF413")
    private int iodSsr;   // int 4

    @Rtcm32Field("DF414")
    private int ssrProviderId;   // int 16

    @Rtcm32Field("DF415")
    private int ssrSolutionId;  // int 4

    /**
     * Encode writes this value as it stands, not the list size, so callers that build a message
     * must keep it equal to satelliteDataList.size() for decoders to read the right number of
     * blocks.
     */
    @Rtcm32Field("DF387")
    private int satNum ;  // int 6

    /**
     * Null until decode or setSatelliteDataList runs, and both bitSize and encode iterate it, so
     * one of those must come first.
     */
    private List<SatelliteData> satelliteDataList;


    /**
     * The header is 47 fixed bits (12+4+1+4+16+4+6) plus the epoch width, plus each satellite's
     * size. Example: an epoch width of 20 and three satellites with 6-bit IDs give 67 + 3*12 = 103
     * bits.
     */
    private int bitSize() {
        int result = 0 + getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 6;

        for (SatelliteData s : satelliteDataList) {
            result += s.bitSize();
        }

        return result;
    }


    @Override
    public void decode(ByteArrayWithOffset byteArrayWithOffset) {
        // Each read advances the cursor, so the order here must match encode exactly; a swapped
        // pair would shift every later field.
        messageId = read_uint(byteArrayWithOffset, 12);
        epochTime = read_uint(byteArrayWithOffset, getEpochTimeBitLength());
        ssrUpdateInterval = read_bit(byteArrayWithOffset, 4);
        multipleMessageIndicator = read_bit(byteArrayWithOffset, 1);
        iodSsr = read_uint(byteArrayWithOffset, 4);
        ssrProviderId = read_uint(byteArrayWithOffset, 16);
        ssrSolutionId = read_uint(byteArrayWithOffset, 4);
        satNum = read_uint(byteArrayWithOffset, 6);

        // A fresh list replaces any earlier one, so decoding twice does not append; satNum of 0
        // leaves it empty.
        satelliteDataList = new ArrayList<>();
        for (int i = 0; i < satNum; i++) {
            SatelliteData satelliteData = new SatelliteData();
            satelliteData.decode(byteArrayWithOffset);
            satelliteDataList.add(satelliteData);
        }

    }



    @Override
    public ByteArrayWithOffset encode() {
        int retSize = bitSize();
        // Rounds the bit count up to whole bytes: 103 bits gives 12 full bytes plus 1 partial, so
        // 13 bytes.
        int retBytes = retSize / 8 + (retSize % 8 == 0 ? 0 : 1);
        ByteBuffer byteBuffer = ByteBuffer.allocate(retBytes);

        int bitOffset = 0;

        bitOffset = write_uint(byteBuffer, messageId, bitOffset, 12);
        bitOffset = write_uint(byteBuffer, epochTime, bitOffset, getEpochTimeBitLength());
        bitOffset = write_bit(byteBuffer, ssrUpdateInterval, bitOffset, 4);
        bitOffset = write_bit(byteBuffer, multipleMessageIndicator, bitOffset, 1);
        bitOffset = write_uint(byteBuffer, iodSsr, bitOffset, 4);
        bitOffset = write_uint(byteBuffer, ssrProviderId, bitOffset, 16);
        bitOffset = write_uint(byteBuffer, ssrSolutionId, bitOffset, 4);
        bitOffset = write_uint(byteBuffer, satNum, bitOffset, 6);

        for (SatelliteData s : satelliteDataList) {
            ByteArrayWithOffset byteArrayWithOffset = s.encode();
            // Each satellite is encoded on its own, then copyBytes appends its bits at the current
            // bit position and returns the advanced position.
            bitOffset = copyBytes(byteBuffer, byteArrayWithOffset.array, bitOffset, byteArrayWithOffset.offset);
        }

        byte[] backBytes = byteBuffer.array();
        return new ByteArrayWithOffset(backBytes, bitOffset % 8 == 0 ? backBytes.length * 8 : (backBytes.length - 1) * 8 + bitOffset);

    }


    @Override
    public GPSTime getGPSTime() {
        // Re-derives the time from the subclass on every call and also caches it in the time
        // field.
        return this.time = decodeGPSTime();
    }

    public void setGPSTime(GPSTime time) {
        // The time must be stored before encodeGpsTime runs, because that hook reads the field to
        // fill the encoded epoch.
        this.time = time;
        encodeGpsTime();
    }

    protected abstract GPSTime decodeGPSTime() ;

    protected abstract void encodeGpsTime();

    /**
     * Shared state between the public time accessors and the subclass hooks; it may be stale until
     * getGPSTime or setGPSTime is called.
     */
    protected GPSTime time;



    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getEpochTime() {
        return epochTime;
    }

    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    public int getSsrUpdateInterval() {
        return ssrUpdateInterval;
    }

    public void setSsrUpdateInterval(int ssrUpdateInterval) {
        this.ssrUpdateInterval = ssrUpdateInterval;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public int getIodSsr() {
        return iodSsr;
    }

    public void setIodSsr(int iodSsr) {
        this.iodSsr = iodSsr;
    }

    public int getSsrProviderId() {
        return ssrProviderId;
    }

    public void setSsrProviderId(int ssrProviderId) {
        this.ssrProviderId = ssrProviderId;
    }

    public int getSsrSolutionId() {
        return ssrSolutionId;
    }

    public void setSsrSolutionId(int ssrSolutionId) {
        this.ssrSolutionId = ssrSolutionId;
    }

    public int getSatNum() {
        return satNum;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }


    public List<SatelliteData> getSatelliteDataList() {
        return satelliteDataList;
    }



    public void setSatelliteDataList(List<SatelliteData> satelliteDataList) {
        this.satelliteDataList = satelliteDataList;
    }

    /**
     * The value must match the wire format of the concrete message, since decode, encode and
     * bitSize all rely on it.
     */
    protected abstract int getEpochTimeBitLength() ;

    protected abstract int getSatelliteIDBitLength();


    /**
     * Non-static inner class, so it can call the enclosing message's getSatelliteIDBitLength; each
     * instance needs an outer message to exist.
     */
    public class SatelliteData extends Rtcm {


        private static final long serialVersionUID = 1L;

        private int satelliteID;

        @Rtcm32Field("DF389")
        private int ssrUra;  //  6

        private int bitSize() {
            // Satellite ID width plus the 6-bit URA field, e.g. 6 + 6 = 12 bits for a 6-bit ID.
            int result = 0 + getSatelliteIDBitLength() + 6 + 0;
            return result;
        }

        @Override
        public void decode(ByteArrayWithOffset byteArrayWithOffset) {
            satelliteID = read_uint(byteArrayWithOffset, getSatelliteIDBitLength());
            ssrUra = read_bit(byteArrayWithOffset, 6);
        }


        @Override
        public ByteArrayWithOffset encode() {
            int retSize = bitSize();
            int retBytes = retSize / 8 + (retSize % 8 == 0 ? 0 : 1);
            ByteBuffer byteBuffer = ByteBuffer.allocate(retBytes);

            int bitOffset = 0;

            bitOffset = write_uint(byteBuffer, satelliteID, bitOffset, getSatelliteIDBitLength());
            bitOffset = write_bit(byteBuffer, ssrUra, bitOffset, 6);


            byte[] backBytes = byteBuffer.array();
            return new ByteArrayWithOffset(backBytes, bitOffset % 8 == 0 ? backBytes.length * 8 : (backBytes.length - 1) * 8 + bitOffset);

        }


        public int getSatelliteID() {
            return satelliteID;
        }

        public void setSatelliteID(int satelliteID) {
            this.satelliteID = satelliteID;
        }

        public int getSsrUra() {
            return ssrUra;
        }

        public void setSsrUra(int ssrUra) {
            this.ssrUra = ssrUra;
        }

    }

}
