/*
 * Holds one multiple-signal observation message as plain fields and converts it between those
 * fields and a bit stream. decode reads a fixed header, a 64-bit satellite mask, a 32-bit signal
 * mask and a cell mask whose width is derived from both, then fills four per-satellite maps and
 * six per-cell maps, each in its own pass over the relevant mask. encode writes the same fields in
 * the same order, after sizing its buffer with bitSize, so the masks and the map contents must
 * agree before it is called. The remaining members are plain accessors over that same state.
 */
package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * GNSS observations
 *
 */
public class MultipleSignalMessage7 extends MultipleSignalMessage {

    private static final long serialVersionUID = 1L;
    /**
     * Header fields, declared in the order decode reads and encode writes them; a width change has
     * to be made in decode, encode and the constant sum in bitSize together, or the buffer size
     * and the bit positions drift apart.
     */
    @Rtcm3XField("DF002")
    private int messageId; // Message Number unsigned int 12
    @Rtcm3XField("DF003")
    private int stationId; // Base Station ID unsigned int 12
    @Rtcm3XField("DF004")
    private int epochTime; // Epoch Time (TOW)ms / second unsigned int 30
    @Rtcm3XField("DF393")
    private int multipleMessageBit; // Multiple Message Bit unsigned bool 1
    @Rtcm3XField("DF409")
    private int iods; // IODS bit 3
    @Rtcm3XField("DF001")
    private int reserved; // Reserved bit 7
    @Rtcm3XField("DF411")
    private int clockSteeringInd; // Clock Steering Indicator unsigned int 2
    @Rtcm3XField("DF412")
    private int externalClockInd; // External Clock Indicator unsigned int 2
    @Rtcm3XField("DF417")
    private int gnssDivergenceSmoothingInd; // GNSS Divergence Free Smoothing Indicator bit(1)
    @Rtcm3XField("DF418")
    private int gnssSmoothingInterval; // GNSS Smoothing Interval bit(3)
    @Rtcm3XField("DF394")
    private long gnssSatelliteMask; // GNSS Satellite Mask bit(N sat)
    @Rtcm3XField("DF395")
    private long gnssSignalMask; // GNSS Signal Mask bit( N sig MAX = 32)
    /**
     * Only its low bits are used: the cell loops in decode test the lowest N bits, where N is the
     * product of the two mask lengths that is also its read and write width.
     */
    @Rtcm3XField("DF396")
    private long gnssCellMask; // GNSS Cell Mask bit(N sat ·N sig )

    /**
     * Data Field<br>
     *
     * Satellite Data. For each satellite, an integer number of milliseconds of
     * range is sent, followed by an extended Satellite Information field.
     *
     * Data Field: 
     * For j = 1 to Nsat 
     *   If SatelliteMask[j−1] 
     *   Then: DF397: GNSS Satellites Rough Ranges Modulo 1 ms integer part
     *--------DF399: GNSS Satellite Rough Phase Range Rates signed int(14)
     *--------If bit j − 1 is set in the gnss Cell Mask, the following values may be transmitted.
     *------------If it is not, the following values may be omitted.
     */
    @Rtcm3XField("DF397")
    private LinkedHashMap<Integer, Integer> satelliteDataMillseconds;

    /**
     * Per-satellite map with the same keys as the one above, the 1-based position of a set bit
     * counted from the top of gnssSatelliteMask; values are 10-bit unsigned.
     */
    @Rtcm3XField("DF398")
    private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;

    /**
     * Same satellite keys; values are signed 14-bit, read with read_int and written with
     * write_int.
     */
    @Rtcm3XField("DF399")
    private LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates;

    /**
     * Per-cell map: keys run from 65 minus the cell count up to 64, one for each set bit among the
     * low bits of gnssCellMask; values are signed 20-bit.
     */
    @Rtcm3XField("DF405")
    private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges;

    /**
     * Same cell keys; signed 24-bit values.
     */
    @Rtcm3XField("DF406")
    private LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges;

    /**
     * Same cell keys; 10-bit unsigned values.
     */
    @Rtcm3XField("DF407")
    private LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes;

    /**
     * Same cell keys; one bit per cell.
     */
    @Rtcm3XField("DF420")
    private LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes;

    /**
     * Same cell keys; 10-bit unsigned values.
     */
    @Rtcm3XField("DF408")
    private LinkedHashMap<Integer, Integer> signalDataSignalCNRs;

