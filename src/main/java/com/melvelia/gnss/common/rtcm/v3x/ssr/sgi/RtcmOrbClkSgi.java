/*
 * Abstract orbit/clock integrity message made of a nine-field header followed by a counted list of
 * per-satellite entries, encoded and decoded as one bit stream. Subclasses supply the width of the
 * calculation epoch and of each satellite ID through getEpochTimeBitLength and
 * getSatelliteIDBitLength. Conversion between raw epochs and GPSTime is left to four abstract
 * hooks. decode reads the header, then uses the satellite count to read that many inner-class
 * entries; encode sizes a buffer from bitSize and writes the same order. Entries are inner
 * instances, so each reads the ID width from its enclosing message.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;
import com.melvelia.gnss.common.util.BitUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Orbit/Clock SGI message.
 * 
 * 卫星轨道&钟差改正数（SGI）消息数据包，epoch time 和 satellite ID 的位长由子类决定
 * 
 */
public abstract class RtcmOrbClkSgi extends RtcmBase3X implements GPSTimeEnable {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the GPSTime last given to setCalcGPSTime or produced by getCalcGPSTime; being
     * protected, subclass hooks can read it.
     */
    protected GPSTime calcTime;
    /**
     * Holds the GPSTime last given to setCorrectionGPSTime or produced by getCorrectionGPSTime,
     * for the same subclass hooks.
     */
    protected GPSTime correctionTime;
    /**
     * DF002 Message number 12
     */
    @Rtcm3XField("DF002")
    private int messageId;
    /**
     * DF385 SGI Epoch Time
     */
    @Rtcm3XField("DF385")
    private int sgiCalcTime;
    /**
     * DF391 SSR Update Interval 4
     */
    @Rtcm3XField("DF391")
    private int ssrUpdateInterval;
    /**
     * DF388 Multiple Message Indicator 1
     */
    @Rtcm3XField("DF388")
    private int multipleMessageIndicator;
    /**
     * DF413 IOD SSR 4
     */
    @Rtcm3XField("DF413")
    private int iodSsr;
    /**
     * DF414 SSR Provider ID 16
     */
    @Rtcm3XField("DF414")
    private int ssrProviderId;
    /**
     * DF415 SSR Solution ID 4
     */
    @Rtcm3XField("DF415")
    private int ssrSolutionId;
    /**
     * DF387 Number of Satellites 6
     */
    @Rtcm3XField("DF387")
    private int satNum;
    /**
     * DF385 SGI correction epoch time 20
     */
    @Rtcm3XField("DF385")
    private int correctionEpochTime;

    /**
     * Satellite data list.
     */
    private List<RtcmOrbClkSgiSatelliteData> satelliteDataList;

    public int bitSize() {
        // Each entry contributes its ID width plus 3 bits; the fixed header and the subclass epoch
        // width are added below.
        int total = 0;
        for (RtcmOrbClkSgiSatelliteData data : this.satelliteDataList) {
            total += data.bitSize();
        }
        // Fixed header bits: 12+4+1+4+16+4+6+20 = 67. With a 20-bit epoch and two entries using
        // 6-bit IDs the total is 67+20+2*9 = 105 bits, which encode rounds up to 14 bytes.
        return total + getEpochTimeBitLength() + 12 + 4 + 1 + 4 + 16 + 4 + 6 + 20;
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset data) {
        this.messageId = Rtcm.read_uint(data, 12);
        // This width varies by subclass, so the position of every later field depends on
        // getEpochTimeBitLength.
        this.sgiCalcTime = Rtcm.read_uint(data, getEpochTimeBitLength());
        this.ssrUpdateInterval = Rtcm.read_bit(data, 4);
        this.multipleMessageIndicator = Rtcm.read_bit(data, 1);
        this.iodSsr = Rtcm.read_uint(data, 4);
        this.ssrProviderId = Rtcm.read_uint(data, 16);
        this.ssrSolutionId = Rtcm.read_uint(data, 4);
        this.satNum = Rtcm.read_uint(data, 6);
        // Unlike the calculation epoch, the correction epoch is always 20 bits here.
        this.correctionEpochTime =  Rtcm.read_uint(data,20);
        // Replaced on each decode; a satNum of 0 leaves an empty list.
        this.satelliteDataList = new ArrayList<RtcmOrbClkSgiSatelliteData>();
        for (int i = 0; i < satNum; i++) {
            // Inner-class construction binds the entry to this message, so its decode uses this
            // subclass's ID width.
            RtcmOrbClkSgiSatelliteData satelliteData = new RtcmOrbClkSgiSatelliteData();
            satelliteData.decode(data);
            this.satelliteDataList.add(satelliteData);
        }

    }

