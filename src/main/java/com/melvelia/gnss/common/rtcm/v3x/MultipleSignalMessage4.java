/*
 * Decodes and encodes an RTCM 3 multiple signal message in the MSM4 layout. The layout is a fixed
 * header, then satellite, signal and cell masks, then per-satellite rough ranges, then per-cell
 * fine pseudorange, fine phase range, lock time, half-cycle flag and CNR. decode reads these bits
 * in order from a shared array-with-offset and fills one LinkedHashMap per field, keyed by
 * satellite number or cell position, in mask order. encode sizes a buffer with bitSize and writes
 * the same fields back in the same order by iterating those maps. So the maps' insertion order and
 * sizes must match the masks. Fields outside this layout are exposed as null getters and no-op
 * setters.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * <p>包含卫星数据只有毫秒整数倍、毫秒余数、码相位、载波相位、信号锁定时间标识、信号相位半周模糊标识、载噪数</p>
 * <p>目前不包含卫星扩展信息、信号扩展信息、卫星多普勒信息和信号载波多普勒信息。可根据需求继续扩充</p>
 */
public class MultipleSignalMessage4 extends MultipleSignalMessage {

    /**
     * Fixed serialization version id; changing it makes previously serialized instances of this
     * class unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * RTCM报文ID
     */
    @Rtcm3XField("DF002")
    private int messageId;
    /**
     * 基准站ID
     */
    @Rtcm3XField("DF003")
    private int stationId;
    /**
     * 历元时刻
     */
    @Rtcm3XField("DF004")
    private int epochTime;
    /**
     * 多电文标识
     */
    @Rtcm3XField("DF393")
    private int multipleMessageBit;
    /**
     * 数据更新时间,0-7
     */
    @Rtcm3XField("DF409")
    private int iods;
    /**
     * 预留
     */
    @Rtcm3XField("DF001")
    private int reserved;
    /**
     * 时钟引导能力
     */
    @Rtcm3XField("DF411")
    private int clockSteeringInd;
    /**
     * 外部钟信号指示
     */
    @Rtcm3XField("DF412")
    private int externalClockInd;
    /**
     * 平滑趋向指示
     */
    @Rtcm3XField("DF417")
    private int gnssDivergenceSmoothingInd;
    /**
     * RTCM采用的平滑间隔
     */
    @Rtcm3XField("DF418")
    private int gnssSmoothingInterval;
    /**
     * GNSS卫星掩码
     */
    @Rtcm3XField("DF394")
    private long gnssSatelliteMask;
    /**
     * GNSS信号掩码
     */
    @Rtcm3XField("DF395")
    private long gnssSignalMask;
    /**
     * GNSS单元掩码
     */
    @Rtcm3XField("DF396")
    private long gnssCellMask;
    /**
     * 卫星粗距离
     */
    @Rtcm3XField("DF397")
    private LinkedHashMap<Integer, Integer> satelliteDataMillseconds;
    /**
     * 卫星粗距离毫秒余数
     */
    @Rtcm3XField("DF398")
    private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;
    /**
     * 卫星细码伪距
     */
    @Rtcm3XField("DF400")
    private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges;
    /**
     * 卫星细相位距离
     */
    @Rtcm3XField("DF401")
    private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges;
    /**
     * 相位锁定时间标识
     */
    @Rtcm3XField("DF402")
    private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes;
    /**
     * 信号强度（载噪数）
     */
    @Rtcm3XField("DF403")
    private LinkedHashMap<Integer, Integer> signalDataSignalCNRs;
    /**
     * 半周相位模糊度
     */
    @Rtcm3XField("DF420")
    private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes;