    /**
     * Same cell keys; signed 15-bit values, the last pass decode reads.
     */
    @Rtcm3XField("DF404")
    private LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates;

    /**
     * Per-satellite, 4-bit unsigned; decode reads this pass second, between the 8-bit and the
     * 10-bit satellite values.
     */
    @Rtcm3XField("DFMSMExtSateInfo")
    private LinkedHashMap<Integer, Integer> extendedSatelliteInformation;

    /**
     * Counts the bits encode will write: each map's entry count times its field width, plus 169
     * fixed header and mask bits and the cell-mask width. Every map must be non-null, or size()
     * throws. Example: mask lengths 3 and 2 with three entries in each satellite map and five in
     * each cell map give 3*36 + 5*80 + 169 + 6 = 683 bits.
     */
    private int bitSize() {
        int bitSize = 0;
        bitSize += satelliteDataMillseconds.size() * 8;
        bitSize += extendedSatelliteInformation.size() * 4;
        bitSize += satelliteDataMillsecondsMOD1s.size() * 10;
        bitSize += satelliteRoughPhaseRangeRates.size() * 14;
        bitSize += signalDataFinePseudoRanges.size() * 20;
        bitSize += signalDataFinePhaseRanges.size() * 24;
        bitSize += signalDataPhaseRangeLockTimes.size() * 10;
        bitSize += signalDataHalfCycleAmbiguityes.size() * 1;
        bitSize += signalDataSignalCNRs.size() * 10;
        bitSize += signalFinePhaseRangeRates.size() * 15;
        // The 64 and 32 are the fixed satellite- and signal-mask widths; the product is the same
        // cell-mask width that decode reads and encode writes.
        bitSize += (12 + 12 + 30 + 1 + 3 + 7 + 2 + 2 + 1 + 3 + 64 + 32 + getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
        return bitSize;
    }

	/**
	 * Each read consumes bits from bytes, so the steps cannot be reordered or skipped without
	 * shifting every later field. Every map is replaced by a new one, so contents from an earlier
	 * decode or setter are discarded.
	 */
	@Override
	public void decode(Rtcm.ByteArrayWithOffset bytes) {
		messageId = Rtcm.read_uint(bytes, 12);
		stationId = Rtcm.read_uint(bytes, 12);
		epochTime = Rtcm.read_uint(bytes, 30);
		multipleMessageBit = Rtcm.read_bit(bytes, 1);
		iods = Rtcm.read_uint(bytes, 3);
		reserved = Rtcm.read_bit(bytes, 7);

		clockSteeringInd = Rtcm.read_uint(bytes, 2);
		externalClockInd = Rtcm.read_uint(bytes, 2);
		gnssDivergenceSmoothingInd = Rtcm.read_bit(bytes, 1);
		gnssSmoothingInterval = Rtcm.read_bit(bytes, 3);

		gnssSatelliteMask = Rtcm.read_bit_L(bytes, 64);

		gnssSignalMask = Rtcm.read_bit_L(bytes, 32);
		// Has to follow both mask reads because its width comes from them; for example, mask
		// lengths 3 and 2 give a 6-bit cell mask.
		gnssCellMask = Rtcm.read_bit_L(bytes, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));//bit_size (N sat · N sig )

		// Satellite data is read field by field, not satellite by satellite: the 8-bit values for
		// every set satellite, then the 4-bit values, then the 10-bit values, then the signed
		// 14-bit values, each pass walking the mask in the same order so the keys line up across
		// the four maps.
		satelliteDataMillseconds = new LinkedHashMap<Integer, Integer>();
		for(int i = 0; i < 64; i++){
			// Shifting left by i moves bit 63-i into the sign position, so the test is true when
			// that bit is set; key i+1 numbers bits from the top, e.g. a mask with only its two
			// highest bits set yields keys 1 and 2.
			if((gnssSatelliteMask << (i)) < 0){
				Integer value = Rtcm.read_uint(bytes, 8);
				satelliteDataMillseconds.put(i + 1, value);
			}
		}
                extendedSatelliteInformation = new LinkedHashMap<Integer,Integer>();
                for(int i = 0; i < 64; i++){
			if((gnssSatelliteMask << (i)) < 0){
				Integer value = Rtcm.read_uint(bytes, 4);
				extendedSatelliteInformation.put(i + 1,value);			}
		}
                
                satelliteDataMillsecondsMOD1s = new LinkedHashMap<Integer, Integer>();
		for(int i = 0; i < 64; i++){
			if((gnssSatelliteMask << (i)) < 0){
				Integer value = Rtcm.read_uint(bytes, 10);
				satelliteDataMillsecondsMOD1s.put(i + 1, value);
			}
		}
                
                satelliteRoughPhaseRangeRates = new LinkedHashMap<Integer, Integer>();
		for(int i = 0; i < 64; i++){
			if((gnssSatelliteMask << (i)) < 0){
				// Signed read, unlike the three satellite passes before it.
				Integer value = Rtcm.read_int(bytes, 14);
				satelliteRoughPhaseRangeRates.put(i + 1, value);
			}
		}
                
		// Cell count, the same width used for gnssCellMask; it is recomputed before each later
		// pass, but the masks do not change in between, so the value stays the same.
		int num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalDataFinePseudoRanges = new LinkedHashMap<Integer, Integer>();
		// Starting at 64-num makes the shift test bits num-1 down to 0 of the cell mask; with num
		// 6 the loop runs i = 58..63 and set bits give keys from 59 to 64. With num 0 the loop
		// does not run and the map stays empty.
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask <<(i))< 0){
				Integer value = Rtcm.read_int(bytes, 20);
				signalDataFinePseudoRanges.put(i + 1, value);
			}
		}

                num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalDataFinePhaseRanges = new LinkedHashMap<Integer, Integer>();
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask << (i)) < 0){
				Integer value = Rtcm.read_int(bytes, 24);
				signalDataFinePhaseRanges.put(i + 1, value);
			}
		}

                num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalDataPhaseRangeLockTimes = new LinkedHashMap<Integer, Integer>();
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask << (i)) < 0){
				Integer value = Rtcm.read_uint(bytes, 10);
				signalDataPhaseRangeLockTimes.put(i + 1, value);
			}
		}

                num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalDataHalfCycleAmbiguityes = new LinkedHashMap<Integer, Integer>();
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask << (i)) < 0){
				// One-bit flag per cell, read with read_bit rather than read_uint.
				Integer value =Rtcm.read_bit(bytes, 1);
				signalDataHalfCycleAmbiguityes.put(i + 1, value);
			}
		}
                
                num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalDataSignalCNRs = new LinkedHashMap<Integer, Integer>();
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask << (i)) < 0){
				Integer value = Rtcm.read_uint(bytes, 10);
				signalDataSignalCNRs.put(i + 1, value);
			}
		}
                
                num = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		signalFinePhaseRangeRates = new LinkedHashMap<Integer, Integer>();
		for(int i = 64 - num; i < 64; i++){
			if((gnssCellMask << (i)) < 0){
				Integer value = Rtcm.read_int(bytes, 15);
				signalFinePhaseRangeRates.put(i + 1, value);
			}
		}
	}

	/**
	 * Mirrors decode: the same fields in the same order and widths, with signed writes where
	 * decode uses read_int.
	 */
	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		// Running bit position; each write returns the position after its bits, and that feeds the
		// next write.
		int bitWiseCurrentIndex = 0;
		int bitSize = bitSize();//bit
		// Rounds up to whole bytes: 683 bits gives 85 full bytes plus one, so 86.
		ByteBuffer byteBuffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));//byte
		// 写入消息头
		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, messageId, bitWiseCurrentIndex, 12);
		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, stationId, bitWiseCurrentIndex, 12);
		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, epochTime, bitWiseCurrentIndex, 30);
		bitWiseCurrentIndex = Rtcm.write_bit(byteBuffer, multipleMessageBit, bitWiseCurrentIndex , 1);
		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, iods, bitWiseCurrentIndex, 3);
		bitWiseCurrentIndex = Rtcm.write_bit(byteBuffer, reserved, bitWiseCurrentIndex, 7);

		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, clockSteeringInd, bitWiseCurrentIndex, 2);
		bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, externalClockInd, bitWiseCurrentIndex, 2);
		bitWiseCurrentIndex = Rtcm.write_bit(byteBuffer, gnssDivergenceSmoothingInd, bitWiseCurrentIndex, 1);
		bitWiseCurrentIndex = Rtcm.write_bit(byteBuffer, gnssSmoothingInterval, bitWiseCurrentIndex, 3);

		// Masks go out at the widths decode reads them with, the cell mask at the product of the
		// two mask lengths.
		bitWiseCurrentIndex = Rtcm.write_bit_L(byteBuffer, gnssSatelliteMask, bitWiseCurrentIndex, 64);
		bitWiseCurrentIndex = Rtcm.write_bit_L(byteBuffer, gnssSignalMask, bitWiseCurrentIndex, 32);
		bitWiseCurrentIndex = Rtcm.write_bit_L(byteBuffer, gnssCellMask, bitWiseCurrentIndex, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));//bit_size (N sat · N sig )

		// Each map is written in its iteration order; maps built by decode keep insertion order,
		// which is ascending by key and matches the mask walk. The entry counts, not the masks,
		// decide how many values are written, so for decode to read the output back, each map must
		// hold one entry per set mask bit.
		for(int i : satelliteDataMillseconds.keySet()){
			bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, satelliteDataMillseconds.get(i),bitWiseCurrentIndex , 8);					
		}
                
                for(int i : extendedSatelliteInformation.keySet()){
			bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, extendedSatelliteInformation.get(i),bitWiseCurrentIndex , 4);					
		}
                
                for(int i : satelliteDataMillsecondsMOD1s.keySet()){
			bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, satelliteDataMillsecondsMOD1s.get(i),bitWiseCurrentIndex , 10);					
		}
                
                for(int i : satelliteRoughPhaseRangeRates.keySet()){
			// Signed write, like the fine pseudorange, fine phase range and fine phase-range-rate
			// passes below.
			bitWiseCurrentIndex = Rtcm.write_int(byteBuffer, satelliteRoughPhaseRangeRates.get(i),bitWiseCurrentIndex , 14);					
		}
                
                for(int i : signalDataFinePseudoRanges.keySet()){
			bitWiseCurrentIndex = Rtcm.write_int(byteBuffer, signalDataFinePseudoRanges.get(i),bitWiseCurrentIndex , 20);					
		}
                
                for(int i : signalDataFinePhaseRanges.keySet()){
			bitWiseCurrentIndex = Rtcm.write_int(byteBuffer, signalDataFinePhaseRanges.get(i),bitWiseCurrentIndex , 24);					
		}
                
                for(int i : signalDataPhaseRangeLockTimes.keySet()){
			bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, signalDataPhaseRangeLockTimes.get(i),bitWiseCurrentIndex , 10);					
		}
                
                for(int i : signalDataHalfCycleAmbiguityes.keySet()){
			// One bit per cell, matching read_bit in decode.
			bitWiseCurrentIndex = Rtcm.write_bit(byteBuffer, signalDataHalfCycleAmbiguityes.get(i), bitWiseCurrentIndex , 1);					
		}
                
                for(int i : signalDataSignalCNRs.keySet()){
			bitWiseCurrentIndex = Rtcm.write_uint(byteBuffer, signalDataSignalCNRs.get(i),bitWiseCurrentIndex , 10);					
		}
                
                for(int i : signalFinePhaseRangeRates.keySet()){
			bitWiseCurrentIndex = Rtcm.write_int(byteBuffer, signalFinePhaseRangeRates.get(i),bitWiseCurrentIndex , 15);					
		}

		byte[] array = byteBuffer.array();
		int diff = bitWiseCurrentIndex % 8 == 0 ? array.length * 8 : ((array.length - 1) * 8 + bitWiseCurrentIndex);
		return new Rtcm.ByteArrayWithOffset(byteBuffer.array(), diff);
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
	 * Returns the map itself, not a copy, so changes made by the caller alter what encode writes
	 * and what bitSize counts; the other map getters behave the same way.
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
	 * encode writes this value at the width given by the satellite and signal masks, so it must be
	 * set together with them.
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
	 * Replacing a mask changes the cell-mask width in bitSize and encode but leaves the maps as
	 * they are; the maps must be updated to match.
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
	 * Stores the reference as given; a null map makes bitSize and encode throw
	 * NullPointerException. The other map setters behave the same way.
	 */
	@Override
	public void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {
		this.satelliteDataMillseconds = satelliteDataMillseconds;
	}

	@Override
	public void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
		this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
	}

	@Override
	public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> extendedSatelliteInformation) {
		this.extendedSatelliteInformation = extendedSatelliteInformation;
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

	@Override
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

}
