/*
 * Reads and writes one bit-packed multiple signal message: a fixed header, a 64-bit satellite
 * mask, a 32-bit signal mask and a cell mask whose width is derived from those two, followed by
 * four per-satellite blocks and six per-cell blocks. decode takes the fields from a
 * Rtcm.ByteArrayWithOffset in wire order and keeps each block in a LinkedHashMap keyed by mask
 * position. encode sizes a buffer with bitSize, then writes the same fields in the same order. The
 * getters and setters share that state directly, so masks and maps must agree before encode runs.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MultipleSignalMessage5 extends MultipleSignalMessage {

    private static final long serialVersionUID = 1L;

    /**
     * A 30-bit unsigned field, read and written right after the station id.
     */
    @Rtcm3XField("DF004")
    private int epochTime;
    @Rtcm3XField("DF393")
    private int multipleMessageBit;
    /**
     * A 3-bit unsigned field between the one-bit multiple message flag and the reserved bits.
     */
    @Rtcm3XField("DF409")
    private int iods;
    /**
     * A 7-bit field, kept so encode can write back exactly what decode read.
     */
    @Rtcm3XField("DF001")
    private int reserved;

    /**
     * This and the next field are 2 bits each; the two fields after them are 1 and 3 bits.
     */
    @Rtcm3XField("DF411")
    private int clockSteeringInd;
    @Rtcm3XField("DF412")
    private int externalClockInd;
    @Rtcm3XField("DF417")
    private int gnssDivergenceSmoothingInd;
    @Rtcm3XField("DF418")
    private int gnssSmoothingInterval;
    /**
     * getMaskLength of the satellite mask times getMaskLength of this mask gives the number of
     * cell mask bits that decode, encode and bitSize all use.
     */
    @Rtcm3XField("DF395")
    private long gnssSignalMask;
    /**
     * Only the low bits matter: decode reads the derived number of bits into it, and the per-cell
     * loops scan just the lowest n bits, so cells must sit right-aligned.
     */
    @Rtcm3XField("DF396")
    private long gnssCellMask;
    @Rtcm3XField("DF394")
    private long gnssSatelliteMask;
    /**
     * Like every map below, keyed by loop index plus one and filled in mask order; per-cell maps
     * use keys 65 - n to 64, where n is the cell mask width.
     */
    @Rtcm3XField("DF420")
    private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes;
    @Rtcm3XField("DF398")
    private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;

    /**
     * 4 bits per set satellite, written between the 8-bit and 10-bit satellite blocks.
     */
    @Rtcm3XField("DFMSMExtSateInfo")
    private LinkedHashMap<Integer, Integer> extendedSatelliteInformation;
    @Rtcm3XField("DF397")
    private LinkedHashMap<Integer, Integer> satelliteDataMillseconds;
    @Rtcm3XField("DF399")
    private LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates;
    @Rtcm3XField("DF400")
    private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges;
    @Rtcm3XField("DF401")
    private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges;
    @Rtcm3XField("DF402")
    private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes;
    @Rtcm3XField("DF403")
    private LinkedHashMap<Integer, Integer> signalDataSignalCNRs;
    @Rtcm3XField("DF404")
    private LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates;
    @Rtcm3XField("DF002")
    // 消息编号
    private int messageId;
    @Rtcm3XField("DF003")
    // 台站Id
    private int stationId;

    /**
     * Counts from the current map sizes, not from the masks: 36 bits per satellite entry
     * (8+4+10+14), 63 bits per cell entry (15+22+4+1+6+15), a fixed 169-bit header and the cell
     * mask; for 2 satellites, 3 signals and 4 set cells that is 72 + 252 + 169 + 6 = 499 bits.
     */
    private int bitSize() {
        int leb = 0;
        leb += (satelliteDataMillseconds.size() * 8);
        leb += (extendedSatelliteInformation.size() * 4);
        leb += (satelliteDataMillsecondsMOD1s.size() * 10);
        leb += (satelliteRoughPhaseRangeRates.size() * 14);
        leb += (signalDataFinePseudoRanges.size() * 15);
        leb += (signalDataFinePhaseRanges.size() * 22);
        leb += (signalDataPhaseRangeLockTimes.size() * 4);
        leb += (signalDataHalfCycleAmbiguityes.size() * 1);
        leb += (signalDataSignalCNRs.size() * 6);
        leb += (signalFinePhaseRangeRates.size() * 15);
        // 169 bits for the fields from message number through signal mask, in the widths encode
        // writes, plus the derived cell mask width.
        leb += 12 + 12 + 30 + 1 + 3 + 7 + 2 + 2 + 1 + 3 + 64 + 32
                + getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        return leb;
    }

    /**
     * Each Rtcm.read_* call takes the next bits from baro, so the statement order here is the wire
     * order and must match encode line for line; every map is replaced by a new one, so decoding
     * twice into the same object keeps no old entries.
     */
    @Override
    public void decode(Rtcm.ByteArrayWithOffset baro) {
        // 消息编号
        messageId = (Rtcm.read_uint(baro, 12));
        // 台站Id
        stationId = (Rtcm.read_uint(baro, 12));
        // Epoch time
        epochTime = (Rtcm.read_uint(baro, 30));
        // multipleMessageBit
        multipleMessageBit = (Rtcm.read_bit(baro, 1));
        // iods
        iods = (Rtcm.read_uint(baro, 3));
        // Read with read_bit at width 7, the same call encode mirrors with write_bit.
        reserved = (Rtcm.read_bit(baro, 7));
        clockSteeringInd = (Rtcm.read_uint(baro, 2));
        externalClockInd = (Rtcm.read_uint(baro, 2));
        gnssDivergenceSmoothingInd = (Rtcm.read_bit(baro, 1));
        gnssSmoothingInterval = (Rtcm.read_bit(baro, 3));
        gnssSatelliteMask = Rtcm.read_bit_L(baro, 64);
        gnssSignalMask = Rtcm.read_bit_L(baro, 32);
        // The cell mask width is derived from the two masks just read, so those reads must come
        // first.
        gnssCellMask = Rtcm.read_bit_L(baro,
                getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
        // a negative shifted mask means bit i (counted from the most significant bit) is set
        satelliteDataMillseconds = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer value;
                value = Rtcm.read_uint(baro, 8);
                satelliteDataMillseconds.put(i + 1, value);
            }
        }
        // Each per-satellite field gets its own pass over the mask, so the wire holds all 8-bit
        // values for every satellite, then all 4-bit values, and so on, rather than one record per
        // satellite.
        extendedSatelliteInformation = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer value;
                value = Rtcm.read_uint(baro, 4);
                extendedSatelliteInformation.put(i + 1, value);
            }
        }
        satelliteDataMillsecondsMOD1s = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer value;
                value = Rtcm.read_uint(baro, 10);
                satelliteDataMillsecondsMOD1s.put(i + 1, value);
            }
        }

        satelliteRoughPhaseRangeRates = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < 64; i++) {
            if ((gnssSatelliteMask << i) < 0) {
                Integer value;
                // Signed read, unlike the three unsigned satellite blocks before it.
                value = Rtcm.read_int(baro, 14);
                satelliteRoughPhaseRangeRates.put(i + 1, value);
            }
        }
        // n, the cell mask width; each per-cell loop below recomputes it the same way.
        int pseudoRange = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataFinePseudoRanges = new LinkedHashMap<Integer, Integer>();
        // Starting at 64 - n makes (gnssCellMask << i) test bit 63 - i, which walks bit n-1 down
        // to bit 0; for n = 6 the loop runs i = 58..63, so cell mask bit 5 (value 32) is checked
        // first and its value lands under key 59. With n = 0 no entries are read.
        for (int i = 64 - pseudoRange; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer value = Rtcm.read_int(baro, 15);
                signalDataFinePseudoRanges.put(i + 1, value);
            }
        }
        int fpr = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataFinePhaseRanges = new LinkedHashMap<Integer, Integer>();
        for (int i = 64 - fpr; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // 22-bit signed value per set cell, the widest field in the message.
                Integer value = Rtcm.read_int(baro, 22);
                signalDataFinePhaseRanges.put(i + 1, value);
            }
        }
        int regionLockSize = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataPhaseRangeLockTimes = new LinkedHashMap<Integer, Integer>();
        for (int i = 64 - regionLockSize; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer value = Rtcm.read_uint(baro, 4);
                signalDataPhaseRangeLockTimes.put(i + 1, value);
            }
        }
        int regionAmbiguitySize = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataHalfCycleAmbiguityes = new LinkedHashMap<Integer, Integer>();
        for (int i = 64 - regionAmbiguitySize; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // A single bit per set cell, read with read_bit like the other one-bit fields.
                Integer value = Rtcm.read_bit(baro, 1);
                signalDataHalfCycleAmbiguityes.put(i + 1, value);
            }
        }
        int regionCNRSize = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalDataSignalCNRs = new LinkedHashMap<Integer, Integer>();
        for (int i = 64 - regionCNRSize; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                // 6-bit unsigned value per set cell.
                Integer value = Rtcm.read_uint(baro, 6);
                signalDataSignalCNRs.put(i + 1, value);
            }
        }
        int regionFPRRSize = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
        signalFinePhaseRangeRates = new LinkedHashMap<Integer, Integer>();
        for (int i = 64 - regionFPRRSize; i < 64; i++) {
            if ((gnssCellMask << i) < 0) {
                Integer value = Rtcm.read_int(baro, 15);
                signalFinePhaseRangeRates.put(i + 1, value);
            }
        }
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        // The buffer size comes from the map sizes, so each map must hold one entry per set
        // satellite or cell bit for the writes below to fill it exactly.
        int leb = bitSize();
        // 分配空间
        ByteBuffer buffer = ByteBuffer.allocate((leb / 8) + (leb % 8 == 0 ? 0 : 1));
        Iterator<Integer> iterator;
        // offset counts bits from the start of the buffer; each Rtcm.write_* call returns the
        // position after what it wrote, and the order below mirrors decode.
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, stationId, offset, 12);
        offset = Rtcm.write_uint(buffer, epochTime, offset, 30);
        offset = Rtcm.write_bit(buffer, multipleMessageBit, offset, 1);
        offset = Rtcm.write_uint(buffer, iods, offset, 3);
        offset = Rtcm.write_bit(buffer, reserved, offset, 7);
        offset = Rtcm.write_uint(buffer, clockSteeringInd, offset, 2);
        offset = Rtcm.write_uint(buffer, externalClockInd, offset, 2);
        offset = Rtcm.write_bit(buffer, gnssDivergenceSmoothingInd, offset, 1);
        offset = Rtcm.write_bit(buffer, gnssSmoothingInterval, offset, 3);
        offset = Rtcm.write_bit_L(buffer, gnssSatelliteMask, offset, 64);
        offset = Rtcm.write_bit_L(buffer, gnssSignalMask, offset, 32);
        // Written with the same derived width decode used to read it.
        offset = Rtcm.write_bit_L(buffer, gnssCellMask, offset,
                getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
        // sat
        iterator = satelliteDataMillseconds.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_uint(buffer, satelliteDataMillseconds.get(iterator.next()), offset, 8);
        }
        // sat
        iterator = extendedSatelliteInformation.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_uint(buffer, extendedSatelliteInformation.get(iterator.next()), offset, 4);
        }
        // sat
        iterator = satelliteDataMillsecondsMOD1s.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_uint(buffer, satelliteDataMillsecondsMOD1s.get(iterator.next()), offset, 10);
        }
        // sat
        iterator = satelliteRoughPhaseRangeRates.keySet().iterator();
        while (iterator.hasNext()) {
            // Signed write, matching the signed read in decode.
            offset = Rtcm.write_int(buffer, satelliteRoughPhaseRangeRates.get(iterator.next()), offset, 14);
        }
        // sig
        iterator = signalDataFinePseudoRanges.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_int(buffer, signalDataFinePseudoRanges.get(iterator.next()), offset, 15);
        }
        // sig
        iterator = signalDataFinePhaseRanges.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_int(buffer, signalDataFinePhaseRanges.get(iterator.next()), offset, 22);
        }
        // sig
        iterator = signalDataPhaseRangeLockTimes.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_uint(buffer, signalDataPhaseRangeLockTimes.get(iterator.next()), offset, 4);
        }
        // sig
        iterator = signalDataHalfCycleAmbiguityes.keySet().iterator();
        while (iterator.hasNext()) {
            // One bit per cell, written with write_bit to mirror decode.
            offset = Rtcm.write_bit(buffer, signalDataHalfCycleAmbiguityes.get(iterator.next()), offset, 1);
        }
        // sig
        iterator = signalDataSignalCNRs.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_uint(buffer, signalDataSignalCNRs.get(iterator.next()), offset, 6);
        }
        // sig
        iterator = signalFinePhaseRangeRates.keySet().iterator();
        while (iterator.hasNext()) {
            offset = Rtcm.write_int(buffer, signalFinePhaseRangeRates.get(iterator.next()), offset, 15);
        }
        // array() returns the buffer's backing array, so byteArr and buffarry are the same array
        // holding every written bit.
        byte[] byteArr = buffer.array();
        int last = offset % 8;
        byte[] buffarry = buffer.array();
        // Whole bytes when offset ends on a byte boundary, otherwise all but the last byte plus
        // offset % 8; with 499 bits written, last = 3 and the length is 62 * 8 + 3 = 499.
        return new Rtcm.ByteArrayWithOffset(byteArr, last == 0 ? buffarry.length * 8 : ((buffarry.length - 1) * 8 + last));
    }

    @Override
    public int getClockSteeringInd() {
        return clockSteeringInd;
    }

    @Override
    public int getEpochTime() {
        return epochTime;
    }

    @Override
    public int getExternalClockInd() {
        return externalClockInd;
    }

    @Override
    public GPSTime getGPSTime() {
        return null;
    }

    @Override
    public long getGnssCellMask() {
        return gnssCellMask;
    }

    @Override
    public int getGnssDivergenceSmoothingInd() {
        return gnssDivergenceSmoothingInd;
    }

    @Override
    public long getGnssSatelliteMask() {
        return gnssSatelliteMask;
    }

    @Override
    public long getGnssSignalMask() {
        return gnssSignalMask;
    }

    @Override
    public int getGnssSmoothingInterval() {
        return gnssSmoothingInterval;
    }

    @Override
    public int getIods() {
        return iods;
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    @EpochEndMethod
    public int getMultipleMessageBit() {
        return multipleMessageBit;
    }

    @Override
    public int getReserved() {
        return reserved;
    }

    /**
     * Returns the live map, so changes made through it reach the next encode and also change what
     * bitSize counts.
     */
    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds() {
        return satelliteDataMillseconds;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
        return satelliteDataMillsecondsMOD1s;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation() {
        return extendedSatelliteInformation;
    }

    @Override
    public LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates() {
        return satelliteRoughPhaseRangeRates;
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
        return signalFinePhaseRangeRates;
    }

    @Override
    public int getStationId() {
        return stationId;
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
     * Does not touch the maps; encode writes this mask and the per-cell maps separately, so they
     * must be set to agree.
     */
    @Override
    public void setGnssCellMask(long gnssCellMask) {
        this.gnssCellMask = gnssCellMask;
    }

    @Override
    public void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd) {
        this.gnssDivergenceSmoothingInd = gnssDivergenceSmoothingInd;
    }

    /**
     * Changing this mask also changes the derived cell mask width used by encode and bitSize.
     */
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
    public void setMultipleMessageBit(int multipleMessageBit) {
        this.multipleMessageBit = multipleMessageBit;
    }

    @Override
    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * Stores the caller's map itself; its insertion order becomes the write order in encode.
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
     * Stores into extendedSatelliteInformation, the 4-bit block encode writes after the 8-bit
     * satellite block.
     */
    @Override
    public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {
        extendedSatelliteInformation = satelliteExtendedInfomation;
    }

    @Override
    public void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {
        this.satelliteRoughPhaseRangeRates = satelliteRoughPhaseRangeRates;
    }

    @Override
    public void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
        this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
    }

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

    @Override
    public void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {
        this.signalFinePhaseRangeRates = signalFinePhaseRangeRates;
    }

    /**
     * encode writes this value as a 12-bit unsigned field right after the message number.
     */
    @Override
    public void setStationId(int stationId) {
        this.stationId = stationId;
    }
}