    /**
     * 根据观测量数目估算bit大小,不包括对齐0
     */
    private int bitSize() {
        // Data bits are summed as each map's size times its field width, so the result is exact
        // only when every map holds one entry per set satellite or cell bit. For example, 2
        // satellites and 5 cells give 2*(8+10) + 5*(15+22+4+1+6) = 36 + 240 = 276 bits.
        int size = 0;
        //卫星粗距离
        size += satelliteDataMillseconds.size() * 8;
        //卫星粗距离毫秒余数
        size += satelliteDataMillsecondsMOD1s.size() * 10;
        //细码伪距
        size += signalDataFinePseudoRanges.size() * 15;
        //细相位距离
        size += signalDataFinePhaseRanges.size() * 22;
        //相位锁定时间标识
        size += signalDataPhaseRangeLockTimes.size() * 4;
        //相位半周模糊标识
        size += signalDataHalfCycleAmbiguityes.size() * 1;
        //CNR
        size += signalDataSignalCNRs.size() * 6;

        //单元掩码及固定长度的头部
        int satelliteCount = getMaskLength(gnssSatelliteMask, 64);
        // Both counts come from getMaskLength, the same way decode and encode size the cell mask,
        // so all three agree on its width.
        int signalCount = getMaskLength(gnssSignalMask, 32);
        // 169 is the fixed header: 12+12+30+1+3+7+2+2+1+3 = 73 bits of leading fields, plus the
        // 64-bit satellite mask and 32-bit signal mask. The product adds one cell-mask bit per
        // satellite-signal pair, e.g. 3 satellites by 2 signals adds 6 bits.
        size += signalCount * satelliteCount + 169;
        return size;
    }

    /**
     * 按报文字段顺序解码
     *
     * @param arr 包含数组和偏移量的数据结构
     */
    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        // Fields are consumed strictly in wire order, and each read advances the offset held
        // inside arr. Swapping any two lines shifts every later field and misreads the rest of the
        // message.
        this.messageId = Rtcm.read_uint(arr, 12);
        this.stationId = Rtcm.read_uint(arr, 12);
        this.epochTime = Rtcm.read_uint(arr, 30);
        this.multipleMessageBit = Rtcm.read_bit(arr, 1);
        this.iods = Rtcm.read_uint(arr, 3);
        // The reserved bits are stored rather than skipped, so encode writes the same 7 bits back
        // out.
        this.reserved = Rtcm.read_bit(arr, 7);
        this.clockSteeringInd = Rtcm.read_uint(arr, 2);
        this.externalClockInd = Rtcm.read_uint(arr, 2);
        this.gnssDivergenceSmoothingInd = Rtcm.read_bit(arr, 1);
        this.gnssSmoothingInterval = Rtcm.read_bit(arr, 3);

