package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.v3x.annotation.EpochEndMethod;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * MSM1 多信号消息
 * 
 */
public class MultipleSignalMessage1 extends MultipleSignalMessage {


	/**
	 * Changing this makes instances serialized with the current value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/* DF002 | uint12 | 消息编号 */
	@Rtcm3XField("DF002")
	private int messageId;

	/* DF003 | uint12 | 参考站编号 */
	@Rtcm3XField("DF003")
	private int stationId;

	/* DF004 | uint30 | GNSS时间 */
	@Rtcm3XField("DF004")
	private int epochTime;

	/* DF393 | uint1  | 表明是否有更多的消息包(0-无，1-有) */
	@Rtcm3XField("DF393")
	private int multipleMessageBit;
	
	/* DF409 | uint3  | 数据期号(0..7) */
	@Rtcm3XField("DF409")
	private int iods;
		
	/* DF001 | bit7  | 保留 */
	@Rtcm3XField("DF001")
	private int reserved;

	/* DF411 | uint2  | 时钟漂移表示 */
	@Rtcm3XField("DF411")
	private int clockSteeringInd;
	
	/* DF412 | uint2  | 外部时钟信号 */
	@Rtcm3XField("DF412")
	private int externalClockInd;
	
	/* DF417 | uint1  | 差分平滑 */
	@Rtcm3XField("DF417")
	private int gnssDivergenceSmoothingInd;
	
	/* DF418 | uint3  | 平滑间隔 */
	@Rtcm3XField("DF418")
	private int gnssSmoothingInterval;
	
	/* DF394 | uint64 | 卫星排列众多：《最长64个中的1个有效》 */
	@Rtcm3XField("DF394")
	private long gnssSatelliteMask;
	
	/* DF395 | uint32 | 观测字段众多：《最长32个中的1个有效》 */
	@Rtcm3XField("DF395")
	private long gnssSignalMask;
	
	/* DF396 | bit1.. | 观测卫星数*观测字段数 对应的某位是否有效 */
	@Rtcm3XField("DF396")
	private long gnssCellMask;

	/* DF398 | N * uint10 | N = gnssSatelliteMask 中 1 的位数 */
	@Rtcm3XField("DF398")
	private LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s;

	/* DF400 | N * int15 | N = gnssCellMask 中 1 的位数 */
	@Rtcm3XField("DF400")
	private LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges;

	/**
	 * @return the messageId
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * @return the stationId
	 */
	public int getStationId() {
		return stationId;
	}

	/**
	 * @return the epochTime
	 */
	public  int getEpochTime() {
		// Overrides the base default of 0 with the decoded DF004 value.
		return epochTime;
	}

	/**
	 * @return the multipleMessageBit
	 */
	@EpochEndMethod
	public int getMultipleMessageBit() {
		// DF393 is 0 when no further message follows and 1 when more follow.
		return multipleMessageBit;
	}

	/**
	 * @return the iods
	 */
	public int getIods() {
		return iods;
	}

	/**
	 * @return the reserved
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * @return the clockSteeringInd
	 */
	public int getClockSteeringInd() {
		return clockSteeringInd;
	}

	/**
	 * @return the externalClockInd
	 */
	public int getExternalClockInd() {
		return externalClockInd;
	}

	/**
	 * @return the gnssDivergenceSmoothingInd
	 */
	public int getGnssDivergenceSmoothingInd() {
		return gnssDivergenceSmoothingInd;
	}

	/**
	 * @return the gnssSmoothingInterval
	 */
	public int getGnssSmoothingInterval() {
		return gnssSmoothingInterval;
	}

	/**
	 * @return the gnssSatelliteMask
	 */
	public long getGnssSatelliteMask() {
		return gnssSatelliteMask;
	}

	/**
	 * @return the gnssSignalMask
	 */
	public long getGnssSignalMask() {
		return gnssSignalMask;
	}

	/**
	 * @return the gnssCellMask
	 */
	public  long getGnssCellMask() {
		return gnssCellMask;
	}

	/**
	 * @return the satelliteDataMillseconds
	 */
	public LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds() {
		// MSM1 keeps no such data. This getter and the other unused map getters below always
		// return null, and their setters discard the argument.
		return null;
	}