    /**
     * Subclass hook whose result getCalcGPSTime caches and returns; it is called on every get.
     */
    protected abstract GPSTime decodeCalcGPSTime();

    /**
     * Counterpart hook used by getCorrectionGPSTime, and through it by getGPSTime.
     */
    protected abstract GPSTime decodeCorrectionGPSTime();

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int total = this.bitSize();
        // Ceiling division of the bit total into whole bytes.
        ByteBuffer buffer = ByteBuffer.allocate(total / 8 + (total % 8 == 0 ? 0 : 1));
        int offset = Rtcm.write_uint(buffer, this.messageId, 0, 12);
        // Must use the same width as decode, or every field after it shifts.
        offset = Rtcm.write_uint(buffer, this.sgiCalcTime, offset, getEpochTimeBitLength());
        offset = Rtcm.write_bit(buffer, this.ssrUpdateInterval, offset, 4);
        offset = Rtcm.write_bit(buffer, this.multipleMessageIndicator, offset, 1);
        offset = Rtcm.write_uint(buffer, this.iodSsr, offset, 4);
        offset = Rtcm.write_uint(buffer, this.ssrProviderId, offset, 16);
        offset = Rtcm.write_uint(buffer, this.ssrSolutionId, offset, 4);
        // satNum is written as stored, while the loop below writes every list element; keep the
        // two equal so a decoder reads back the same entries.
        offset = Rtcm.write_uint(buffer, this.satNum, offset, 6);
        offset = Rtcm.write_uint(buffer, this.correctionEpochTime, offset, 20);
        for (RtcmOrbClkSgiSatelliteData data : this.satelliteDataList) {
            Rtcm.ByteArrayWithOffset value = data.encode();
            // Each entry's bits are copied in at the running offset, which need not be byte
            // aligned.
            offset = BitUtil.copyBytes(buffer, value.array, offset, value.offset);
        }
        // The bit length is derived from the final offset; when that offset is a multiple of 8 it
        // equals the whole buffer in bits.
        return new Rtcm.ByteArrayWithOffset(buffer.array(), offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8
                + offset);
    }

    /**
     * Hook run by setCalcGPSTime after calcTime is assigned, so it can read the new value.
     */
    protected abstract void encodeCalcGPSTime();

    /**
     * Hook run by setCorrectionGPSTime after correctionTime is assigned.
     */
    protected abstract void encodeCorrectionGpsTime();

    public GPSTime getCalcGPSTime() {
        // Not a plain getter: it calls the subclass hook each time and overwrites the cached
        // calcTime.
        this.calcTime = decodeCalcGPSTime();
        return calcTime;
    }

    public int getCorrectionEpochTime() {
        return correctionEpochTime;
    }

    public GPSTime getCorrectionGPSTime() {
        this.correctionTime = decodeCorrectionGPSTime();
        return this.correctionTime;
    }

    /**
     * Width in bits of sgiCalcTime, used identically by bitSize, decode and encode.
     */
    protected abstract int getEpochTimeBitLength();

    @Override
    public GPSTime getGPSTime() {
        // The message's GPSTimeEnable time is the correction epoch.
        return this.getCorrectionGPSTime();
    }

    public int getIodSsr() {
        return iodSsr;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    public int getMultipleMessageIndicator() {
        return multipleMessageIndicator;
    }

    public int getSatNum() {
        return satNum;
    }

    public List<RtcmOrbClkSgiSatelliteData> getSatelliteDataList() {
        return satelliteDataList;
    }

    /**
     * Width of each entry's satellite ID; entries call it on their enclosing message.
     */
    protected abstract int getSatelliteIDBitLength();

    public int getSgiCalcTime() {
        return sgiCalcTime;
    }

    public int getSsrProviderId() {
        return ssrProviderId;
    }

    public int getSsrSolutionId() {
        return ssrSolutionId;
    }

    public int getSsrUpdateInterval() {
        return ssrUpdateInterval;
    }

    public void setCalcGPSTime(GPSTime calcTime) {
        // Assigned before the hook runs, so encodeCalcGPSTime sees the new time.
        this.calcTime = calcTime;
        this.encodeCalcGPSTime();
    }

    public void setCorrectionEpochTime(int correctionEpochTime) {
        this.correctionEpochTime = correctionEpochTime;
    }

    public void setCorrectionGPSTime(GPSTime correctionTime) {
        this.correctionTime = correctionTime;
        // Same order as setCalcGPSTime: the field is set first, then the hook runs.
        this.encodeCorrectionGpsTime();
    }

    public void setIodSsr(int iodSsr) {
        this.iodSsr = iodSsr;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMultipleMessageIndicator(int multipleMessageIndicator) {
        this.multipleMessageIndicator = multipleMessageIndicator;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }

    public void setSatelliteDataList(List<RtcmOrbClkSgiSatelliteData> satelliteDataList) {
        // Stored by reference; satNum is not updated here.
        this.satelliteDataList = satelliteDataList;
    }

    public void setSgiCalcTime(int sgiCalcTime) {
        this.sgiCalcTime = sgiCalcTime;
    }

    public void setSsrProviderId(int ssrProviderId) {
        this.ssrProviderId = ssrProviderId;
    }

    public void setSsrSolutionId(int ssrSolutionId) {
        this.ssrSolutionId = ssrSolutionId;
    }

    public void setSsrUpdateInterval(int ssrUpdateInterval) {
        this.ssrUpdateInterval = ssrUpdateInterval;
    }
    

    /**
     * Satellite entry of an orbit/clock SGI message.
     * 
     */
    public class RtcmOrbClkSgiSatelliteData extends RtcmBase3X {

        private static final long serialVersionUID = 1L;
        /**
         * DF068 Satellite ID
         */
        @Rtcm3XField("DF068")
        private int satelliteID;
        /**
         * DF965 Integrity flag 3
         */
        @Rtcm3XField("DF965")
        private int integrityFlag;

        public int bitSize() {
            // ID width from the enclosing message plus the 3-bit flag; with 6-bit IDs an entry
            // takes 9 bits.
            return getSatelliteIDBitLength() + 0 + 3 + 0;
        }

        @Override
        public void decode(Rtcm.ByteArrayWithOffset data) {
            // Reads through the shared position in data, continuing right after the header or the
            // previous entry.
            this.satelliteID = Rtcm.read_uint(data, getSatelliteIDBitLength());
            this.integrityFlag = Rtcm.read_bit(data, 3);
        }

        @Override
        public Rtcm.ByteArrayWithOffset encode() {
            int total = this.bitSize();
            ByteBuffer buffer = ByteBuffer.allocate(total / 8 + (total % 8 == 0 ? 0 : 1));
            // Written from bit 0 of the entry's own buffer; the outer encode copies these bits to
            // their place in the message.
            int offset = Rtcm.write_uint(buffer, this.satelliteID, 0, getSatelliteIDBitLength());
            offset = Rtcm.write_bit(buffer, this.integrityFlag, offset, 3);
            return new Rtcm.ByteArrayWithOffset(buffer.array(), offset % 8 == 0 ? buffer.array().length * 8
                    : (buffer.array().length - 1) * 8 + offset);
        }

        /**
         * @return the integrityFlag
         */
        public int getIntegrityFlag() {
            return integrityFlag;
        }

        @Override
        public int getMessageId() {
            // Entries carry no message number of their own, so this returns 0 and setMessageId
            // ignores its argument.
            return 0;
        }

        /**
         * @return the satelliteID
         */
        public int getSatelliteID() {
            return satelliteID;
        }

        /**
         * @param integrityFlag
         *            the integrityFlag to set
         */
        public void setIntegrityFlag(int integrityFlag) {
            this.integrityFlag = integrityFlag;
        }

        @Override
        public void setMessageId(int messageId) {

        }

        /**
         * @param satelliteID
         *            the satelliteID to set
         */
        public void setSatelliteID(int satelliteID) {
            this.satelliteID = satelliteID;
        }

    }

}
