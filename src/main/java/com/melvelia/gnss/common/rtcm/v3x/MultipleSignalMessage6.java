/*
 * Converts one multiple-signal observation message between an RTCM bit stream and Java fields.
 * decode reads a fixed header, three masks, then the per-satellite values and the per-cell values
 * in a fixed order, and encode writes them back in that same order. Both directions use the
 * satellite and signal masks: the product of their mask lengths sets the cell mask width and
 * bounds the cell loops. Seven LinkedHashMaps hold the per-satellite and per-cell values. Their
 * sizes drive bitSize, which encode calls first to size its buffer, so the maps must be filled
 * before encode runs.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * Keeps every value as a raw integer. The seven map fields stay null until decode or the matching
 * setters assign them, and the getters return those same map objects.
 */
public class MultipleSignalMessage6 extends MultipleSignalMessage {

    private static final long serialVersionUID = 1L;

	/**
     * 帧编号
     */
    @Rtcm3XField("DF002")
    private int messageId;

    /**
     * 基站编号
     */
    @Rtcm3XField("DF003")
    private int stationId;

    /**
     * 历元时刻
     */
    @Rtcm3XField("DF004")
    private int epochTime;

    /**
     * One bit, read and written with read_bit and write_bit; its getter carries the EpochEndMethod
     * annotation.
     */
    @Rtcm3XField("DF393")
    private int multipleMessageBit;

    /**
     * Issue of data，IODS
     */
    @Rtcm3XField("DF409")
    private int iods;

    /**
     * Seven bits read between iods and the clock indicators and written back unchanged by encode.
     */
    @Rtcm3XField("DF001")
    private int reserved;

    /**
     * 钟差状态
     */
    @Rtcm3XField("DF411")
    private int clockSteeringInd;

    /**
     * 外部钟状态
     */
    @Rtcm3XField("DF412")
    private int externalClockInd;

    /**
     * 电离层平滑状态
     */
    @Rtcm3XField("DF417")
    private int gnssDivergenceSmoothingInd;

    /**
     * 平滑时间
     */
    @Rtcm3XField("DF418")
    private int gnssSmoothingInterval;

    /**
     * 64-bit satellite mask. decode tests bit 63 first, so the top bit maps to satellite key 1 and
     * the lowest bit to key 64.
     */
    @Rtcm3XField("DF394")
    private long gnssSatelliteMask = 0;

    /**
     * 32-bit signal mask held in a long; only its mask length enters the cell count.
     */
    @Rtcm3XField("DF395")
    private long gnssSignalMask = 0;

    /**
     * Its width is the satellite mask length times the signal mask length, and the cell loops
     * treat it as filling the low cells_num bits of the long.
     */
    @Rtcm3XField("DF396")
    private long gnssCellMask = 0;


    /**
     * One 8-bit value per bit set in the satellite mask, keyed by that bit's 1-based position from
     * the top.
     */
    @Rtcm3XField("DF397")
    private LinkedHashMap<Integer, Integer> satelliteDataMillseconds = null;

    /**
     * One 10-bit value per set satellite, with the same keys and order as
     * satelliteDataMillseconds.
     */
    @Rtcm3XField("DF398")
    private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s = null;

    /**
     * One signed 20-bit value per set cell; keys run from 65 minus the cell count up to 64, as
     * decode assigns them.
     */
    @Rtcm3XField("DF405")
    private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges = null;

    /**
     * One signed 24-bit value per set cell, keyed like signalDataFinePseudoRanges.
     */
    @Rtcm3XField("DF406")
    private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges = null;

    /**
     * 锁定时间索引
     */
    @Rtcm3XField("DF407")
    private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes = null;

    /**
     * 载噪比
     */
    @Rtcm3XField("DF408")
    private LinkedHashMap<Integer, Integer> signalDataSignalCNRs = null;

    /**
     * One bit per set cell, read with read_bit.
     */
    @Rtcm3XField("DF420")
    private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes = null;


