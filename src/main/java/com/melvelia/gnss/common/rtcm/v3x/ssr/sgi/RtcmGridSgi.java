/*
 * Models a grid integrity message and converts it to and from a bit stream. The message has a
 * fixed header of fifteen fields followed by a variable list of per-satellite entries. decode
 * reads the header in a fixed bit order, then uses the decoded satellite count to read that many
 * RtcmSatelliteGridSgi entries. encode writes the same order and appends each entry's own encoding
 * after the header. bitSize drives the buffer allocation in encode, so its widths must stay in
 * step with the read and write calls; the two epoch fields hold raw values that the GPSTime
 * getters convert on demand and cache.
 */
package com.melvelia.gnss.common.rtcm.v3x.ssr.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;
import com.melvelia.gnss.common.util.BitUtil;
import com.melvelia.gnss.common.util.GNSSTimeUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid SGI message.
 * 
 * 格网(SGI)消息数据包，包含各卫星的完好性标志（RtcmSatelliteGridSgi）
 */
public class RtcmGridSgi extends RtcmBase3X implements GPSTimeEnable {
    private static final long serialVersionUID = 1L;
    /**
     * Cache of the last value returned by getCalcGPSTime; only that getter writes it, and
     * setCalcGPSTime leaves it unchanged.
     */
    protected GPSTime calcTime;
    /**
     * Cache of the last value returned by getCorrectionGPSTime; setCorrectionGPSTime does not
     * update it.
     */
    protected GPSTime correctionTime;
    /**
     * DF002 Message number 12
     */
    @Rtcm3XField("DF002")
    private int messageId;
    /**
     * DF385 SGI Epoch Time20
     */
    @Rtcm3XField("DF385")
    private int sgiCalcEpochTime;
    /**
     * DF391 SSR Update Interval 4
     */
    @Rtcm3XField("DF391")
    private int updateInterval;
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
    private int providerId;
    /**
     * DF415 SSR Solution ID4
     */
    @Rtcm3XField("DF415")
    private int solutionId;
    /**
     * DF387 Number of Satellites in GRID6
     */
    @Rtcm3XField("DF387")
    private int numOfSatellite;
    /**
     * DF385 SGI correction epoch time20
     */
    @Rtcm3XField("DF385")
    private int correctionEpochTime;
    /**
     * DF986 Troposphere delay Correction Type 2
     */
    @Rtcm3XField("DF986")
    private int tropDelayCorrectionType;
    /**
     * DF985 S-TEC Correction Type 2
     */
    @Rtcm3XField("DF985")
    private int sTecCorrectionType;
    /**
     * DF993 Network ID 6
     */
    @Rtcm3XField("DF993")
    private int networkId;
    /**
     * DF984 Grid ID 10
     */
    @Rtcm3XField("DF984")
    private int gridId;
    /**
     * DF968 Coordinates 29
     */
    @Rtcm3XField("DF968")
    private int coordinates;
    /**
     * DF965 Grid integrity flag 3
     */
    @Rtcm3XField("DF965")
    private int gridIntegrityFlag;
    /**
     * Message Body:RtcmSatelliteGridSgi
     */
    private List<RtcmSatelliteGridSgi> rtcmSatelliteGridSgiList;

    /**
     * Return the size of bit
     */
    public int bitSize() {
        // Sums the per-entry widths and adds the fixed header; the for-each throws
        // NullPointerException if the list was never set or decoded.
        int total = 0;
        for (RtcmSatelliteGridSgi satellite : this.rtcmSatelliteGridSgiList) {
            total += satellite.bitSize();
        }
        // Header widths in decode order: 12+20+4+1+4+16+4+6+2+2+6+10+29+20+3 = 139 bits, so two
        // 12-bit entries give 163 bits. Change this sum whenever a field width changes in decode
        // or encode.
        return total + 12 + 20 + 4 + 1 + 4 + 16 + 4 + 6 + 2 + 2 + 6 + 10 + 29 + 20 + 3;
    }