	/**
	 * @return the satelliteDataMillsecondsMOD1s
	 */
	public LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s() {
		return satelliteDataMillsecondsMOD1s;
	}

	/**
	 * @return the signalDataFinePseudoRanges
	 */
	public LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges() {
		return signalDataFinePseudoRanges;
	}

	/**
	 * @return the signalDataFinePhaseRanges
	 */
	public LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges() {
		return null;
	}

	/**
	 * @return the signalDataPhaseRangeLockTimes
	 */
	public LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes() {
		return null;
	}

	/**
	 * @return the signalDataHalfCycleAmbiguityes
	 */
	public LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes() {
		return null;
	}

	/**
	 * @return the signalDataSignalCNRs
	 */
	public LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs() {
		return null;
	}

	/**
	 * @return the satelliteExtendedInfomation
	 */
	public LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation() {
		return null;
	}

	/**
	 * @return the satelliteRoughPhaseRangeRates
	 */
	public LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates() {
		return null;
	}

	/**
	 * @return the signalFinePhaseRangeRates
	 */
	public LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates() {
		return null;
	}

	/**
	 * Always null, because no GPSTime is derived from epochTime here.
	 */
	public GPSTime getGPSTime() {
		return null;
	}
	
	/**
	 * @param messageId 要设置的 messageId
	 */
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	/**
	 * @param stationId 要设置的 stationId
	 */
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	/**
	 * Overrides the base no-op so that DF004 is kept for encode.
	 */
	public void setEpochTime(int epochTime) {
		this.epochTime = epochTime;
	}

	/**
	 * @param multipleMessageBit the multipleMessageBit to set
	 */
	public void setMultipleMessageBit(int multipleMessageBit) {
		this.multipleMessageBit = multipleMessageBit;
	}

	/**
	 * @param iods the iods to set
	 */
	public void setIods(int iods) {
		this.iods = iods;
	}

	/**
	 * @param reserved the reserved to set
	 */
	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	/**
	 * @param clockSteeringInd the clockSteeringInd to set
	 */
	public void setClockSteeringInd(int clockSteeringInd) {
		this.clockSteeringInd = clockSteeringInd;
	}

	/**
	 * @param externalClockInd the externalClockInd to set
	 */
	public void setExternalClockInd(int externalClockInd) {
		this.externalClockInd = externalClockInd;
	}