    /**
     * Adds up the width of every field that encode writes: each per-entry width times its map
     * size, plus 169 fixed header bits (12+12+30+1+3+7+2+2+1+3+64+32) and the cell mask width.
     * Example: 2 satellites, 2 signals and 3 set cells give 169+4+2*(8+10)+3*(20+24+10+1+10) = 404
     * bits.
     */
    private int bitSize() {
        int bitSize = 0;
        bitSize += satelliteDataMillseconds.size() * 8;
        bitSize += satelliteDataMillsecondsMOD1s.size() * 10;
        bitSize += signalDataFinePseudoRanges.size() * 20;
        bitSize += signalDataFinePhaseRanges.size() * 24;
        bitSize += signalDataPhaseRangeLockTimes.size() * 10;
        bitSize += signalDataHalfCycleAmbiguityes.size() * 1;
        bitSize += signalDataSignalCNRs.size() * 10;
        bitSize += (169 + getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
        return bitSize;
    }



    /**
     * Reads strictly in wire order, and each read advances the offset inside rawData. Moving any
     * read shifts every later field.
     */
    @Override
    public void decode(Rtcm.ByteArrayWithOffset rawData) {
        messageId = Rtcm.read_uint(rawData, 12);
        stationId = Rtcm.read_uint(rawData, 12);
        epochTime = Rtcm.read_uint(rawData, 30);
        multipleMessageBit = Rtcm.read_bit(rawData, 1);
        iods = Rtcm.read_uint(rawData, 3);
        reserved = Rtcm.read_bit(rawData, 7);
        clockSteeringInd = Rtcm.read_uint(rawData, 2);
        externalClockInd = Rtcm.read_uint(rawData, 2);
        gnssDivergenceSmoothingInd = Rtcm.read_bit(rawData, 1);
        gnssSmoothingInterval = Rtcm.read_bit(rawData, 3);
        gnssSatelliteMask = Rtcm.read_bit_L(rawData, 64);
        gnssSignalMask = Rtcm.read_bit_L(rawData, 32);
        // The cell mask has no fixed width, so both earlier masks must be read before it.
        gnssCellMask = Rtcm.read_bit_L(rawData, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));

        //解码卫星数据
        satelliteDataMillseconds = new LinkedHashMap<>();
        // Shifting left by i moves bit 63-i into the sign position, so a negative result means
        // that bit is set. Each set bit consumes 8 input bits, stored under key i+1.
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer data = Rtcm.read_uint(rawData, 8);
                satelliteDataMillseconds.put(i + 1, data);
            }
        }
        satelliteDataMillsecondsMOD1s = new LinkedHashMap<>();
        // Every 8-bit value comes before any 10-bit value, so a second pass walks the mask again
        // rather than reading both values per satellite.
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer data = Rtcm.read_uint(rawData, 10);
                satelliteDataMillsecondsMOD1s.put(i + 1, data);
            }
        }

        //Cell 数据长度
        int cells_num = getMaskLength(gnssSatelliteMask, 64)
                * getMaskLength(gnssSignalMask, 32);

        signalDataFinePseudoRanges = new LinkedHashMap<>();
        // Starting i at 64-cells_num makes the first shift bring bit cells_num-1 to the sign, so
        // the loop walks the cell mask from its top bit down to bit 0. With 4 cells, i runs from
        // 60 to 63 and the keys are 61 to 64. With cells_num of 0 the loop does not run. The loop
        // relies on cells_num being at most 64, the width of a long.
        for (int i = 64 - cells_num; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // read_int is used here because this field is signed.
                Integer data = Rtcm.read_int(rawData, 20);
                signalDataFinePseudoRanges.put(i + 1, data);
            }
        }
        // Gives the same cell count as above. Each cell field is read in its own pass, in wire
        // order.
        cells_num = getMaskLength(gnssSatelliteMask, 64)
                * getMaskLength(gnssSignalMask, 32);

        signalDataFinePhaseRanges = new LinkedHashMap<>();
        for (int i = 64 - cells_num; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer data = Rtcm.read_int(rawData, 24);
                signalDataFinePhaseRanges.put(i + 1, data);
            }
        }
        cells_num = getMaskLength(gnssSatelliteMask, 64)
                * getMaskLength(gnssSignalMask, 32);
        signalDataPhaseRangeLockTimes = new LinkedHashMap<>();
        for (int i = 64 - cells_num; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer data = Rtcm.read_uint(rawData, 10);
                signalDataPhaseRangeLockTimes.put(i + 1, data);
            }
        }
        cells_num = getMaskLength(gnssSatelliteMask, 64)
                * getMaskLength(gnssSignalMask, 32);
        signalDataHalfCycleAmbiguityes = new LinkedHashMap<>();
        for (int i = 64 - cells_num; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer data = Rtcm.read_bit(rawData, 1);
                signalDataHalfCycleAmbiguityes.put(i + 1, data);
            }
        }
        cells_num = getMaskLength(gnssSatelliteMask, 64)
                * getMaskLength(gnssSignalMask, 32);
        signalDataSignalCNRs = new LinkedHashMap<>();
        for (int i = 64 - cells_num; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer data = Rtcm.read_uint(rawData, 10);
                signalDataSignalCNRs.put(i + 1, data);
            }
        }
    }

    /**
     * Needs every map to be non-null, because bitSize reads their sizes. Only the map values are
     * written, in iteration order, and the keys are not written. Each map must therefore hold one
     * entry per set mask bit, inserted in mask order, for the output to parse back correctly.
     */
    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        //首先要获得该数据结构的长度
        int length = bitSize();
        // Rounds up to whole bytes: 404 bits gives 50 full bytes plus one partial byte, so 51
        // bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(length / 8 + (0 == (length % 8) ? 0 : 1));

        // Each write returns the bit offset just after its field, and that offset feeds the next
        // write.
        int offset = 0;
        offset = Rtcm.write_uint(byteBuffer, messageId, offset, 12);
        offset = Rtcm.write_uint(byteBuffer, stationId, offset, 12);
        offset = Rtcm.write_uint(byteBuffer, epochTime, offset, 30);
        offset = Rtcm.write_bit(byteBuffer, multipleMessageBit, offset, 1);
        offset = Rtcm.write_uint(byteBuffer, iods, offset, 3);
        offset = Rtcm.write_bit(byteBuffer, reserved, offset, 7);
        offset = Rtcm.write_uint(byteBuffer, clockSteeringInd, offset, 2);
        offset = Rtcm.write_uint(byteBuffer, externalClockInd, offset, 2);
        offset = Rtcm.write_bit(byteBuffer, gnssDivergenceSmoothingInd, offset, 1);
        offset = Rtcm.write_bit(byteBuffer, gnssSmoothingInterval, offset, 3);
        offset = Rtcm.write_bit_L(byteBuffer, gnssSatelliteMask, offset, 64);
        offset = Rtcm.write_bit_L(byteBuffer, gnssSignalMask, offset, 32);
        offset = Rtcm.write_bit_L(byteBuffer, gnssCellMask, offset, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));

        // LinkedHashMap iterates in insertion order, which decode makes ascending key order.
        for (int i : satelliteDataMillseconds.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, satelliteDataMillseconds.get(i), offset, 8);
        }
        for (int i : satelliteDataMillsecondsMOD1s.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, satelliteDataMillsecondsMOD1s.get(i), offset, 10);
        }
        for (int i : signalDataFinePseudoRanges.keySet()) {
            offset = Rtcm.write_int(byteBuffer, signalDataFinePseudoRanges.get(i), offset, 20);
        }
        for (int i : signalDataFinePhaseRanges.keySet()) {
            offset = Rtcm.write_int(byteBuffer, signalDataFinePhaseRanges.get(i), offset, 24);
        }
        for (int i : signalDataPhaseRangeLockTimes.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, signalDataPhaseRangeLockTimes.get(i), offset, 10);
        }
        for (int i : signalDataHalfCycleAmbiguityes.keySet()) {
            offset = Rtcm.write_bit(byteBuffer, signalDataHalfCycleAmbiguityes.get(i), offset, 1);
        }
        for (int i : signalDataSignalCNRs.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, signalDataSignalCNRs.get(i), offset, 10);
        }

        // Reports the exact bit count rather than the byte count. With 51 bytes and an offset of
        // 404, last is 4 and the length is 50*8+4 = 404.
        int last = offset % 8;
        return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), 0 == last ? byteBuffer.array().length * 8 : (byteBuffer.array().length - 1) * 8 + last);
    }

    @Override
    public int getClockSteeringInd() {
        return this.clockSteeringInd;
    }

    @Override
    public int getEpochTime() {
        return this.epochTime;
    }

    @Override
    public int getExternalClockInd() {
        return this.externalClockInd;
    }

    /**
     * No GPS time is derived from epochTime here, so callers receive null.
     */
    @Override
    public GPSTime getGPSTime() {
        return null;
    }

    @Override
    public long getGnssCellMask() {
        return this.gnssCellMask;
    }

    @Override
    public int getGnssDivergenceSmoothingInd() {
        return this.gnssDivergenceSmoothingInd;
    }

    @Override
    public long getGnssSatelliteMask() {
        return this.gnssSatelliteMask;
    }

    @Override
    public long getGnssSignalMask() {
        return this.gnssSignalMask;
    }

    @Override
    public int getGnssSmoothingInterval() {
        return this.gnssSmoothingInterval;
    }

    @Override
    public int getIods() {
        return this.iods;
    }

    @Override
    public int getMessageId() {
        return this.messageId;
    }

    @Override
    @EpochEndMethod
    public int getMultipleMessageBit(){
      return this.multipleMessageBit;
    }

    @Override
    public int getReserved() {
        return this.reserved;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds() {
        return satelliteDataMillseconds;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
        return satelliteDataMillsecondsMOD1s;
    }

    /**
     * This class stores no extended satellite information and returns null, as the two phase range
     * rate getters also do.
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges() {
        return signalDataFinePhaseRanges;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges() {
        return signalDataFinePseudoRanges;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes() {
        return signalDataHalfCycleAmbiguityes;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes() {
        return signalDataPhaseRangeLockTimes;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs() {
        return signalDataSignalCNRs;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates() {
        return null;
    }

    @Override
    public int getStationId() {
        return this.stationId;
    }

    @Override
    public void setClockSteeringInd(int clockSteeringInd) {
        this.clockSteeringInd = clockSteeringInd;
    }

    @Override
    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    @Override
    public void setExternalClockInd(int externalClockInd) {
        this.externalClockInd = externalClockInd;
    }

    /**
     * Setting a mask does not rebuild the maps or the other masks. encode only produces a
     * consistent stream if the caller keeps masks and maps in agreement.
     */
    @Override
    public void setGnssCellMask(long gnssCellMask) {
        this.gnssCellMask = gnssCellMask;
    }

    @Override
    public void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd) {
        this.gnssDivergenceSmoothingInd = gnssDivergenceSmoothingInd;
    }

    @Override
    public void setGnssSatelliteMask(long gnssSatelliteMask) {
        this.gnssSatelliteMask = gnssSatelliteMask;
    }

    @Override
    public void setGnssSignalMask(long gnssSignalMask) {
        this.gnssSignalMask = gnssSignalMask;
    }

    @Override
    public void setGnssSmoothingInterval(int gnssSmoothingInterval) {
        this.gnssSmoothingInterval = gnssSmoothingInterval;
    }

    @Override
    public void setIods(int iods) {
        this.iods = iods;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public void setMultipleMessageBit(int multipleMessageBit){
        this.multipleMessageBit=multipleMessageBit;
    }


    @Override
    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * Stores the given map without checks. Its size must equal the number of set bits in the
     * satellite mask, because bitSize and encode both rely on it.
     */
    @Override
    public void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {
        this.satelliteDataMillseconds = satelliteDataMillseconds;
    }

    @Override
    public void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
        this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
    }

    /**
     * Discards its argument, in line with the getter that returns null.
     */
    @Override
    public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {

    }

    @Override
    public void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {

    }

    @Override
    public void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
        this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
    }

    /**
     * Stores the map as given; the number of entries must match the set cells for the written
     * stream to line up with the cell mask.
     */
    @Override
    public void setSignalDataFinePseudoRanges(LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges) {
        this.signalDataFinePseudoRanges = signalDataFinePseudoRanges;
    }

    @Override
    public void setSignalDataHalfCycleAmbiguityes(LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes) {
        this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
    }

    @Override
    public void setSignalDataPhaseRangeLockTimes(LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes) {
        this.signalDataPhaseRangeLockTimes = signalDataPhaseRangeLockTimes;
    }

    @Override
    public void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNRs) {
        this.signalDataSignalCNRs = signalDataSignalCNRs;
    }

    /**
     * Discards its argument; no fine phase range rates are kept.
     */
    @Override
    public void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {

    }

    @Override
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

}
