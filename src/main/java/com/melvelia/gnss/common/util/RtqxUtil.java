/*
 * Converts between GNSS system ids and RTQX system codes, resolves RTQX sub-type ids to message
 * classes, and builds the per-system satellite, signal and cell masks that record which
 * corrections an RTQX mask covers. Each update*Mask method takes one kind of SSR correction
 * (orbit, clock, bias, URA, STEC, grid, alarm or SGI) and passes every satellite to updateSatMask,
 * which creates a system entry the first time that system appears and sets the satellite's bit.
 * The bias variants also set bits in that system's signal mask. The update*CellMask methods
 * collect system-PRN-signal keys and mark cells by walking the current satellite and signal masks,
 * so they depend on those masks already holding the epoch's satellites and signals. Mask state
 * lives in the RTQXMask passed in; the only static state is the sub-type lookup table, filled once
 * when the class loads.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtqx.RTQX;
import com.melvelia.gnss.common.rtqx.RTQXAlarm;
import com.melvelia.gnss.common.rtqx.RTQXBeamMsg;
import com.melvelia.gnss.common.rtqx.RTQXClock;
import com.melvelia.gnss.common.rtqx.RTQXCodeBias;
import com.melvelia.gnss.common.rtqx.RTQXCodePhaseBias;
import com.melvelia.gnss.common.rtqx.RTQXItrf;
import com.melvelia.gnss.common.rtqx.RTQXKeyUpdate;
import com.melvelia.gnss.common.rtqx.RTQXMask;
import com.melvelia.gnss.common.rtqx.RTQXNetworkGrid;
import com.melvelia.gnss.common.rtqx.RTQXNetworkGridSgi;
import com.melvelia.gnss.common.rtqx.RTQXNetworkGridSgiV2;
import com.melvelia.gnss.common.rtqx.RTQXNetworkGridV2;
import com.melvelia.gnss.common.rtqx.RTQXOrbClkSgi;
import com.melvelia.gnss.common.rtqx.RTQXOrbit;
import com.melvelia.gnss.common.rtqx.RTQXPhaseBias;
import com.melvelia.gnss.common.rtqx.RTQXPhaseBiasSgi;
import com.melvelia.gnss.common.rtqx.RTQXSatelliteMask;
import com.melvelia.gnss.common.rtqx.RTQXStec;
import com.melvelia.gnss.common.rtqx.RTQXStecV2;
import com.melvelia.gnss.common.rtqx.RTQXTestMsg;
import com.melvelia.gnss.common.rtqx.RTQXUra;
import com.melvelia.gnss.common.rtqx.RTQXVtec;
import com.melvelia.gnss.common.rtqx.RTQXVtecSgi;
import com.melvelia.gnss.common.rtqx.RtqxMaskType;
import com.melvelia.gnss.common.rtqx.RtqxSignalIds;
import com.melvelia.gnss.common.sgi.OrbClkSgi;
import com.melvelia.gnss.common.sgi.PhaseBiasSgi;
import com.melvelia.gnss.common.sgi.combine.OrbClkSgiCombine;
import com.melvelia.gnss.common.sgi.combine.PhaseBiasSgiCombine;
import com.melvelia.gnss.common.sgi.unit.SatSgi;
import com.melvelia.gnss.common.sgi.unit.SatSignalSgi;
import com.melvelia.gnss.common.ssr.AlarmCorrection;
import com.melvelia.gnss.common.ssr.ClockCorrection;
import com.melvelia.gnss.common.ssr.CodeBias;
import com.melvelia.gnss.common.ssr.GridCorrection;
import com.melvelia.gnss.common.ssr.NetworkGridCorrection;
import com.melvelia.gnss.common.ssr.OrbitCorrection;
import com.melvelia.gnss.common.ssr.PhaseBias;
import com.melvelia.gnss.common.ssr.SSRMessageType;
import com.melvelia.gnss.common.ssr.SatelliteClockCorrection;
import com.melvelia.gnss.common.ssr.SatelliteCodeBias;
import com.melvelia.gnss.common.ssr.SatelliteGridCorrection;
import com.melvelia.gnss.common.ssr.SatelliteOrbitCorrection;
import com.melvelia.gnss.common.ssr.SatellitePhaseBias;
import com.melvelia.gnss.common.ssr.SatelliteStecCorrection;
import com.melvelia.gnss.common.ssr.SatelliteUra;
import com.melvelia.gnss.common.ssr.StecCorrection;
import com.melvelia.gnss.common.ssr.Ura;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtqxUtil {
	public static final int RTQX_TRANSPORT_START_WORD = 20824;
	public static final int RTQX_MSG_ID = 4068;

	/**
	 * Sub-type ids. The lookup table keys its classes by the decimal string of these values, for
	 * example "2" for orbit corrections.
	 */
	public static final int RTQX_MASK_ID = 1;
	public static final int RTQX_ORBIT_CORRECTION = 2;
	public static final int RTQX_CLOCK_CORRECTION = 3;
	public static final int RTQX_CODE_BIAS = 4;
	public static final int RTQX_URA = 5;
	public static final int RTQX_SGI_CLKORB = 6;
	public static final int RTQX_PHASE_BIAS = 7;
	public static final int RTQX_CODE_PHASE_BAS = 8;
	public static final int RTQX_VTEC = 9;
	public static final int RTQX_CODE_BIAS_INTEGRITY = 10;
	public static final int RTQX_PHASE_BIAS_INTEGRITY = 11;
	public static final int RTQX_CODE_PHASE_BIAS_INTEGRITY = 12;
	public static final int RTQX_VTEC_INTEGRITY = 13;
    public static final int RTQX_STEC = 14;
    public static final int RTQX_NETWORK_GRID = 15;
	public static final int RTQX_SSR_III   = 16;
	public static final int RTQX_ALARM_CORRECTION = 17;
	public static final int RTQX_TEST_MSG = 18;
	public static final int RTQX_BEAM_MSG = 19;
	public static final int RTQX_ITRF_MSG = 20;

	public static final int RTQX_KEY_UPDATE = 21;
	public static final int RTQX_STEC_V2   = 22;
	public static final int RTQX_NETWORK_GRID_V2 = 23;
	public static final int RTQX_SSR_III_V2 = 24;

	public static final int CELL_MASK_LENGTH = 128;
	/**
	 * Width of each system's satellite mask. PRN p is stored at bit 40 - p, so PRN 1 is the top
	 * bit 39 and PRN 40 is bit 0. With the signal width it also sizes the cell array at 40 × 16 =
	 * 640 slots.
	 */
	public static final int SAT_MASK_LENGTH = 40;
	/**
	 * Width of each system's signal mask. Signal id s is stored at bit 16 - s - 1, so id 0 is bit
	 * 15 and id 15 is bit 0.
	 */
	public static final int SIGNAL_MASK_LENGTH = 16;

	/**
	 * RTQX system codes. Galileo is 2 and BeiDou 3, and the conversion methods map these to and
	 * from the system ids 1, 4, 8, 32 and 2.
	 */
	private static final int RTQX_SYS_GPS  = 0;
	private static final int RTQX_SYS_GLO  = 1;
	private static final int RTQX_SYS_BDS  = 3;
	private static final int RTQX_SYS_GAL  = 2;
	private static final int RTQX_SYS_SBAS = 4;

	/**
	 * Maps the decimal string of a sub-type id to the RTQX class for that message. It is filled
	 * once in the static block and afterwards only read by getRTQXClazz and getRTQXInstance.
	 */
	private static Map<String, Class<? extends RTQX>> classMap = new ConcurrentHashMap<>();

	private final static Logger logger = LoggerFactory.getLogger(RtqxUtil.class);

	static {
		//RTQX_MASK_ID
		classMap.put(String.valueOf(RTQX_MASK_ID), RTQXMask.class);
		//RTQX_ORBIT_CORRECTION
		classMap.put(String.valueOf(RTQX_ORBIT_CORRECTION), RTQXOrbit.class);
		//RTQX_CLOCK_CORRECTION
		classMap.put(String.valueOf(RTQX_CLOCK_CORRECTION), RTQXClock.class);
		//RTQX_CODE_BIAS
		classMap.put(String.valueOf(RTQX_CODE_BIAS), RTQXCodeBias.class);
		//RTQX_PHASE_BIAS
		classMap.put(String.valueOf(RTQX_PHASE_BIAS), RTQXPhaseBias.class);
		// Sub-type 8 maps to the code-and-phase-bias class. Sub-types 10 and 12 get no entry, so
		// looking them up finds no class.
		classMap.put(String.valueOf(RTQX_CODE_PHASE_BAS), RTQXCodePhaseBias.class);
		//RTQX_URA
		classMap.put(String.valueOf(RTQX_URA), RTQXUra.class);
		//RTQX_VTEC
		classMap.put(String.valueOf(RTQX_VTEC), RTQXVtec.class);
		//RTQX_STEC
		classMap.put(String.valueOf(RTQX_STEC), RTQXStec.class);
		//RTQX_TEST_MSG
		classMap.put(String.valueOf(RTQX_TEST_MSG), RTQXTestMsg.class);
		//RTQX_NETWORK_GRID
		classMap.put(String.valueOf(RTQX_NETWORK_GRID), RTQXNetworkGrid.class);
		//RTQX_SGI_CLKORB
		classMap.put(String.valueOf(RTQX_SGI_CLKORB), RTQXOrbClkSgi.class);
		//RTQX_PHASE_BIAS_INTEGRITY
		classMap.put(String.valueOf(RTQX_PHASE_BIAS_INTEGRITY), RTQXPhaseBiasSgi.class);
		//RTQX_VTEC_INTEGRITY
		classMap.put(String.valueOf(RTQX_VTEC_INTEGRITY), RTQXVtecSgi.class);
		//RTQX_SSR_III
		classMap.put(String.valueOf(RTQX_SSR_III), RTQXNetworkGridSgi.class);
		//RTQX_ALARM_CORRECTION
		classMap.put(String.valueOf(RTQX_ALARM_CORRECTION), RTQXAlarm.class);
		//RTQX_BEAM_MSG
		classMap.put(String.valueOf(RTQX_BEAM_MSG), RTQXBeamMsg.class);
		//RTQX_ITRF_MSG
		classMap.put(String.valueOf(RTQX_ITRF_MSG), RTQXItrf.class);
		//RTQX_KEY_UPDATE
		classMap.put(String.valueOf(RTQX_KEY_UPDATE), RTQXKeyUpdate.class);
		//RTQX_STEC_V2
		classMap.put(String.valueOf(RTQX_STEC_V2), RTQXStecV2.class);
		//RTQX_NETWORK_GRID_V2
		classMap.put(String.valueOf(RTQX_NETWORK_GRID_V2), RTQXNetworkGridV2.class);
		//RTQX_SSR_III_V2
		classMap.put(String.valueOf(RTQX_SSR_III_V2), RTQXNetworkGridSgiV2.class);
	}

	/**
	 * Indexes the mask's per-system entries by gnssTypeId; if two entries share a type id, the
	 * later one in the list wins. The map holds the same objects as the list, so bits set through
	 * it change targetMask directly. The satellite-mask list must already exist, which is why
	 * callers create an empty one first.
	 */
	public static Map<Integer, RTQXSatelliteMask> createGnssSatelliteMaskMap(RTQXMask targetMask) {
		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = new HashMap<>();
		for (RTQXSatelliteMask satelliteMask : targetMask.getSatelliteMasks()) {
			gnssSatelliteMaskMap.put(satelliteMask.getGnssTypeId(),
					satelliteMask);
		}
		return gnssSatelliteMaskMap;
	}

	/**
	 * Appends a fresh per-system entry to targetMask and returns it. The caller still has to add
	 * it to any map it built earlier from the same mask.
	 */
	private static RTQXSatelliteMask createNewMask(RTQXMask targetMask, int gnssTypeId) {
		RTQXSatelliteMask newSatelliteMask = new RTQXSatelliteMask();
		newSatelliteMask.setGnssTypeId(gnssTypeId);
		// Each new system starts with empty satellite and signal masks and a cell array with one
		// slot for every satellite/signal pair, which updateCellMask fills in order.
		newSatelliteMask.setCellMask(new boolean[SAT_MASK_LENGTH * SIGNAL_MASK_LENGTH]);
		newSatelliteMask.setAvalibleFlag(1);
		List<RTQXSatelliteMask> satelliteMaskList = targetMask.getSatelliteMasks();
		satelliteMaskList.add(newSatelliteMask);
		// Keeps the system count in step with the list that was just appended to.
		targetMask.setNumOfGnss(targetMask.getNumOfGnss() + 1);
		return newSatelliteMask;
	}

	/**
	 * 以整点为rtqx mask的起始时间，获取时刻为gpsTime，且整点距离它hourSecond的gps时间
	 * @param gpsTime   rtqx mask时刻
	 * @param hourSecond 距离整点的秒数
	 */
	public static GPSTime getGPSTimeByHourSecond(GPSTime gpsTime, int hourSecond) {
		// Splits seconds-of-week into the day, the start of the current hour within that day and
		// the seconds elapsed in that hour. For example, second 7300 gives day 0, hour start 7200
		// and 100 elapsed.
		int second = (int) gpsTime.getSecond();
		int day = second / 86400;
		int remaining = second % 86400;
		int hourBeginTs = remaining / 3600 * 3600;
		int secondTs = remaining - hourBeginTs;

		// If the requested offset has already been reached within the current hour, the result
		// falls in this hour. With 100 elapsed and hourSecond 50, the result is 7200 + 50 = 7250
		// in the same week.
		if (hourSecond <= secondTs) {
			return new GPSTime(gpsTime.getWeek(),
					day * 86400 + hourBeginTs + hourSecond);
		} else {
			GPSTime tar = new GPSTime(gpsTime.getWeek(), gpsTime.getSecond());
			// Otherwise the offset is still ahead, so the previous hour is used by stepping back.
			// With second 7300, 100 elapsed and hourSecond 200, it subtracts 100 + 3600 - 200 =
			// 3500, giving 3800 = 3600 + 200.
			GPSTime.minusSeconds(tar,  secondTs + 3600 - hourSecond);
			return tar;
		}
	}

	/**
	 * 获取rtqx mask的elements number
	 */
	public static int getNumofElements(RTQXMask mask, RtqxMaskType[] maskType) {
		// The array is wrapped as a list only to test membership and size, so duplicate entries
		// count toward the size.
		List<RtqxMaskType> rtqxMaskTypes = Arrays.asList(maskType);

		int satellite = 0;
		int signal = 0;
		int cell = 0;

		List<RTQXSatelliteMask> satelliteMasks = mask.getSatelliteMasks();
		for (int i = 0; i < satelliteMasks.size(); ++i) {
			RTQXSatelliteMask satelliteMask = satelliteMasks.get(i);
			int m_satellite = mask.getMaskLength(satelliteMask.getSatMask(), SAT_MASK_LENGTH);
			int m_signal = mask.getMaskLength(satelliteMask.getSignalMask(), SIGNAL_MASK_LENGTH);
			// The cell mask is measured over the satellite × signal pairs of this system, matching
			// the satellite-major layout that updateCellMask writes.
			int m_cell = mask.getMaskLength(satelliteMask.getCellMask(), m_satellite * m_signal);
			satellite += m_satellite;
			signal += m_signal;
			cell += m_cell;
		}

		// One requested type returns that total. The pair Satellite+Signal returns the product of
		// the totals. Any other size or combination, including a two-entry array without both of
		// those types, returns 0.
		if (rtqxMaskTypes.size() == 1) {
			if (rtqxMaskTypes.contains(RtqxMaskType.SatelliteMask)) {
				return satellite;
			} else if (rtqxMaskTypes.contains(RtqxMaskType.SignalMask)) {
				return signal;
			} else if (rtqxMaskTypes.contains(RtqxMaskType.CellMask)) {
				return cell;
			}
		} else if (rtqxMaskTypes.size() == 2) {
			if (rtqxMaskTypes.contains(RtqxMaskType.SatelliteMask)
					&& rtqxMaskTypes.contains(RtqxMaskType.SignalMask)) {
				// This is the product of the summed totals, not the sum of per-system products.
				// For systems with 3 satellites/2 signals and 4 satellites/1 signal it returns 7 ×
				// 3 = 21, not 10.
				return satellite * signal;
			}
		}
		return 0;
	}

	/**
	 * Returns null when the message's sub-type id has no entry in the table.
	 */
	public static Class<? extends RTQX> getRTQXClazz(SSRMessageType messageType) {
		return classMap.get(String.valueOf(messageType.getRtqxSubTypeId()));
	}

	/**
	 * Unlike getRTQXClazz, a missing sub-type here is logged and turned into an
	 * InstantiationException rather than returned as null.
	 */
	public static RTQX getRTQXInstance(int subTypeId) throws IllegalAccessException, InstantiationException {
		Class clazz = classMap.get(String.valueOf(subTypeId));
		if (clazz == null) {
			logger.error("Error to get class for {}", subTypeId);
			throw new InstantiationException("No RTQX class for sub-type " + subTypeId);
		}
		// Class.newInstance calls the class's no-argument constructor, which must be accessible.
		// The raw Class type is why a cast to RTQX is needed.
		return (RTQX)clazz.newInstance();
	}

	/**
	 * Maps system ids 1, 4, 8, 32 and 2 to RTQX codes 0, 1, 2, 3 and 4.
	 */
	public static int gnssSystemToRtqxSystem(int systemId) {
		switch (systemId) {
            case 1:
                return RTQX_SYS_GPS;
            case 4:
                return RTQX_SYS_GLO;
            case 8:
                return RTQX_SYS_GAL;
            case 32:
                return RTQX_SYS_BDS;
            case 2:
                return RTQX_SYS_SBAS;
		}
		// Any other id yields 9, which is not one of the five RTQX codes. The update methods pass
		// it on unchanged, so such satellites land in a per-system entry with type id 9.
		return 9;
	}

	/**
	 * Same mapping as gnssSystemToRtqxSystem, but an unknown id returns null instead of 9, so
	 * callers must check for null before unboxing.
	 */
	public static Integer gnssSystemToRtqxSystemV2(int systemId) {
		switch (systemId) {
			case 1:
				return RTQX_SYS_GPS;
			case 4:
				return RTQX_SYS_GLO;
			case 8:
				return RTQX_SYS_GAL;
			case 32:
				return RTQX_SYS_BDS;
			case 2:
				return RTQX_SYS_SBAS;
		}
		return null;
	}

	public static Integer gpsTime2HourlySecond(GPSTime gpsTime) {
		if (gpsTime == null) {
			return null;
		}
		// The cast applies before the modulo, so the fractional part is dropped first. For
		// example, second 7300.6 becomes 7300, which gives 100.
		return (int) gpsTime.getSecond() % 3600;
	}

	/**
	 * Java takes an int shift distance modulo 32, so an offset of 32 would set bit 0 again.
	 */
	private static int markBit(int mask, int offset) {
		return mask | (1 << offset);
	}

	/**
	 * The long version is used for the satellite mask. Java takes its shift distance modulo 64.
	 */
	private static long markBit(long mask, int offset) {
		return mask | (1L << offset);
	}

	private static void markBit(BitSet mask, int offset) {
		mask.set(offset);
	}

	private static int mask1BitCount(int mask) {
		int count = 0;
		// Only bits 0 through 30 are tested, so the sign bit 31 is never counted.
		for (int i = 0; i < 31; ++i) {
			int bit = (mask >> i) & 1;
			if (bit == 1) {
				count++;
			}
		}
		return count;
	}

	private static int mask1BitCount(long mask) {
		int count = 0;
		// Only bits 0 through 62 are tested, so bit 63 is never counted.
		for (int i = 0; i < 63; ++i) {
			long bit = (mask >> i) & 1;
			if (bit == 1L) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Inverse of gnssSystemToRtqxSystem. For example, RTQX code 3 gives 32. Codes outside 0 to 4
	 * give 9.
	 */
	public static int rtqxSystemToGnssSystem(int systemId) {
		switch (systemId) {
			case RTQX_SYS_GPS:
				return 1;
			case RTQX_SYS_GLO:
				return 4;
			case RTQX_SYS_GAL:
				return 8;
			case RTQX_SYS_BDS:
				return 32;
			case RTQX_SYS_SBAS:
				return 2;
		}
		return 9;
	}

	/**
	 * Bit 0 is the least significant bit, and the offset is taken modulo 64 by the shift.
	 */
	public static boolean testBit(long mask, int offset) {
		long target = 1L << offset;
		return (mask & target) != 0L;
	}

	/**
	 * Builds the lookup keys used for cell marking, for example "0-5-2". A null argument is
	 * formatted as the text "null".
	 */
	public static String toKey(Integer first, Integer second) {
		return String.format("%d-%d", first, second);
	}

	public static String toKey(Integer first, Integer second, Integer third) {
		return String.format("%d-%d-%d", first, second, third);
	}

	/**
	 * Marks only satellites; the alarm entries carry no signals, so the signal and cell masks are
	 * left as they are.
	 */
	public static void updateAlarmMask(RTQXMask targetMask, AlarmCorrection alarmCorrection) {
		if (targetMask == null || alarmCorrection == null
				|| alarmCorrection.getPhasebiasFlagList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (AlarmCorrection.SatAlarmCorrection satelliteAlarmCorrection : alarmCorrection.getPhasebiasFlagList()) {
			//gnss type
			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(satelliteAlarmCorrection.getSystemId());
			int prn = satelliteAlarmCorrection.getPrn();

			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
		}
	}

	/**
	 * Fills each system's cell array in satellite-major order, covering only PRNs set in the
	 * satellite mask and signals set in the signal mask. For example, with PRNs 3 and 7 and signal
	 * ids 0 and 2, the cells are (3,0)=0, (3,2)=1, (7,0)=2 and (7,2)=3. Cells are only ever set
	 * true, never cleared. Because the offsets come from the current masks, cells marked before
	 * the masks gain more bits would afterwards refer to different pairs.
	 */
	private static void updateCellMask(Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap,
									   Set<String> signalMask) {
		for (Integer gnssType: gnssSatelliteMaskMap.keySet()) {
			// update cell mask
			boolean[] cellMask = gnssSatelliteMaskMap.get(gnssType).getCellMask();
			int cellOffset = 0;
			// PRNs run from 1 to 40, checking bit 40 - prn, which matches how updateSatMask stores
			// them.
			for (int prn = 1; prn < 40 + 1; ++prn) {
				if (testBit(gnssSatelliteMaskMap.get(gnssType).getSatMask(), 40 - prn)) {
					for(int sid = 0; sid < 16; ++sid) {
						if (testBit(gnssSatelliteMaskMap.get(gnssType).getSignalMask(), 16 - sid - 1)) {
							// Keys use the RTQX system code held in the map, so callers must build
							// their keys with gnssSystemToRtqxSystem as well.
							if (signalMask.contains(RtqxUtil.toKey(gnssType, prn, sid))) {
								cellMask[cellOffset] = true;
							}
							// The offset advances for every present pair, whether or not it has
							// data, so each cell index stays tied to its position in the masks.
							cellOffset++;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks each corrected satellite in its system's satellite mask; clock data adds no signals.
	 */
	public static void updateClockMask(RTQXMask targetMask, ClockCorrection clockCorrection) {
		if (targetMask == null || clockCorrection == null
				|| clockCorrection.getClockCorrectionList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatelliteClockCorrection satelliteClockCorrection : clockCorrection.getClockCorrectionList()) {
			//gnss type
			Integer gnssType = satelliteClockCorrection.getSystemId();

			int prn = satelliteClockCorrection.getPrn();

			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(gnssType);
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
		}
	}

	/**
	 * Collects one system-PRN-signal key per code bias and marks the matching cells. It only walks
	 * systems already in targetMask, so the satellite and signal masks should be updated with
	 * updateCodeBiasMask first.
	 */
	public static void updateCodeBiasCellMask(RTQXMask targetMask, CodeBias codeBias) {
		Set<String> signalMask = new HashSet<>();
		if (codeBias == null || codeBias.getCodeBiasList() == null) {
			return;
		}

		for (SatelliteCodeBias satelliteCodeBias : codeBias.getCodeBiasList()) {
			if (satelliteCodeBias.getSignalCodeBiasList() == null) {
				continue;
			}

			for (SatelliteCodeBias.SignalCodeBias signalCodeBias: satelliteCodeBias.getSignalCodeBiasList()) {
				// A signal id with no integer mapping produces a key ending in "null", which never
				// matches a cell because cell signal ids are the integers 0 to 15.
				signalMask.add(RtqxUtil.toKey(
						gnssSystemToRtqxSystem(satelliteCodeBias.getSystemId()),
						satelliteCodeBias.getPrn(),
						RtqxSignalIds.getSignalIntId(signalCodeBias.getSignalId())));
			}
		}

		updateCellMask(createGnssSatelliteMaskMap(targetMask), signalMask);
	}

	/**
	 * For each satellite, sets its bit and then the bits of its signals. Signal bits are shared by
	 * the whole system, so the signal mask is the union over all of that system's satellites.
	 */
	public static void updateCodeBiasMask(RTQXMask targetMask, CodeBias codeBias) {
		if (targetMask == null || codeBias == null || codeBias.getCodeBiasList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatelliteCodeBias satelliteCodeBias : codeBias.getCodeBiasList()) {
			//gnss type
			Integer gnssType = satelliteCodeBias.getSystemId();
			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(gnssType);

			int prn = satelliteCodeBias.getPrn();
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);

			for (SatelliteCodeBias.SignalCodeBias signalBias : satelliteCodeBias.getSignalCodeBiasList()) {
				// The entry exists here because updateSatMask just created it if it was missing.
				Integer signalMask = gnssSatelliteMaskMap.get(rtqxSatelliteSystem).getSignalMask();
				if (RtqxSignalIds.getSignalIntId(signalBias.getSignalId()) == null) {
					logger.warn("Can not find signal id for {} {} {}",
							satelliteCodeBias.getSystemId(), satelliteCodeBias.getPrn(), signalBias.getSignalId());
					continue;
				}

				// For example, signal integer id 2 sets bit 16 - 2 - 1 = 13.
				Integer updateSignalMask = markBit(signalMask, SIGNAL_MASK_LENGTH - RtqxSignalIds.getSignalIntId(
						signalBias.getSignalId()) - 1);

				gnssSatelliteMaskMap.get(rtqxSatelliteSystem).setSignalMask(updateSignalMask);
			}
		}
	}

	/**
	 * Each grid point contributes its satellites, so a satellite seen at several points is marked
	 * once, since setting a bit twice changes nothing.
	 */
	public static void updateNetworkGridMask(RTQXMask targetMask, NetworkGridCorrection networkGridCorrection) {
		if (targetMask == null || networkGridCorrection == null
				|| networkGridCorrection.getGridCorrectionList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (GridCorrection gridCorrection: networkGridCorrection.getGridCorrectionList()) {
			for (SatelliteGridCorrection satelliteGridCorrection: gridCorrection.getSatelliteGridCorrectionList()) {
				//gnss type
				Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(satelliteGridCorrection.getSystemId());

				int prn = satelliteGridCorrection.getPrn();
				updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
			}
		}
	}

	/**
	 * Both the pre and post SGI sets are merged into the same mask, so the result covers
	 * satellites from either one.
	 */
	public static void updateOrbClkSgiCombineMask(RTQXMask targetMask,
												  OrbClkSgiCombine orbClkSgiCombine) {
		if (targetMask == null || orbClkSgiCombine == null) {
			return;
		}
		updateOrbClkSgiMask(targetMask, orbClkSgiCombine.getPreSgi());
		updateOrbClkSgiMask(targetMask, orbClkSgiCombine.getPostSgi());
	}

	private static void updateOrbClkSgiMask(RTQXMask targetMask,
																  OrbClkSgi orbClkTriSgi) {
		// A null SGI list, which either half of a combine may have, leaves the mask unchanged.
		if (targetMask == null || orbClkTriSgi == null || orbClkTriSgi.getSgis() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatSgi satSgi : orbClkTriSgi.getSgis()) {
			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(satSgi.getSystemId());
			int prn = satSgi.getPrn();
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
		}
	}

	/**
	 * Marks each satellite that has an orbit correction; signal and cell masks are untouched.
	 */
	public static void updateOrbitMask(RTQXMask targetMask, OrbitCorrection orbitCorrection) {
		if (targetMask == null || orbitCorrection == null || orbitCorrection.getOrbitCorrectionList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatelliteOrbitCorrection satelliteOrbitCorrection : orbitCorrection.getOrbitCorrectionList()) {
			//gnss type
			Integer gnssType = satelliteOrbitCorrection.getSystemId();

			int prn = satelliteOrbitCorrection.getPrn();

			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(gnssType);
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
		}
	}

	/**
	 * Builds phase-bias keys in the same form as the code-bias path and marks cells against the
	 * current satellite and signal masks. It expects updatePhaseBiasMask to have run for the same
	 * data first.
	 */
	public static void updatePhaseBiasCellMask(RTQXMask targetMask, PhaseBias phaseBias) {
		if (phaseBias == null || phaseBias.getPhaseBiasList() == null) {
			return;
		}

		Set<String> signalMask = new HashSet<>();
		for (SatellitePhaseBias satellitePhaseBias : phaseBias.getPhaseBiasList()) {
			if (satellitePhaseBias.getSignalPhaseBiasList() == null) {
				continue;
			}

			for (SatellitePhaseBias.SignalPhaseBias signalPhaseBias: satellitePhaseBias.getSignalPhaseBiasList()) {
					signalMask.add(RtqxUtil.toKey(
							gnssSystemToRtqxSystem(satellitePhaseBias.getSystemId()),
							satellitePhaseBias.getPrn(),
							RtqxSignalIds.getSignalIntId(signalPhaseBias.getSignalId())
					));
			}
		}
		updateCellMask(createGnssSatelliteMaskMap(targetMask), signalMask);
	}

	/**
	 * Same steps as updateCodeBiasMask, applied to phase biases: a satellite bit per satellite and
	 * a system-wide signal bit per known signal.
	 */
	public static void updatePhaseBiasMask(RTQXMask targetMask, PhaseBias phaseBias) {
		if (targetMask == null || phaseBias == null || phaseBias.getPhaseBiasList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatellitePhaseBias satellitePhaseBias : phaseBias.getPhaseBiasList()) {
			//gnss type
			Integer gnssType = satellitePhaseBias.getSystemId();

			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(gnssType);
			int prn = satellitePhaseBias.getPrn();

			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);

			for (SatellitePhaseBias.SignalPhaseBias signalBias : satellitePhaseBias.getSignalPhaseBiasList()) {
				Integer signalMask = gnssSatelliteMaskMap.get(rtqxSatelliteSystem).getSignalMask();
				if (RtqxSignalIds.getSignalIntId(signalBias.getSignalId()) == null) {
					logger.warn("Can not find signal id for {} {} {}",
							satellitePhaseBias.getSystemId(), satellitePhaseBias.getPrn(), signalBias.getSignalId());
					continue;
				}

				Integer updateSignalMask = markBit(signalMask, SIGNAL_MASK_LENGTH - RtqxSignalIds.getSignalIntId(
						signalBias.getSignalId()) - 1);

				gnssSatelliteMaskMap.get(rtqxSatelliteSystem).setSignalMask(updateSignalMask);
			}
		}
	}

	/**
	 * Marks cells for one SGI phase-bias set. SGI entries with no signal list are skipped.
	 */
	public static void updatePhaseBiasSgiCellMask(RTQXMask targetMask,
														 PhaseBiasSgi phaseBiasSgi) {
		if (phaseBiasSgi == null || phaseBiasSgi.getSgis() == null) {
			return;
		}

		Set<String> signalMask = new HashSet<>();
		for (SatSignalSgi satSignalSgi : phaseBiasSgi.getSgis()) {
			if (satSignalSgi.getSignalSgis() == null) {
				continue;
			}
			for (SatSignalSgi.SignalSgi signalSgi : satSignalSgi.getSignalSgis()) {
				signalMask.add(RtqxUtil.toKey(
						gnssSystemToRtqxSystem(satSignalSgi.getSystemId()),
						satSignalSgi.getPrn(), RtqxSignalIds.getSignalIntId(signalSgi.getSignalId())
				));
			}
		}
		updateCellMask(createGnssSatelliteMaskMap(targetMask), signalMask);
	}

	/**
	 * Adds the satellites and signals of both the pre and post phase-bias SGI sets to the mask.
	 */
	public static void updatePhaseBiasSgiCombineSatMask(RTQXMask targetMask,
																PhaseBiasSgiCombine orbClkSgiCombine) {
		if (targetMask == null || orbClkSgiCombine == null) {
			return;
		}
		updatePhaseBiasSgiSatMask(targetMask, orbClkSgiCombine.getPreSgi());
		updatePhaseBiasSgiSatMask(targetMask, orbClkSgiCombine.getPostSgi());
	}

	/**
	 * Marks cells for both the pre and post SGI sets. Cells set by the first call stay set during
	 * the second.
	 */
	public static void updatePhaseBiasSgiCombineSignalMask(RTQXMask targetMask,
														 PhaseBiasSgiCombine phaseBiasSgiCombine) {
		if (targetMask == null || phaseBiasSgiCombine == null) {
			return;
		}
		updatePhaseBiasSgiCellMask(targetMask, phaseBiasSgiCombine.getPreSgi());
		updatePhaseBiasSgiCellMask(targetMask, phaseBiasSgiCombine.getPostSgi());
	}

	/**
	 * Sets satellite and system-wide signal bits for each SGI satellite. Signals with no integer
	 * id are logged and skipped.
	 */
	private static void updatePhaseBiasSgiSatMask(RTQXMask targetMask,
												PhaseBiasSgi phaseBiasTriSgi) {
		if (targetMask == null || phaseBiasTriSgi == null || phaseBiasTriSgi.getSgis() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatSignalSgi satSignalSgi : phaseBiasTriSgi.getSgis()) {
			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(satSignalSgi.getSystemId());
			int prn = satSignalSgi.getPrn();
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
			for (SatSignalSgi.SignalSgi signalSgi : satSignalSgi.getSignalSgis()) {
				Integer signalMask = gnssSatelliteMaskMap.get(rtqxSatelliteSystem).getSignalMask();
				if (RtqxSignalIds.getSignalIntId(signalSgi.getSignalId()) == null) {
					logger.warn("Can not find signal id for {} {} {}",
							satSignalSgi.getSystemId(), satSignalSgi.getPrn(), signalSgi.getSignalId());
					continue;
				}

				Integer updateSignalMask = markBit(signalMask, SIGNAL_MASK_LENGTH - RtqxSignalIds.getSignalIntId(
						signalSgi.getSignalId()) - 1);
				gnssSatelliteMaskMap.get(rtqxSatelliteSystem).setSignalMask(updateSignalMask);
			}
		}
	}

	/**
	 * Shared step for every update method. It ensures the system has an entry in both targetMask
	 * and the caller's map, then sets the PRN's bit.
	 */
	private static void updateSatMask(RTQXMask targetMask, Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap, int rtqxSatelliteSystem, int prn) {
		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		if (!gnssSatelliteMaskMap.containsKey(rtqxSatelliteSystem)) {
			createNewMask(targetMask, rtqxSatelliteSystem);
			// Rebuilding the map fetches the entry that was just appended, and adding it to the
			// caller's map lets later satellites of the same system reuse it instead of creating a
			// duplicate.
			Map<Integer, RTQXSatelliteMask> newMaskMap = RtqxUtil.createGnssSatelliteMaskMap(targetMask);
			gnssSatelliteMaskMap.put(rtqxSatelliteSystem, newMaskMap.get(rtqxSatelliteSystem));
		}

		// Valid PRNs 1 to 40 land in bits 39 down to 0; for example, PRN 5 sets bit 35. PRN values
		// outside 1 to 40 fall outside the 40-bit field.
		Long updateSatMask = markBit(gnssSatelliteMaskMap.get(
				rtqxSatelliteSystem).getSatMask(), SAT_MASK_LENGTH - prn);

		gnssSatelliteMaskMap.get(rtqxSatelliteSystem).setSatMask(updateSatMask);
	}

	/**
	 * Marks each satellite that has a slant TEC correction; no signal bits are set.
	 */
	public static void updateStecMask(RTQXMask targetMask, StecCorrection stecCorrection) {
		if (targetMask == null || stecCorrection == null
				|| stecCorrection.getSatelliteStecCorrectionList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatelliteStecCorrection satelliteStecCorrection : stecCorrection.getSatelliteStecCorrectionList()) {
			//gnss type
			Integer gnssType = satelliteStecCorrection.getSystemId();
			Integer rtqxSatelliteSystem = gnssSystemToRtqxSystem(gnssType);

			int prn = satelliteStecCorrection.getPrn();
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatelliteSystem, prn);
		}
	}

	/**
	 * Marks each satellite that has an accuracy entry in its system's satellite mask.
	 */
	public static void updateUraMask(RTQXMask targetMask, Ura ura) {
		if (targetMask == null || ura == null || ura.getSatelliteUraList() == null) {
			return;
		}

		if (targetMask.getSatelliteMasks() == null) {
			targetMask.setSatelliteMasks(new ArrayList<>());
		}

		Map<Integer, RTQXSatelliteMask> gnssSatelliteMaskMap = createGnssSatelliteMaskMap(targetMask);
		for (SatelliteUra satelliteUra : ura.getSatelliteUraList()) {
			int rtqxSatellite = gnssSystemToRtqxSystem(satelliteUra.getSystemId());
			int prn = satelliteUra.getPrn();
			updateSatMask(targetMask, gnssSatelliteMaskMap, rtqxSatellite, prn);
		}
	}

	/**
	 * 对所有字节进行异或操作
	 * @return -1 for error
	 */
	public static byte xorBytes(byte[] bytes) {
		// For example, {0x0F} gives 0x0F and {0x0F, 0xF0} gives 0xFF. That second result is also
		// (byte) -1, the same value returned for null or empty input.
		if (bytes == null || bytes.length == 0) return (byte) -1;
		byte result = bytes[0];
		for (int i = 1; i < bytes.length; ++i) {
			result ^= bytes[i];
		}
		return result;
	}
}