	/**
	 * @param gnssDivergenceSmoothingInd the gnssDivergenceSmoothingInd to set
	 */
	public void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd) {
		this.gnssDivergenceSmoothingInd = gnssDivergenceSmoothingInd;
	}

	/**
	 * @param gnssSmoothingInterval the gnssSmoothingInterval to set
	 */
	public void setGnssSmoothingInterval(int gnssSmoothingInterval) {
		this.gnssSmoothingInterval = gnssSmoothingInterval;
	}

	/**
	 * @param gnssSatelliteMask the gnssSatelliteMask to set
	 */
	public void setGnssSatelliteMask(long gnssSatelliteMask) {
		this.gnssSatelliteMask = gnssSatelliteMask;
	}

	/**
	 * @param gnssSignalMask the gnssSignalMask to set
	 */
	public void setGnssSignalMask(long gnssSignalMask) {
		this.gnssSignalMask = gnssSignalMask;
	}

	/**
	 * @param gnssCellMask the gnssCellMask to set
	 */
	public void setGnssCellMask(long gnssCellMask) {
		this.gnssCellMask = gnssCellMask;
	}

	/**
	 * @param satelliteDataMillseconds the satelliteDataMillseconds to set
	 */
	public void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds) {
	}

	/**
	 * @param satelliteDataMillsecondsMOD1s the satelliteDataMillsecondsMOD1s to set
	 */
	public void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s) {
		this.satelliteDataMillsecondsMOD1s = satelliteDataMillsecondsMOD1s;
	}

	/**
	 * @param signalDataFinePseudoRanges the signalDataFinePseudoRanges to set
	 */
	public void setSignalDataFinePseudoRanges(LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges) {
		this.signalDataFinePseudoRanges = signalDataFinePseudoRanges;
	}

	/**
	 * @param signalDataFinePhaseRanges the signalDataFinePhaseRanges to set
	 */
	public void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges) {
	}

	/**
	 * @param signalDataPhaseRangeLockTimes the signalDataPhaseRangeLockTimes to set
	 */
	public void setSignalDataPhaseRangeLockTimes(LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes) {
	}

	/**
	 * @param signalDataHalfCycleAmbiguityes the signalDataHalfCycleAmbiguityes to set
	 */
	public void setSignalDataHalfCycleAmbiguityes(LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes) {
	}

	/**
	 * @param signalDataSignalCNRs the signalDataSignalCNRs to set
	 */
	public void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNRs) {
	}

	/**
	 * @param satelliteExtendedInfomation the satelliteExtendedInfomation to set
	 */
	public void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation) {
	}

	/**
	 * @param satelliteRoughPhaseRangeRates the satelliteRoughPhaseRangeRates to set
	 */
	public void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates) {
	}

	/**
	 * @param signalFinePhaseRangeRates the signalFinePhaseRangeRates to set
	 */
	public void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates) {
	}

	/**
	 * Gives the bit length of the encoded body. 169 is the fixed header:
	 * 12+12+30+1+3+7+2+2+1+3+64+32. Each DF398 entry adds 10 bits, each DF400 entry adds 15, and
	 * each cell adds one. For example, 3 satellites, 2 signals and 6 fine ranges give 169+30+90+6
	 * = 295. This throws if either map is still null.
	 */
	private int bitSize(){
		/* 固定头部字段的总位数 */
		int size = 169;
		
		size += satelliteDataMillsecondsMOD1s.size()*10;
		size += signalDataFinePseudoRanges.size()*15;
		
		// The cell mask width is the product of the two getMaskLength results. It must match the
		// width used in decode and encode, or the cell mask and all later fields are misaligned.
		int gnssSatelliteSize = getMaskLength(gnssSatelliteMask, 64);
		int gnssSignalSize = getMaskLength(gnssSignalMask, 32);
		int gnssCellSize = gnssSatelliteSize*gnssSignalSize;
		
		size += gnssCellSize;
		
		return size;
	}

	/**
	 * Fields are read in wire order, and each read advances the input offset, so moving any line
	 * shifts every later field.
	 */
	@Override
	public void decode(final Rtcm.ByteArrayWithOffset input) {
		/* DF002 | uint12 | 消息编号 */
		messageId = Rtcm.read_uint(input, 12);
		/* DF003 | uint12 | 参考站编号 */
		stationId = Rtcm.read_uint(input, 12);
		/* DF004 | uint30 | GNSS时间 */
		epochTime = Rtcm.read_uint(input, 30);
		/* DF393 | uint1  | 表明是否有更多的消息包(0-无，1-有) */
		multipleMessageBit = Rtcm.read_bit(input, 1);
		/* DF409 | uint3  | 数据期号(0..7) */
		iods = Rtcm.read_uint(input, 3);
		/* DF001 | bit7  | 保留 */
		reserved = Rtcm.read_bit(input, 7);
		/* DF411 | uint2  | 时钟漂移表示 */
		clockSteeringInd = Rtcm.read_uint(input, 2);
		/* DF412 | uint2  | 外部时钟信号 */
		externalClockInd = Rtcm.read_uint(input, 2);
		/* DF417 | uint1  | 差分平滑 */
		gnssDivergenceSmoothingInd = Rtcm.read_bit(input, 1);
		/* DF418 | uint3  | 平滑间隔 */
		gnssSmoothingInterval = Rtcm.read_bit(input, 3);
		/* DF394 | uint64 | 卫星排列众多：《最长64个中的1个有效》 */
		gnssSatelliteMask = Rtcm.read_bit_L(input, 64);
		/* DF395 | uint32 | 观测字段众多：《最长32个中的1个有效》 */
		gnssSignalMask = Rtcm.read_bit_L(input, 32);
		/* DF396 | bitX | 观测卫星数*观测字段数 对应的某位是否有效 */
		gnssCellMask = Rtcm.read_bit_L(input, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
		
		// Both maps are replaced on every decode, not merged with earlier contents.
		satelliteDataMillsecondsMOD1s = new LinkedHashMap<Integer, Integer>();
		for (int index = 0; index < 64; index++) {
			// Tests bit index counted from the most significant end. Key index+1 is the 1-based
			// satellite slot. Keys go in ascending, which fixes the order encode writes them in.
			if (((gnssSatelliteMask << index) & 0x8000000000000000L) < 0) {
				/* DF398 | N * uint10 | N = gnssSatelliteMask 中 1 的位数 */
				satelliteDataMillsecondsMOD1s.put(index+1, Rtcm.read_uint(input, 10));
			}
		}

		// Same width as the cell mask read above. The long holds at most 64 cell bits.
		final int len = getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32);
		
		signalDataFinePseudoRanges  = new LinkedHashMap<Integer, Integer>();
		// The cell mask was read as len bits, so it sits in the low len bits of the long. Starting
		// at 64-len puts the first cell at the top bit. Keys therefore run from 65-len to 64: len
		// 6 gives keys 59 to 64.
		for (int index = 64-len; index < 64; index++) {
			if (((gnssCellMask << index) & 0x8000000000000000L) < 0) {
				/* DF400 | N * int15 | N = gnssCellMask 中 1 的位数 */
				signalDataFinePseudoRanges.put(index+1,  Rtcm.read_int(input, 15));
			}
		}
		
		
	}

	@Override
	public Rtcm.ByteArrayWithOffset encode() {
		final int size = bitSize();
		
		// Rounds up to whole bytes, so 295 bits need 37 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(size/8+(size%8==0?0:1));
		int pos = 0;
		
		/* DF002 | uint12 | 消息编号 */
		pos = Rtcm.write_uint(buffer, messageId, pos, 12);
		/* DF003 | uint12 | 参考站编号 */
		pos = Rtcm.write_uint(buffer, stationId, pos, 12);
		/* DF004 | uint30 | GNSS时间 */
		pos = Rtcm.write_uint(buffer, epochTime, pos, 30);
		/* DF393 | uint1  | 表明是否有更多的消息包(0-无，1-有) */
		pos = Rtcm.write_bit(buffer, multipleMessageBit, pos, 1);
		/* DF409 | uint3  | 数据期号(0..7) */
		pos = Rtcm.write_uint(buffer, iods, pos, 3);
		/* DF001 | bit7  | 保留 */
		pos = Rtcm.write_bit(buffer, reserved, pos, 7);
		/* DF411 | uint2  | 时钟漂移表示 */
		pos = Rtcm.write_uint(buffer, clockSteeringInd, pos, 2);
		/* DF412 | uint2  | 外部时钟信号 */
		pos = Rtcm.write_uint(buffer, externalClockInd, pos, 2);
		/* DF417 | uint1  | 差分平滑 */
		pos = Rtcm.write_bit(buffer, gnssDivergenceSmoothingInd, pos, 1);
		/* DF418 | uint3  | 平滑间隔 */
		pos = Rtcm.write_bit(buffer, gnssSmoothingInterval, pos, 3);
		
		/* DF394 | uint64 | 卫星排列众多：《最长64个中的1个有效》 */
		pos = Rtcm.write_bit_L(buffer, gnssSatelliteMask, pos, 64);
		/* DF395 | uint32 | 观测字段众多：《最长32个中的1个有效》 */
		pos = Rtcm.write_bit_L(buffer, gnssSignalMask, pos, 32);
		
		// The width must be computed exactly as in decode, or the written stream cannot be read
		// back.
		pos = Rtcm.write_bit_L(buffer, gnssCellMask, pos, getMaskLength(gnssSatelliteMask, 64) * getMaskLength(gnssSignalMask, 32));
		
		// Values are written in map iteration order and keys are ignored. Entries must be in wire
		// order, and their count must match the set bits of the mask.
		for (Integer key : satelliteDataMillsecondsMOD1s.keySet()) {
			pos = Rtcm.write_uint(buffer, satelliteDataMillsecondsMOD1s.get(key), pos, 10);
		}
		
		for (Integer key : signalDataFinePseudoRanges.keySet()) {
			pos = Rtcm.write_int(buffer, signalDataFinePseudoRanges.get(key), pos, 15);
		}
		
		byte[] buf = buffer.array();
		// Gives the count of valid bits. A byte-aligned pos counts the whole buffer; otherwise it
		// is the full bytes plus pos%8. With pos 295 and 37 bytes, 36*8+7 = 295.
		int n = (pos%8==0?buf.length*8:(buf.length-1)*8+pos%8);
		return new Rtcm.ByteArrayWithOffset(buffer.array(), n);
	}
}