    /**
     * decode the byte array to the object
     */
    @Override
    public void decode(Rtcm.ByteArrayWithOffset data) {
        // data carries its own read position, so each read consumes the given number of bits and
        // the next read continues where it stopped; reordering these lines shifts every later
        // field.
        this.messageId = Rtcm.read_uint(data, 12);
        this.sgiCalcEpochTime = Rtcm.read_uint(data, 20);
        this.updateInterval = Rtcm.read_bit(data, 4);
        this.multipleMessageIndicator = Rtcm.read_bit(data, 1);
        this.iodSsr = Rtcm.read_uint(data, 4);
        this.providerId = Rtcm.read_uint(data, 16);
        this.solutionId = Rtcm.read_uint(data, 4);
        // This decoded count alone decides how many entries the loop below reads.
        this.numOfSatellite = Rtcm.read_uint(data, 6);
        this.tropDelayCorrectionType = Rtcm.read_bit(data, 2);
        this.sTecCorrectionType = Rtcm.read_bit(data, 2);
        this.networkId = Rtcm.read_uint(data, 6);
        this.gridId = Rtcm.read_uint(data, 10);
        // Coordinates goes through read_int here and write_int in encode, rather than the uint
        // variants used for its neighbours; both sides must use the same variant.
        this.coordinates = Rtcm.read_int(data, 29);
        // On the wire the correction epoch comes after the grid fields, although it is declared
        // earlier among the fields; follow this order, not the declaration order.
        this.correctionEpochTime = Rtcm.read_uint(data, 20);
        this.gridIntegrityFlag = Rtcm.read_bit(data, 3);
        // A fresh list replaces any earlier entries, so decoding twice into one object does not
        // accumulate them; a count of 0 leaves the list empty.
        this.rtcmSatelliteGridSgiList = new ArrayList<RtcmSatelliteGridSgi>();
        for (int i = 0; i < numOfSatellite; i++) {
            RtcmSatelliteGridSgi satellite = new RtcmSatelliteGridSgi();
            // Each entry reads its 12 bits from the same shared position in data, directly after
            // the header or the previous entry.
            satellite.decode(data);
            this.rtcmSatelliteGridSgiList.add(satellite);
        }
    }

