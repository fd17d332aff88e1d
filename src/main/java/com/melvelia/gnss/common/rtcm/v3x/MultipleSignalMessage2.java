/*
 * Encodes and decodes one RTCM 3 multiple-signal message layout. It carries a rough range modulo 1
 * ms for each satellite, plus a fine phase range, lock time and half-cycle ambiguity bit for each
 * cell, but no pseudorange or CNR. encode sizes a buffer with bitSize, then writes the header, the
 * three masks and the data blocks in a fixed order. decode reads them back in that same order and
 * uses the satellite and cell masks to decide how many values to read and which map keys to give
 * them. The remaining interface getters return null and their setters do nothing.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

public class MultipleSignalMessage2 extends MultipleSignalMessage {

	private static final long serialVersionUID = 1L;
	/*
		Field Name    | Field ID  |  Type  	|Length
		Message Number| DF002     | Uint12   	| 12
		Station ID    | DF003     | Uint12   	| 12
		Epoch time    | DF004	    | Uint30  	| 30
		 */
	//Header section
	@Rtcm3XField("DF002")
	private int messageId;

	@Rtcm3XField("DF003")
	private int stationId;

	@Rtcm3XField("DF004")
	private int epochTime;

	/**
	 * The header fields from here to the smoothing interval are written and read with widths 1, 3,
	 * 7, 2, 2, 1 and 3 bits, in declaration order, after the 12-, 12- and 30-bit fields above.
	 */
	@Rtcm3XField("DF393")
	private int multipleMessageBit;

	@Rtcm3XField("DF409")
	private int iods;

	@Rtcm3XField("DF001")
	private int reserved;

	@Rtcm3XField("DF411")
	private int clockSteeringInd;

	@Rtcm3XField("DF412")
	private int externalClockInd;

	@Rtcm3XField("DF417")  //smoothing info
	private int gnssDivergenceSmoothingInd;

	@Rtcm3XField("DF418")
	private int gnssSmoothingInterval;

	/*
		Satellite Mask DF394 Bit(64)
		* If a bit is set to 1, a satellite shall be defined for this epoch in the range of 1 to 64.
		* The ID is assigned by the bit position, counting the most significant bit of this mask as 1.
		*/
	@Rtcm3XField("DF394")
	private long gnssSatelliteMask;

	/*
		Signal Mask Bit(32)
		* If a bit is set to 1, a signal shall present for this epoch in the range of 1 to 32.
		* The ID is assigned by the bit position, counting the most significant bit of this mask as 1
		*/
	@Rtcm3XField("DF395")
	private long gnssSignalMask;

	/*
		Cell Mask DF396 Bit(1 ~ 64)
		* The Cell Mask is a bit array with a length of Number of Satellites × Number of Signals bits. If a bit is set to 1, a corresponding data cell shall be present in the Satellite and Signal Data block.
		*/
	@Rtcm3XField("DF396")
	private long	gnssCellMask;

	//Satellite Data Block section
	/*
		Rough range modulo 1 millisecond DF398 Uint10
		* 1 for each satellite in Satellite Mask
		*/
	@Rtcm3XField("DF398")
	private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;

	//Signal Data Block section
	/*
		Fine PhaseRange Data DF401 Int22
		* 1 for each Cell
		*/
	@Rtcm3XField("DF401")
	private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges;

	/*
		PhaseRange Lock Time Indicator DF402 Uint4
		* 1 for each Cell
		*/
	@Rtcm3XField("DF402")
	private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes;

	/*
		Half Cycle Ambiguity Indicator DF420 Bit(1)
		* 1 for each Cell
		*/
	@Rtcm3XField("DF420")
	private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes;

	/**
	 * All four data maps must be set before calling this, because bitSize and the loops below call
	 * methods on them.
	 */
	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		int bitSize = bitSize();
		// Rounds the bit count up to whole bytes, e.g. 274 bits gives 34 full bytes plus 2 bits,
		// so 35 bytes are allocated.
		int size = bitSize / 8 + (bitSize % 8 == 0 ? 0: 1);
		ByteBuffer bb = ByteBuffer.allocate(size);

		// index is the running bit position in the buffer; each write returns the position just
		// after the field it wrote.
		int index = 0;
		index = Rtcm.write_uint(bb, messageId, index, 12);
		index = Rtcm.write_uint(bb, stationId, index, 12);
		index = Rtcm.write_uint(bb, epochTime, index, 30);
		index = Rtcm.write_bit(bb, multipleMessageBit, index, 1);
		index = Rtcm.write_uint(bb, iods, index, 3);
		index = Rtcm.write_bit(bb, reserved, index, 7);
		index = Rtcm.write_uint(bb, clockSteeringInd, index, 2);
		index = Rtcm.write_uint(bb, externalClockInd, index, 2);
		index = Rtcm.write_bit(bb, gnssDivergenceSmoothingInd, index, 1);
		index = Rtcm.write_bit(bb, gnssSmoothingInterval, index, 3);
		index = Rtcm.write_bit_L(bb, gnssSatelliteMask, index, 64);
		index = Rtcm.write_bit_L(bb, gnssSignalMask, index, 32);
		// The cell mask width is the product of getMaskLength over the 64-bit satellite mask and
		// the 32-bit signal mask, the same width decode and bitSize use.
		index = Rtcm.write_bit_L(bb, gnssCellMask, index, getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32));

		// Map keys are ignored here; values are written in the map's iteration order. The entry
		// count must agree with the masks, or decode will read a different layout back.
		for(int i : satelliteDataMillsecondsMOD1s.keySet()){
			index = Rtcm.write_uint(bb, satelliteDataMillsecondsMOD1s.get(i), index, 10);
		}

		// Data is grouped by field, not by cell: all 22-bit signed fine phase ranges first, then
		// all 4-bit lock times, then all 1-bit half-cycle flags, matching the read order in
		// decode.
		for(int i : signalDataFinePhaseRanges.keySet()){
			index = Rtcm.write_int(bb, signalDataFinePhaseRanges.get(i), index, 22);
		}

		for(int i : signalDataPhaseRangeLockTimes.keySet()){
			index = Rtcm.write_uint(bb, signalDataPhaseRangeLockTimes.get(i), index, 4);
		}

		for(int i : signalDataHalfCycleAmbiguityes.keySet()){
			index = Rtcm.write_bit(bb, signalDataHalfCycleAmbiguityes.get(i), index, 1);
		}

		return new Rtcm.ByteArrayWithOffset(bb.array(), index%8 == 0 ? bb.array().length * 8 : (bb.array().length - 1)*8 + index);
	}

	/**
	 * No bit position is passed to the reads, so each read continues where the last one stopped.
	 * The read order must mirror encode exactly. Every field is overwritten and all four maps are
	 * replaced with new ones.
	 */
	@Override
	public void decode(Rtcm.ByteArrayWithOffset byteArrayWithOffset) {
		int index;
		messageId = Rtcm.read_uint(byteArrayWithOffset, 12);
		stationId = Rtcm.read_uint(byteArrayWithOffset, 12);
		epochTime = Rtcm.read_uint(byteArrayWithOffset, 30);
		multipleMessageBit = Rtcm.read_bit(byteArrayWithOffset, 1);
		iods = Rtcm.read_uint(byteArrayWithOffset, 3);
		reserved = Rtcm.read_bit(byteArrayWithOffset, 7);
		clockSteeringInd = Rtcm.read_uint(byteArrayWithOffset, 2);
		externalClockInd = Rtcm.read_uint(byteArrayWithOffset, 2);
		gnssDivergenceSmoothingInd = Rtcm.read_bit(byteArrayWithOffset, 1);
		gnssSmoothingInterval = Rtcm.read_bit(byteArrayWithOffset, 3);
		gnssSatelliteMask = Rtcm.read_bit_L(byteArrayWithOffset, 64);
		gnssSignalMask = Rtcm.read_bit_L(byteArrayWithOffset, 32);
		// The cell mask width depends on the two masks read just before it, so they must be
		// decoded first.
		gnssCellMask = Rtcm.read_bit_L(byteArrayWithOffset, getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32));

		int dataSize = 10;
		satelliteDataMillsecondsMOD1s = new LinkedHashMap<>();
		// Shifting the mask left by index moves the bit at that position, counting the most
		// significant bit as 0, into the sign bit, so a negative result means the bit is set. The
		// key index+1 counts the top bit as satellite 1. For example, a mask whose top bits are
		// 1010 gives keys 1 and 3.
		for(index = 0; index < Long.SIZE; index++){
			if(gnssSatelliteMask << index < 0){
				int value = Rtcm.read_uint(byteArrayWithOffset, dataSize);
				satelliteDataMillsecondsMOD1s.put(index+1, value);
			}
		}

		// the cell mask occupies the lowest bits of the long, so scanning starts at its first bit
		dataSize = 22;
		int dataCellSize = getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32);
		signalDataFinePhaseRanges = new LinkedHashMap<>();
		// With 3 satellites and 2 signals, the cell count is 6, so index runs from 58 to 63 and
		// the keys become 59 to 64, not 1 to 6. If the cell count is 0, the loop does not run and
		// the map stays empty.
		for(index = Long.SIZE - dataCellSize; index < Long.SIZE; index++){
			if(gnssCellMask << index < 0){
				int value = Rtcm.read_int(byteArrayWithOffset, dataSize);
				signalDataFinePhaseRanges.put(index+1, value);
			}
		}

		dataSize = 4;
		int dataCellSize2 = getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32);
		signalDataPhaseRangeLockTimes = new LinkedHashMap<>();
		// This rescans the same cell mask, so the lock-time map ends up with exactly the same
		// keys, in the same order, as the fine phase range map.
		for(index = Long.SIZE - dataCellSize2; index < Long.SIZE; index++){
			if(gnssCellMask << index < 0){
				int value = Rtcm.read_uint(byteArrayWithOffset, dataSize);
				signalDataPhaseRangeLockTimes.put(index+1, value);
			}
		}

		dataSize = 1;
		int dataCellSize3 = getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32);
		signalDataHalfCycleAmbiguityes = new LinkedHashMap<>();
		// This is the third pass over the same cell mask. It reads one bit per set cell and uses
		// the same keys as the two maps above.
		for(index = Long.SIZE - dataCellSize3; index < Long.SIZE; index++){
			if(gnssCellMask << index < 0){
				int value = Rtcm.read_bit(byteArrayWithOffset, dataSize);
				signalDataHalfCycleAmbiguityes.put(index+1, value);
			}
		}
	}

	/**
	 * Returns the exact message length in bits, which encode uses to size its buffer. For example,
	 * 2 satellite entries, 3 entries in each cell map and a cell mask width of 4 give 169 + 20 +
	 * 66 + 12 + 3 + 4 = 274.
	 */
	private int bitSize(){
		int size = 0;
		// 169 covers the fixed part: 73 header bits plus the 64-bit satellite mask plus the 32-bit
		// signal mask.
		size += 180 - 11;
		size += satelliteDataMillsecondsMOD1s.size() * 10;
		size += signalDataFinePhaseRanges.size() * 22;
		size += signalDataPhaseRangeLockTimes.size() * 4;
		size += signalDataHalfCycleAmbiguityes.size() * 1;
		size += getMaskLength(gnssSatelliteMask, 64)*getMaskLength(gnssSignalMask, 32);
		return size;
	}

	@Override
	public int getMessageId() {
		return messageId;
	}

	@Override
	public int getStationId() {
		return stationId;
	}

	@Override
	public int getEpochTime() {
		return epochTime;
	}

	@Override
	@EpochEndMethod
	public int getMultipleMessageBit() {
		return multipleMessageBit;
	}

	@Override
	public int getIods() {
		return iods;
	}

	@Override
	public int getReserved() {
		return reserved;
	}

	@Override
	public int getClockSteeringInd() {
		return clockSteeringInd;
	}

	@Override
	public int getExternalClockInd() {
		return externalClockInd;
	}

	@Override
	public int getGnssDivergenceSmoothingInd() {
		return gnssDivergenceSmoothingInd;
	}

	@Override
	public int getGnssSmoothingInterval() {
		return gnssSmoothingInterval;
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
	public long getGnssCellMask() {
		return gnssCellMask;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
		return satelliteDataMillsecondsMOD1s;
	}

	/**
	 * This layout has no rough phase range rate, so the getter returns null, as do the other
	 * getters below that return null.
	 */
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
	public LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges() {
		return null;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges() {
		return signalDataFinePhaseRanges;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes() {
		return signalDataPhaseRangeLockTimes;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes() {
		return signalDataHalfCycleAmbiguityes;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs() {
		return null;
	}

	@Override
	public LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates() {
		return null;
	}

	@Override
	public GPSTime getGPSTime() {
		return null;
	}


	@Override
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	@Override
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	@Override
	public void setEpochTime(int epochTime) {
		this.epochTime = epochTime;
	}

	@Override
	public void setMultipleMessageBit(int multipleMessageBit) {
		this.multipleMessageBit = multipleMessageBit;
	}

	@Override
	public void setIods(int iods) {
		this.iods = iods;
	}

	@Override
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	@Override
	public void setClockSteeringInd(int clockSteeringInd) {
		this.clockSteeringInd = clockSteeringInd;
	}

	@Override
	public void setExternalClockInd(int externalClockInd) {
		this.externalClockInd = externalClockInd;
	}

	@Override
	public void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd) {
		this.gnssDivergenceSmoothingInd = gnssDivergenceSmoothingInd;
	}

	@Override
	public void setGnssSmoothingInterval(int gnssSmoothingInterval) {
		this.gnssSmoothingInterval = gnssSmoothingInterval;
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
	public void setGnssCellMask(long gnssCellMask) {
		this.gnssCellMask = gnssCellMask;
	}

	/**
	 * Stores the caller's map itself, so later changes to that map affect what encode writes.
	 */
	@Override
	public void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
		this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
	}

	/**
	 * This layout has no rough phase range rate field, so the value is discarded, as in the other
	 * empty setters below.
	 */
	@Override
	public void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {

	}

	@Override
	public void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {

	}

	@Override
	public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {

	}

	@Override
	public void setSignalDataFinePseudoRanges(LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges) {

	}

	@Override
	public void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
		this.signalDataFinePhaseRanges = signalDataFinePhaseRanges;
	}

	@Override
	public void setSignalDataPhaseRangeLockTimes(LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes) {
		this.signalDataPhaseRangeLockTimes = signalDataPhaseRangeLockTimes;
	}

	@Override
	public void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNRs) {

	}

	@Override
	public void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {

	}

	@Override
	public void setSignalDataHalfCycleAmbiguityes(LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes) {
		this.signalDataHalfCycleAmbiguityes = signalDataHalfCycleAmbiguityes;
	}
}