        // Masks are held in longs because the satellite mask fills all 64 bits.
        this.gnssSatelliteMask = Rtcm.read_bit_L(arr, 64);
        this.gnssSignalMask = Rtcm.read_bit_L(arr, 32);
        // The cell mask has no fixed width; it is satellites times signals. So it can only be read
        // after both other masks are known.
        this.gnssCellMask = Rtcm.read_bit_L(arr,
                getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));

        Integer i = 0;
        Integer j = 0;

        satelliteDataMillseconds = new LinkedHashMap<>();
        // Bit i, counted from the most significant end, marks satellite i+1: shifting it into the
        // sign position makes the long negative. A mask whose top two bits are set puts keys 1 and
        // 2, in ascending order, which is the order their values follow on the wire.
        for (i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                j = Rtcm.read_uint(arr, 8);
                satelliteDataMillseconds.put(i + 1, j);
            }
        }
        satelliteDataMillsecondsMOD1s = new LinkedHashMap<>();
        // This is a second pass over the same mask because all integer-millisecond values precede
        // all remainder values in the message. The two maps end up with identical keys.
        for (i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                j = Rtcm.read_uint(arr, 10);
                satelliteDataMillsecondsMOD1s.put(i + 1, j);
            }
        }

        // The loop tests only the low srcount bits of the long, from the highest of them down, by
        // starting at 64 - srcount. For 3 satellites and 2 signals, srcount is 6 and i runs 58 to
        // 63. Keys are i+1, so the first cell is keyed 59, not 1.
        int srcount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataFinePseudoRanges = new LinkedHashMap<>();
        for (i = 64 - srcount; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // Fine pseudorange is signed and uses read_int, as does fine phase range below;
                // lock time and CNR are unsigned.
                j = Rtcm.read_int(arr, 15);
                signalDataFinePseudoRanges.put(i + 1, j);
            }
        }


        // The same count is recomputed. Each cell field is its own block covering all set cells,
        // so this loop yields the same cell keys in the same order as the previous one.
        srcount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataFinePhaseRanges = new LinkedHashMap<>();
        for (i = 64 - srcount; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                j = Rtcm.read_int(arr, 22);
                signalDataFinePhaseRanges.put(i + 1, j);
            }
        }

        srcount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataPhaseRangeLockTimes = new LinkedHashMap<>();
        for (i = 64 - srcount; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                j = Rtcm.read_uint(arr, 4);
                signalDataPhaseRangeLockTimes.put(i + 1, j);
            }
        }

        srcount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataHalfCycleAmbiguityes = new LinkedHashMap<>();
        for (i = 64 - srcount; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // The half-cycle flag is one bit read with read_bit, matching the write_bit call
                // in encode.
                j = Rtcm.read_bit(arr, 1);
                signalDataHalfCycleAmbiguityes.put(i + 1, j);
            }
        }

        srcount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataSignalCNRs = new LinkedHashMap<>();
        for (i = 64 - srcount; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                j = Rtcm.read_uint(arr, 6);
                signalDataSignalCNRs.put(i + 1, j);
            }
        }

    }

    /**
     * 按报文字段顺序编码
     *
     * @return 编码完成的数据结构
     */
    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        // The buffer is sized from the maps and masks before anything is written. The byte count
        // uses ceiling division: 276 bits become 34 + 1 = 35 bytes, while 280 bits are exactly 35.
        int totalBitSize = bitSize();
        int totalByteSize = totalBitSize / 8 + (totalBitSize % 8 == 0 ? 0 : 1);
        ByteBuffer buffer = ByteBuffer.allocate(totalByteSize);
        // offset is a running bit position. Each write returns the position after the bits it
        // wrote, and the next call must receive that value.
        int offset = 0;

        offset = Rtcm.write_uint(buffer, this.messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, this.stationId, offset, 12);
        offset = Rtcm.write_uint(buffer, this.epochTime, offset, 30);
        offset = Rtcm.write_bit(buffer, this.multipleMessageBit, offset, 1);
        offset = Rtcm.write_uint(buffer, this.iods, offset, 3);
        offset = Rtcm.write_bit(buffer, this.reserved, offset, 7);
        offset = Rtcm.write_uint(buffer, this.clockSteeringInd, offset, 2);
        offset = Rtcm.write_uint(buffer, this.externalClockInd, offset, 2);
        offset = Rtcm.write_bit(buffer, this.gnssDivergenceSmoothingInd, offset, 1);
        offset = Rtcm.write_bit(buffer, this.gnssSmoothingInterval, offset, 3);

        offset = Rtcm.write_bit_L(buffer, this.gnssSatelliteMask, offset, 64);
        offset = Rtcm.write_bit_L(buffer, this.gnssSignalMask, offset, 32);

        // The cell mask width must equal what decode reads for the same masks, or every later
        // field shifts.
        int n = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);

        offset = Rtcm.write_bit_L(buffer, this.gnssCellMask, offset, n);


        // Values are written in each map's iteration order and the keys themselves are not
        // written. The maps must therefore stay in ascending mask order, as decode builds them. A
        // map filled in another order, or with a missing or extra entry, puts values against the
        // wrong satellites or cells, and its size no longer matches bitSize.
        for (int it : satelliteDataMillseconds.keySet()) {
            offset = Rtcm.write_uint(buffer, satelliteDataMillseconds.get(it), offset, 8);
        }

        for (int it : satelliteDataMillsecondsMOD1s.keySet()) {
            offset = Rtcm.write_uint(buffer, satelliteDataMillsecondsMOD1s.get(it), offset, 10);
        }

        for (int it : signalDataFinePseudoRanges.keySet()) {
            // Signed writes for fine pseudorange and fine phase range mirror the read_int calls in
            // decode.
            offset = Rtcm.write_int(buffer, signalDataFinePseudoRanges.get(it), offset, 15);
        }

        for (int it : signalDataFinePhaseRanges.keySet()) {
            offset = Rtcm.write_int(buffer, signalDataFinePhaseRanges.get(it), offset, 22);
        }

        for (int it : signalDataPhaseRangeLockTimes.keySet()) {
            offset = Rtcm.write_uint(buffer, signalDataPhaseRangeLockTimes.get(it), offset, 4);
        }

        for (int it : signalDataHalfCycleAmbiguityes.keySet()) {
            // One bit per set cell, in the same cell order as the other per-cell blocks.
            offset = Rtcm.write_bit(buffer, signalDataHalfCycleAmbiguityes.get(it), offset, 1);
        }

        for (int it : signalDataSignalCNRs.keySet()) {
            offset = Rtcm.write_uint(buffer, signalDataSignalCNRs.get(it), offset, 6);
        }

        // The returned array is the buffer's backing array, so its length is the totalByteSize
        // computed above.
        byte[] byteArray = buffer.array();
        int remainder = offset % 8;
        int length = buffer.array().length;
        offset = remainder == 0 ? length * 8 : (length - 1) * 8 + offset;

        return new Rtcm.ByteArrayWithOffset(byteArray, offset);
    }

    /**
     * RTCM报文ID
     */
    @Override
    public int getMessageId() {
        return messageId;
    }

    /**
     * Setters store the given value or map reference with no range or consistency check. A value
     * wider than its field is handed as is to the write call in encode.
     */
    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * 基准站ID
     */
    @Override
    public int getStationId() {
        return stationId;
    }

    @Override
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    /**
     * 历元时刻
     */
    @Override
    public int getEpochTime() {
        return epochTime;
    }

    @Override
    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
    }

    /**
     * 多电文标识
     */
    @Override
    @EpochEndMethod
    public int getMultipleMessageBit() {
        // Returns the multiple-message bit as decoded or set.
        return multipleMessageBit;
    }

    @Override
    public void setMultipleMessageBit(int multipleMessageBit) {
        this.multipleMessageBit = multipleMessageBit;
    }

    @Override
    public int getIods() {
        return iods;
    }

    @Override
    public void setIods(int iods) {
        this.iods = iods;
    }

    @Override
    public int getReserved() {
        return reserved;
    }

    @Override
    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * 时钟引导能力
     */
    @Override
    public int getClockSteeringInd() {
        return clockSteeringInd;
    }

    @Override
    public void setClockSteeringInd(int clockSteeringInd) {
        this.clockSteeringInd = clockSteeringInd;
    }

    /**
     * 外部钟信号指示
     */
    @Override
    public int getExternalClockInd() {
        return externalClockInd;
    }

    @Override
    public void setExternalClockInd(int externalClockInd) {
        this.externalClockInd = externalClockInd;
    }

    /**
     * 平滑趋向指示
     */
    @Override
    public int getGnssDivergenceSmoothingInd() {
        return gnssDivergenceSmoothingInd;
    }

    @Override
    public void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd) {
        this.gnssDivergenceSmoothingInd = gnssDivergenceSmoothingInd;
    }

    /**
     * RTCM采用的平滑间隔
     */
    @Override
    public int getGnssSmoothingInterval() {
        return gnssSmoothingInterval;
    }

    @Override
    public void setGnssSmoothingInterval(int gnssSmoothingInterval) {
        this.gnssSmoothingInterval = gnssSmoothingInterval;
    }

    /**
     * GNSS卫星掩码
     */
    @Override
    public long getGnssSatelliteMask() {
        return gnssSatelliteMask;
    }

    /**
     * Changing a mask without rebuilding the maps leaves bitSize and encode out of step: the
     * header describes one set of satellites or cells while the maps supply another.
     */
    @Override
    public void setGnssSatelliteMask(long gnssSatelliteMask) {
        this.gnssSatelliteMask = gnssSatelliteMask;
    }

    /**
     * GNSS信号掩码
     */
    @Override
    public long getGnssSignalMask() {
        return gnssSignalMask;
    }

    @Override
    public void setGnssSignalMask(long gnssSignalMask) {
        this.gnssSignalMask = gnssSignalMask;
    }

    /**
     * GNSS单元掩码
     */
    @Override
    public long getGnssCellMask() {
        return gnssCellMask;
    }

    @Override
    public void setGnssCellMask(long gnssCellMask) {
        this.gnssCellMask = gnssCellMask;
    }

    /**
     * This layout carries no satellite extended information, so this getter returns null and the
     * matching setter discards its argument. Callers must handle null.
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation() {
        return null;
    }

    @Override
    public void setSatelliteExtendedInfomation(
            LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {
    }

    /**
     * 卫星粗距离
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds() {
        return satelliteDataMillseconds;
    }

    /**
     * Replacing a map changes both what bitSize counts and what encode writes. The new map's
     * entries must still line up, in order, with the set bits of the satellite mask.
     */
    @Override
    public void setSatelliteDataMillseconds(
            LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {
        this.satelliteDataMillseconds = satelliteDataMillseconds;
    }

    /**
     * 卫星粗距离毫秒余数
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
        return satelliteDataMillsecondsMOD1s;
    }

    @Override
    public void setSatelliteDataMillsecondsMOD1s(
            LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
        this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
    }

    /**
     * Rough phase range rates are not part of this message, so this getter returns null and the
     * setter ignores its input.
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates() {
        return null;
    }

    @Override
    public void setSatelliteRoughPhaseRangeRates(
            LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {
    }

    /**
     * 卫星细码伪距
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges() {
        return signalDataFinePseudoRanges;
    }

    /**
     * The same ordering rule applies to every per-cell map: one entry per set cell bit, inserted
     * in ascending cell order.
     */
    @Override
    public void setSignalDataFinePseudoRanges(
            LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges) {
        this.signalDataFinePseudoRanges = signalDataFinePseudoRanges;
    }

    /**
     * 卫星细相位距离
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges() {
        return signalDataFinePhaseRanges;
    }

    @Override
    public void setSignalDataFinePhaseRanges(
            LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
        this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
    }

    /**
     * 相位锁定时间标识
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes() {
        return signalDataPhaseRangeLockTimes;
    }

    @Override
    public void setSignalDataPhaseRangeLockTimes(
            LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes) {
        this.signalDataPhaseRangeLockTimes = signalDataPhaseRangeLockTimes;
    }

    /**
     * Fine phase range rates are not carried either; this setter does nothing and the getter below
     * returns null.
     */
    @Override
    public void setSignalFinePhaseRangeRates(
            LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {

    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates() {
        return null;
    }

    /**
     * 信号强度（载噪数）
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs() {
        return signalDataSignalCNRs;
    }

    @Override
    public void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNRs) {
        this.signalDataSignalCNRs = signalDataSignalCNRs;
    }

    /**
     * 半周相位模糊度
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes() {
        return signalDataHalfCycleAmbiguityes;
    }

    @Override
    public void setSignalDataHalfCycleAmbiguityes(
            LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes) {
        this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
    }

    @Override
    public GPSTime getGPSTime() {
        // No time is derived from epochTime here; this always returns null, so callers needing a
        // GPSTime must build it themselves.
        return null;
    }
}