    /**
     * encode this object to the byte array
     */
    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        // The buffer is sized from bitSize before anything is written, so the list must already
        // hold every entry.
        int total = this.bitSize();
        // Ceiling division of bits into bytes: 163 bits give 20 full bytes plus 1 for the 3
        // leftover bits, 21 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(total / 8 + (total % 8 == 0 ? 0 : 1));
        // Each write takes the current bit position and returns the next one; the chain starts at
        // bit 0 and must mirror decode's order exactly.
        int offset = Rtcm.write_uint(buffer, this.messageId, 0, 12);
        offset = Rtcm.write_uint(buffer, this.sgiCalcEpochTime, offset, 20);
        offset = Rtcm.write_bit(buffer, this.updateInterval, offset, 4);
        offset = Rtcm.write_bit(buffer, this.multipleMessageIndicator, offset, 1);
        offset = Rtcm.write_uint(buffer, this.iodSsr, offset, 4);
        offset = Rtcm.write_uint(buffer, this.providerId, offset, 16);
        offset = Rtcm.write_uint(buffer, this.solutionId, offset, 4);
        // Written as stored, not taken from the list size; a decoder of the result reads this many
        // entries, so keep it equal to the list size.
        offset = Rtcm.write_uint(buffer, this.numOfSatellite, offset, 6);
        offset = Rtcm.write_bit(buffer, this.tropDelayCorrectionType, offset, 2);
        offset = Rtcm.write_bit(buffer, this.sTecCorrectionType, offset, 2);
        offset = Rtcm.write_uint(buffer, this.networkId, offset, 6);
        offset = Rtcm.write_uint(buffer, this.gridId, offset, 10);
        offset = Rtcm.write_int(buffer, this.coordinates, offset, 29);
        offset = Rtcm.write_uint(buffer, this.correctionEpochTime, offset, 20);
        offset = Rtcm.write_bit(buffer, this.gridIntegrityFlag, offset, 3);
        // Each entry is encoded on its own and its bits are copied in at the running offset, which
        // need not be byte aligned since the header alone is 139 bits.
        for (RtcmSatelliteGridSgi satellite : this.rtcmSatelliteGridSgiList) {
            Rtcm.ByteArrayWithOffset data = satellite.encode();
            offset = BitUtil.copyBytes(buffer, data.array, offset, data.offset);
        }
        // Returns the backing array with a bit length derived from the final offset; when that
        // offset is a multiple of 8 the length is the whole buffer in bits.
        return new Rtcm.ByteArrayWithOffset(buffer.array(), offset % 8 == 0 ? buffer.array().length * 8 : (buffer.array().length - 1) * 8
                + offset);
    }

    public GPSTime getCalcGPSTime() {
        // Recomputed on every call by passing the raw 20-bit value to
        // GNSSTimeUtil.getCurrentTimeOfGPSSOW, then cached in calcTime.
        this.calcTime = GNSSTimeUtil.getCurrentTimeOfGPSSOW(getSgiCalcEpochTime());
        return calcTime;
    }

    public int getCoordinates() {
        return this.coordinates;
    }

    public int getCorrectionEpochTime() {
        return correctionEpochTime;
    }

    public GPSTime getCorrectionGPSTime() {
        // Same pattern as getCalcGPSTime, using the correction epoch and caching into
        // correctionTime.
        this.correctionTime = GNSSTimeUtil.getCurrentTimeOfGPSSOW(getCorrectionEpochTime());
        return correctionTime;
    }

    @Override
    public GPSTime getGPSTime() {
        // The GPSTimeEnable time of this message is the correction epoch, not the calculation
        // epoch.
        return getCorrectionGPSTime();
    }

    public int getGridId() {
        return this.gridId;
    }

    public int getGridIntegrityFlag() {
        return this.gridIntegrityFlag;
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

    public int getNetworkId() {
        return this.networkId;
    }

    public int getNumOfSatellite() {
        return numOfSatellite;
    }

    public int getProviderId() {
        return providerId;
    }

    public List<RtcmSatelliteGridSgi> getRtcmSatelliteGridSgiList() {
        return this.rtcmSatelliteGridSgiList;
    }

    public int getSgiCalcEpochTime() {
        return sgiCalcEpochTime;
    }

    public int getSolutionId() {
        return solutionId;
    }

    public int getTropDelayCorrectionType() {
        return this.tropDelayCorrectionType;
    }

    public int getSTecCorrectionType() {
        return this.sTecCorrectionType;
    }

    public int getUpdateInterval() {
        return this.updateInterval;
    }

    public void setCalcGPSTime(GPSTime time) {
        // Stores only getSecond() cast to int as the raw epoch; no other part of the GPSTime is
        // kept and the calcTime cache is not touched.
        this.setSgiCalcEpochTime((int)time.getSecond());
    }

    public void setCoordinates(int coordinates) {
        this.coordinates = coordinates;
    }

    public void setCorrectionEpochTime(int correctionEpochTime) {
        this.correctionEpochTime = correctionEpochTime;
    }

    public void setCorrectionGPSTime(GPSTime time) {
        // Same as setCalcGPSTime, but for the correction epoch; correctionTime is not touched.
        this.setCorrectionEpochTime((int)time.getSecond());
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public void setGridIntegrityFlag(int gridIntegrityFlag) {
        this.gridIntegrityFlag = gridIntegrityFlag;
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

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setNumOfSatellite(int numOfSatellite) {
        // Sets only the counted value; the list is separate, and encode writes both exactly as
        // given.
        this.numOfSatellite = numOfSatellite;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public void setRtcmSatelliteGridSgiList(List<RtcmSatelliteGridSgi> rtcmSatelliteGridSgiList) {
        // The list is stored by reference, so later changes to it show up in bitSize and encode;
        // numOfSatellite is not updated here.
        this.rtcmSatelliteGridSgiList = rtcmSatelliteGridSgiList;
    }

    public void setSgiCalcEpochTime(int sgiCalcEpochTime) {
        this.sgiCalcEpochTime = sgiCalcEpochTime;
    }

    public void setSolutionId(int solutionId) {
        this.solutionId = solutionId;
    }

    public void setTropDelayCorrectionType(int tropDelayCorrectionType) {
        this.tropDelayCorrectionType = tropDelayCorrectionType;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
    
    public void setSTecCorrectionType(int sTecCorrectionType) {
        this.sTecCorrectionType = sTecCorrectionType;
    }
}
