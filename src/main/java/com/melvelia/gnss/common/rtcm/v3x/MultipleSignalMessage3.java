/*
 * Reads and writes one multiple-signal message as a chain of fixed-width bit fields. decode pulls
 * a 169-bit header, then a cell mask whose width comes from the satellite and signal masks, then
 * one 10-bit value per satellite and four values per cell from a shared stream. encode sizes a
 * buffer with bitSize and writes the same fields in the same order. Decoded values sit in
 * insertion-ordered maps keyed by mask position, and encode writes only the values in iteration
 * order, so the maps must be filled, by decode or the setters, before encode runs.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

public class MultipleSignalMessage3 extends MultipleSignalMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Counts the bits encode will write, so the buffer can be sized exactly. Per-entry widths are
     * taken from the actual map sizes rather than from the masks. Each cell entry adds 15+22+4+1 =
     * 42 bits. Example: 2 satellites, a 4-bit cell mask and 3 entries in every cell map give 169 +
     * 4 + 2*10 + 3*42 = 319 bits.
     */
    private int bitSize() {
        int totalSatellites = this.satelliteDataMillsecondsMOD1s.size();
        int totalBits = 0;
        totalBits += totalSatellites * 10; // satelliteDataMillsecondsMOD1s
        totalBits += signalDataFinePseudoRanges.size() * 15; // signalDataFinePseudoRanges
        totalBits += signalDataFinePhaseRanges.size() * 22; // signalDataFinePhaseRanges
        totalBits += signalDataPhaseRangeLockTimes.size() * 4; // signalDataPhaseRangeLockTimes
        totalBits += signalDataHalfCycleAmbiguityes.size() * 1; // signalDataHalfCycleAmbiguityes

        // The fixed header fields add up to 73 bits, and the two masks add 96, giving 169. The
        // cell-mask width, the product of the two getMaskLength results, is added on top.
        totalBits += (12 + 12 + 30 + 1 + 3 + 7 + 2 + 2 + 1 + 3 + 64 + 32 +
            getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32)); // header+cell size

        return totalBits;
    }

    @Override
    public void decode(Rtcm.ByteArrayWithOffset stream) {
        // Each read consumes the stated width from the stream in sequence, so this order and these
        // widths must stay identical to encode or the round trip shifts every later field.
        this.messageId = Rtcm.read_uint(stream, 12);
        this.stationId = Rtcm.read_uint(stream, 12);
        this.epochTime = Rtcm.read_uint(stream, 30);
        this.multipleMessageBit = Rtcm.read_bit(stream, 1);
        this.iods = Rtcm.read_uint(stream, 3);
        // The 7 reserved bits are kept as raw bits so that encode can write them back unchanged.
        this.reserved = Rtcm.read_bit(stream, 7);
        this.clockSteeringInd = Rtcm.read_uint(stream, 2);
        this.externalClockInd = Rtcm.read_uint(stream, 2);
        this.gnssDivergenceSmoothingInd = Rtcm.read_bit(stream, 1);
        this.gnssSmoothingInterval = Rtcm.read_bit(stream, 3);
        this.gnssSatelliteMask = Rtcm.read_bit_L(stream, 64);
        this.gnssSignalMask = Rtcm.read_bit_L(stream, 32);

        // The cell mask's width is not fixed. It is the product of the getMaskLength results for
        // the satellite and signal masks, so both masks must be read before it.
        int cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        this.gnssCellMask = Rtcm.read_bit_L(stream, cellsCount);

        satelliteDataMillsecondsMOD1s = new LinkedHashMap<>();
        // A shift left by index followed by a sign test checks bit 63-index, so index 0 tests the
        // highest bit of the long. Keys are index+1. For example, if only the top bit and the
        // third-highest bit are set, the keys are 1 and 3, each with one 10-bit value.
        for (int index = 0; index < 64; index++) {
            if (((gnssSatelliteMask << index) < 0)) {
                Integer value = Rtcm.read_uint(stream, 10);
                satelliteDataMillsecondsMOD1s.put(index + 1, value);
            }
        }

        // This recomputes the same value as before, because neither mask changes between loops.
        cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        signalDataFinePseudoRanges = new LinkedHashMap<>();
        // Only the low cellsCount bits of the cell mask are tested, from highest to lowest, so
        // keys run from 65-cellsCount to 64 rather than from 1. Example: cellsCount 6 gives index
        // 58..63, tests bits 5 down to 0, and uses keys 59..64.
        for (int index = 64 - cellsCount; index < 64; index++) {
            if (((gnssCellMask << index) < 0)) {
                // Fine pseudorange is read as a signed 15-bit value.
                Integer value = Rtcm.read_int(stream, 15);
                signalDataFinePseudoRanges.put(index + 1, value);
            }
        }

        cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        signalDataFinePhaseRanges = new LinkedHashMap<>();
        for (int index = 64 - cellsCount; index < 64; index++) {
            if (((gnssCellMask << index) < 0)) {
                // Fine phase range is read as a signed 22-bit value.
                Integer value = Rtcm.read_int(stream, 22);
                signalDataFinePhaseRanges.put(index + 1, value);
            }
        }

        cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        signalDataPhaseRangeLockTimes = new LinkedHashMap<>();
        for (int index = 64 - cellsCount; index < 64; index++) {
            if (((gnssCellMask << index) < 0)) {
                // The lock time indicator is read as an unsigned 4-bit value.
                Integer value = Rtcm.read_uint(stream, 4);
                this.signalDataPhaseRangeLockTimes.put(index + 1, value);
            }
        }

        cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        signalDataHalfCycleAmbiguityes = new LinkedHashMap<>();
        // This is the last per-cell field. All four cell loops test the same mask bits, so the
        // four maps end up with identical key sets.
        for (int index = 64 - cellsCount; index < 64; index++) {
            if (((gnssCellMask << index) < 0)) {
                Integer value = Rtcm.read_bit(stream, 1);
                this.signalDataHalfCycleAmbiguityes.put(index + 1, value);
            }
        }
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        // Rounds the bit count up to whole bytes. For example, 319 bits gives 39 + 1 = 40 bytes,
        // and exactly 320 bits gives 40 bytes with no extra byte.
        int bitSize = bitSize();
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitSize / 8 + ((bitSize % 8 == 0) ? 0 : 1));
        // Each write returns the next free bit position, and that position is passed into the
        // following write, so the fields are packed with no gaps.
        int offset = Rtcm.write_uint(byteBuffer, messageId, 0, 12);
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

        int cellsCount = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask,
            32);
        // The same width formula as decode, so a decoder reading this buffer knows how many
        // cell-mask bits to take.
        offset = Rtcm.write_bit_L(byteBuffer, gnssCellMask, offset, cellsCount);

        // Only the values are written, not the keys. A reader recovers positions from the masks,
        // so each map's size must equal the number of set mask bits it stands for.
        for (int index : satelliteDataMillsecondsMOD1s.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, satelliteDataMillsecondsMOD1s.get(index), offset, 10);
        }

        for (int index : signalDataFinePseudoRanges.keySet()) {
            offset = Rtcm.write_int(byteBuffer, signalDataFinePseudoRanges.get(index), offset, 15);
        }

        for (int index : signalDataFinePhaseRanges.keySet()) {
            offset = Rtcm.write_int(byteBuffer, signalDataFinePhaseRanges.get(index), offset, 22);
        }

        for (int index : signalDataPhaseRangeLockTimes.keySet()) {
            offset = Rtcm.write_uint(byteBuffer, signalDataPhaseRangeLockTimes.get(index), offset, 4);
        }

        for (int index : signalDataHalfCycleAmbiguityes.keySet()) {
            offset = Rtcm.write_bit(byteBuffer, signalDataHalfCycleAmbiguityes.get(index), offset, 1);
        }

        // Both data and bufferArray name the buffer's backing array rather than copies.
        byte[] data = byteBuffer.array();
        int mod = offset % 8;
        byte[] bufferArray = byteBuffer.array();
        int realOffset = mod == 0 ? bufferArray.length * 8 : (bufferArray.length - 1) * 8 + offset;

        return new Rtcm.ByteArrayWithOffset(data, realOffset);
    }

    /**
     * Header fields, each tagged with its data-field identifier. Their bit widths are fixed only
     * by the read and write calls in decode and encode.
     */
    @Rtcm3XField(value = "DF002") private int messageId;
    @Rtcm3XField(value = "DF003") private int stationId;
    @Rtcm3XField(value = "DF004") private int epochTime;
    @Rtcm3XField(value = "DF393") private int multipleMessageBit;
    @Rtcm3XField(value = "DF409") private int iods;
    @Rtcm3XField(value = "DF001") private int reserved;
    @Rtcm3XField(value = "DF411") private int clockSteeringInd;
    @Rtcm3XField(value = "DF412") private int externalClockInd;
    @Rtcm3XField(value = "DF417") private int gnssDivergenceSmoothingInd;
    @Rtcm3XField(value = "DF418") private int gnssSmoothingInterval;
    @Rtcm3XField(value = "DF394") private long gnssSatelliteMask;
    @Rtcm3XField(value = "DF395") private long gnssSignalMask;
    @Rtcm3XField(value = "DF396") private long gnssCellMask;
    /**
     * Per-satellite and per-cell values, keyed by mask position plus one as built in decode. A
     * LinkedHashMap keeps insertion order, which encode relies on when it writes values back.
     */
    @Rtcm3XField(value = "DF398") private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;
    @Rtcm3XField(value = "DF400") private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges;
    @Rtcm3XField(value = "DF401") private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges;
    @Rtcm3XField(value = "DF402") private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes;
    @Rtcm3XField(value = "DF420") private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes;

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates() {
        return null;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs() {
        return null;
    }

    @Override
    public GPSTime getGPSTime() {
        return null;
    }

    @Override
    public int getExternalClockInd() {
        return externalClockInd;
    }

    @Override
    public void setExternalClockInd(int type) {
        this.externalClockInd = type;
    }

    @Override
    @EpochEndMethod
    public int getMultipleMessageBit() {
        return multipleMessageBit;
    }

    @Override
    public void setMultipleMessageBit(int value) {
        this.multipleMessageBit = value;
    }

    @Override
    public int getReserved() {
        return reserved;
    }

    @Override
    public void setReserved(int value) {
        this.reserved = value;
    }

    @Override
    public int getGnssSmoothingInterval() {
        return gnssSmoothingInterval;
    }

    @Override
    public void setGnssSmoothingInterval(int value) {
        this.gnssSmoothingInterval = value;
    }

    @Override
    public int getClockSteeringInd() {
        return clockSteeringInd;
    }

    @Override
    public void setClockSteeringInd(int value) {
        this.clockSteeringInd = value;
    }

    @Override
    public int getGnssDivergenceSmoothingInd() {
        return gnssDivergenceSmoothingInd;
    }

    @Override
    public void setGnssDivergenceSmoothingInd(int value) {
        this.gnssDivergenceSmoothingInd = value;
    }

    @Override
    public long getGnssCellMask() {
        return gnssCellMask;
    }

    @Override
    public void setGnssCellMask(long gnssCellMask) {
        this.gnssCellMask = gnssCellMask;
    }

    @Override
    public long getGnssSignalMask() {
        return gnssSignalMask;
    }

    @Override
    public void setGnssSignalMask(long gnssSignalMask) {
        this.gnssSignalMask = gnssSignalMask;
    }

    @Override
    public long getGnssSatelliteMask() {
        return gnssSatelliteMask;
    }

    @Override
    public void setGnssSatelliteMask(long gnssSatelliteMask) {
        this.gnssSatelliteMask = gnssSatelliteMask;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int getStationId() {
        return stationId;
    }

    @Override
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    @Override
    public int getEpochTime() {
        return epochTime;
    }

    @Override
    public void setEpochTime(int epochTime) {
        this.epochTime = epochTime;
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
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
        return satelliteDataMillsecondsMOD1s;
    }

    @Override
    public void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
        this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
    }

    @Override
    public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {

    }

    @Override
    public void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {

    }

    @Override
    public void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {

    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges() {
        return signalDataFinePseudoRanges;
    }

    @Override
    public void setSignalDataFinePseudoRanges(LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges) {
        this.signalDataFinePseudoRanges = signalDataFinePseudoRanges;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges() {
        return signalDataFinePhaseRanges;
    }

    @Override
    public void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
        this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes() {
        return signalDataPhaseRangeLockTimes;
    }

    @Override
    public void setSignalDataPhaseRangeLockTimes(LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes) {
        this.signalDataPhaseRangeLockTimes = signalDataPhaseRangeLockTimes;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes() {
        return signalDataHalfCycleAmbiguityes;
    }

    @Override
    public void setSignalDataHalfCycleAmbiguityes(LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes) {
        this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
    }

    @Override
    public void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNR) {

    }

    @Override
    public void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {

    }
}
