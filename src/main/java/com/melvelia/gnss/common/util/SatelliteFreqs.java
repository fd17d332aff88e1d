/*
 * Shared static store for carrier frequencies, RTCM scale constants, GLONASS frequency channel
 * numbers, cached navigation records and per-station satellite distances. getSatFreq routes a
 * system id to a per-system table indexed by the band number from getFreqNum. GLONASS frequencies
 * are base plus channel times step, with the channel taken from NAV_FCN, which updateAllGloFcn
 * refreshes from GLONASS navigation records. updateAllNavData replaces the record list and fills
 * the prefix-plus-PRN map. updateStationSatDistance computes distances from a station position and
 * navigation records for getStationSatDistance to read back.
 */
package com.melvelia.gnss.common.util;

import orbit.SatelliteDistance;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.SystemConstants;
import com.melvelia.gnss.common.rinex.BDSNav;
import com.melvelia.gnss.common.rinex.GLONav;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rinex.NavData;
import com.melvelia.gnss.common.rinex.builder.BDSSignalIds;
import com.melvelia.gnss.common.rinex.builder.SignalId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;

import javolution.util.internal.collection.ReadWriteLockImpl;

/**
 *         GPS L1:1575.42 MHz<br>
				L2:1227.60 MHz<br>
				L5:1176.45 MHz<br>
		GLO G1:1602.00 MHz+k*0.5625 MHz, k = -7,-6,・・・,5,6<br>
           G2:1246.00 MHz+k*0.4375 MHz, k = -7,-6,・・・,5,6<br>
           G3:1202.025 MHz<br>

		GAL E1:1575.42 MHz<br>
        	E5a:1176.45 MHz<br>
        	E5b:1207.14 MHz<br>
           E5 :1191.795 MHz<br>
           E6 :1278.75 MHz<br>
				<br>
		BDS B1:1561.098 MHz<br>
            B2:1207.14 MHz<br>
            B3:1268.52 MHz<br>
 */
public class SatelliteFreqs {
	/**
	 * Replaced as a whole by updateAllNavData. Readers get a copy of the list from getAllNavData,
	 * but the elements are shared.
	 */
	private static List<NavData> allNavData = new ArrayList<NavData>();
	/**
	 * Keyed by system prefix plus PRN. Entries are only put, never removed, so a satellite left
	 * out of a later update keeps its old record.
	 */
	private static Map<String, NavData> navDataMap = new ConcurrentHashMap<String, NavData>();
	private static ReadWriteLock navLock = new ReadWriteLockImpl();

	public static List<NavData> getAllNavData() {
		return new ArrayList<NavData>(allNavData);
	}

	public static Map<String, NavData> getNavDataMap() {
		// Returns the live map, not a copy.
		return navDataMap;
	}

	/**
	 * Stores the caller's list itself. If two records share a prefix and PRN, the later one wins
	 * in navDataMap.
	 */
	public static void updateAllNavData(List<NavData> toUpdate) {
		allNavData = toUpdate;
		for(NavData data : toUpdate) {
			String prefix = SystemConstants.getSystemPrefix(data.getSystemID());
			navDataMap.put(prefix+data.getPrn(), data);
		}
	}

	public static final double FREQ1 = 1.57542e9; /* L1/E1 frequency (Hz) */
	public static final double FREQ2 = 1.22760e9; /* L2 frequency (Hz) */
	public static final double FREQ5 = 1.17645e9; /* L5/E5a/L3 frequency (Hz) */
	/* constants */
	public static final double CLIGHT = 299792458.0;         /* speed of light (m/s) */
	/**
	 * Two light-milliseconds: 2 × 299792.458 = 599584.916 m.
	 */
	public static final double PRUNIT_GLO =599584.916;     /* glonass prunit (m) */
	/**
	 * lam1 = CLIGHT / FREQ1, 299792458 / 1.57542e9. lam2 and lam3 follow the same way from FREQ2
	 * and FREQ5.
	 */
	public static final double lam1 = 0.19029367279836487;
	public static final double CLIGHT_MILLI	= 299792.458;
	public static final double lam2 = 0.24421021342456825;
	public static final double lam3 = 0.25482804879085386; //L5

	public static final double P2_10       = 1.0/1024.0; /* 2^-10 */
	public static final double P2_24       = Math.pow(2.0, -24.0); /* 2^-24 */
	public static final double   P2_29       = 1.0/(1<<29); /* 2^-29 */
	public static final double P2_31       = Math.pow(2.0, -31.0); /* 2^-31 */
	/**
	 * Metres per unit of the raw pseudorange field (0.02) and the phase-minus-pseudorange field
	 * (0.0005), as used by RinexRtcmConverterUtil.
	 */
	public static final double PR_RESOLUTION = 0.02;
	public static final double PRUNIT_CLIGHT = 299792.458;
	public static final double PPR_RESOLUTION = (0.0005);

	public static final int L1_FREQ_INDEX = 0;
	public static final int L2_FREQ_INDEX = 1;
	public static final int L3_FREQ_INDEX = 2;

	private static final String GPS = "GPS";
	private static final String BDS = "BDS";
	private static final String GLO = "GLO";

	public static final double	FREQ1_GLO = 1.602e9;
	public static final double	FREQ2_GLO = 1.246e9;
	public static final double	FREQ3_GLO = 1.202025e9;

	public static final double	DFRQ1_GLO = 0.5625e6;
	public static final double	DFRQ2_GLO = 0.4375e6;
	public static final double	DFRQ3_GLO = 0.0;

	public static final double	FREQ1_GAL = 1.57542e9;  /* E1 frequency */
	public static final double	FREQ2_GAL = 1.17645e9;  /* E5a frequency */
	public static final double	FREQ3_GAL =  1.20714e9; /* E5b frequency */
	public static final double	FREQ4_GAL = 1.191795e9; /* E5a/b frequency */
	public static final double	FREQ5_GAL = 1.278750e9; /* E6  frequency */

	public static final double FREQ1_CMP = 1.561098e9; /* B1I     frequency (Hz) */
	public static final double FREQ2_CMP = 1.20714e9;  /* B2I/B2b frequency (Hz) */
	public static final double FREQ3_CMP = 1.26852e9;  /* B3      frequency (Hz) */

	public static final double FREQ1_QZS = 1.57542e9;
	public static final double	FREQ2_QZS = 1.22760e9;
	public static final double	FREQ3_QZS = 1.17645e9;
	public static final double FREQ4_QZS = 1.27875e9;

	public static final double FREQ1_3_CMP = 1.57542e9;  /* B1C frequency (Hz) */
	public final static double FREQ2_A_CMP = 1.17645e9;  /* B2a frequency (Hz) */
	
	/**
	 * Indexed by the band number from getFreqNum. That number can reach 4, so indexes past this
	 * length, or -1, throw ArrayIndexOutOfBoundsException.
	 */
	private static final double[] GPS_FREQS = {FREQ1, FREQ2, FREQ5};

	/**
	 * Index 3 is B1C and index 4 is B2a, matching what getFreqNum returns for those BDS signal
	 * ids.
	 */
	private static final double[] BDS_FREQS = {FREQ1_CMP, FREQ2_CMP, FREQ3_CMP, FREQ1_3_CMP, FREQ2_A_CMP};

	/**
	 * One row per GLONASS band: base frequency, then the step per channel number. The third band
	 * has no step.
	 */
	private static final double[][] GLO_FREQS = {
		{FREQ1_GLO, DFRQ1_GLO},
		{FREQ2_GLO, DFRQ2_GLO},
		{FREQ3_GLO, DFRQ3_GLO},
	};

	private static final double[] GAL_FREQS = {FREQ1_GAL, FREQ2_GAL, FREQ3_GAL, FREQ4_GAL, FREQ5_GAL};

	private static final double[] QZS_FREQS = {FREQ1_QZS, FREQ2_QZS, FREQ3_QZS, FREQ4_QZS};

	public static double getGpsFreq(int L_FREQ_IDX) {
		return GPS_FREQS[L_FREQ_IDX];
	}

	public static double getBdsFreq(int L_FREQ_IDX) {
		return BDS_FREQS[L_FREQ_IDX];
	}

	/**
	 * Maps a band name to a table index whose meaning depends on the system. E5A gives 1, and
	 * GAL_FREQS[1] is the E5a frequency; B3 gives 2, and BDS_FREQS[2] is B3. B1 and B2 also look
	 * at the signal id to pick out B1C and B2a. An unknown band gives -1.
	 */
	@Deprecated
	public static int getFreqNum(SignalId id) {
		switch (id.frequencyBand()) {
		case "L1":
		case "G1":
		case "E1":
			return 0;
		case "L2":
		case "G2":
		case "E5A":
			return 1;
		case "B3":
		case "L5":
		case "G3":
		case "E5B":
			return 2;
		case "LEX":
			return 3;
		case "B2":
			if (id.id() == BDSSignalIds.B2A_P.id()) {
				return 4;
			}
			return 1;
		case "E6":
			return 4;
		case "E5(A+B)":
			return 3;
		case "B1":
			if ((id.id() == BDSSignalIds.B1C_P.id()) || (id.id() == BDSSignalIds.B1C_D.id())
					|| (id.id() == BDSSignalIds.B1C_D_P.id())) {
				return 3;
			}
			return 0;
		default:
			return -1;
		}
	}

	public static double getGalFreq(int L_FREQ_IDX) {
		return GAL_FREQS[L_FREQ_IDX];
	}

	/**
	 * System ids 1, 4, 32, 8 and 16 select the GPS, GLONASS, BDS, Galileo and QZSS tables. Any
	 * other id returns -1 without touching a table. Only GLONASS uses prn.
	 */
	public static double getSatFreq(int systemId, int prn, int L_FREQ_IDX) {
		switch(systemId) {
		case 1:
			return getGpsFreq(L_FREQ_IDX);
		case 4:
			return getGloFreq(prn, L_FREQ_IDX);
		case 32:
			return getBdsFreq(L_FREQ_IDX);
		case 8:
			return getGalFreq(L_FREQ_IDX);
		case 16:
			return getQzsFreq(L_FREQ_IDX);
		default:
			return -1;
		}
	}

	/**
	 * PRNs outside 1-36 give 0.0. For PRN 2 on band 0, channel -4 gives 1.602e9 - 4 × 0.5625e6 =
	 * 1.59975e9 Hz.
	 */
	public static double getGloFreq(int prn, int L_FREQ_IDX) {
		if (prn - 1 > 35 || prn - 1 < 0) return 0.0;
		int k = NAV_FCN[prn-1];
		return GLO_FREQS[L_FREQ_IDX][0] + k * GLO_FREQS[L_FREQ_IDX][1];
	}

	/**
	 * An unknown band makes getFreqNum return -1. For a listed system that -1 is used as an array
	 * index and throws.
	 */
	public static double getSatFreq(int systemId, int prn, SignalId fn) {
		return getSatFreq(systemId, prn, getFreqNum(fn));
	}

	/**
	 * Returns "NONE" when SystemConstants has no prefix for the id.
	 */
	public static String getSystemPrefix(int systemId) {
		String prefix = SystemConstants.getSystemPrefix(systemId);
		return prefix == null ? "NONE" : prefix;
	}

	static String toSystemIdPrnKey(int systemId, int prn) {
		String sysIdPrnKey = SystemConstants.toSystemIdPrnKey(systemId, prn);
		return sysIdPrnKey == null ? "NONE" : sysIdPrnKey;
	}
	
	public static double getQzsFreq(int L_FREQ_IDX) {
		return QZS_FREQS[L_FREQ_IDX];
	}

	/**
	 * Channel number per GLONASS PRN, at index prn - 1, 36 slots. updateGloFreq changes it per
	 * slot.
	 */
	private static volatile int[] NAV_FCN = {1, -4, 5, 6, 1, -4, 5, 6, -2, -7, 0, -1, -2, -7, 0, -1, 4, -3, 3, 2,
		4, -3, 3, 2, 0, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * PRNs outside 1-36 give channel 0.
	 */
	public static int getGloFcn(int prn) {
		if (prn-1 > 35 || prn-1 < 0) return 0;
		return NAV_FCN[prn-1];
	}

	/**
	 * Returns the live array, so writes through it change later frequency lookups.
	 */
	public static int[] getNAV_FCN() {
		return NAV_FCN;
	}

	/**
	 * A null list is ignored, and only GLONav records are applied.
	 */
	public static void updateAllGloFcn(List<NavData> toUpdate) {
		if (toUpdate == null)
			return;
		for (NavData data : toUpdate) {
			if (data instanceof GLONav) {
				updateGloFreq(data.getPrn(), ((GLONav)data).getFreq());
			}
		}
	}

	/**
	 * PRNs outside 1-36 are ignored, and an unchanged channel is not rewritten.
	 */
	public static void updateGloFreq(int prn, int freq) {
		int max = prn - 1;
		if (max > 35 || max < 0) {
			return;
		}
		int oldFcn = NAV_FCN[max];
		if (oldFcn == freq) {
			return;
		}
		NAV_FCN[max] = freq;
	}

	/**
	 * Station name maps to a map from system/PRN key to distance. The inner map is created on a
	 * station's first update.
	 */
	private static Map<String, ConcurrentHashMap<String, Double>> stationSatDistance = new ConcurrentHashMap<String, ConcurrentHashMap<String, Double>>();

	/**
	 * Returns null when either the station or the satellite key is unknown.
	 */
	public static Double getStationSatDistance(String station, int systemId, int prn) {
		return stationSatDistance.containsKey(station) && stationSatDistance.get(station).containsKey(SystemConstants.toSystemIdPrnKey(systemId, prn)) ? 
				stationSatDistance.get(station).get(SystemConstants.toSystemIdPrnKey(systemId, prn)) : null;
	}

	/**
	 * For each GPS, GLONASS or BDS record, puts under system id 1, 4 or 32 the distance at
	 * rtcmTime, converted to GPS time with the current leap second. Other record types are
	 * skipped, and keys absent from allNav keep their old values.
	 */
	public static void updateStationSatDistance(String station, double[] xyz, List<NavData> allNav, Date rtcmTime) {
		if (allNav == null) return;
		if(!stationSatDistance.containsKey(station)) {
			stationSatDistance.put(station, new ConcurrentHashMap<String, Double>());
		}

		for (NavData nav : allNav) {
			if (nav instanceof GPSNav) {
				stationSatDistance.get(station).put(SystemConstants.toSystemIdPrnKey(1, nav.getPrn()),
						SatelliteDistance.compute(xyz, nav, GNSSTimeUtil.dateToGps(rtcmTime, GNSSTimeUtil.getLeapSecond())));
			} else if (nav instanceof GLONav) {
				stationSatDistance.get(station).put(SystemConstants.toSystemIdPrnKey(4, nav.getPrn()),
						SatelliteDistance.compute(xyz, nav, GNSSTimeUtil.dateToGps(rtcmTime, GNSSTimeUtil.getLeapSecond())));
			} else if (nav instanceof BDSNav) {
				stationSatDistance.get(station).put(SystemConstants.toSystemIdPrnKey(32, nav.getPrn()),
						SatelliteDistance.compute(xyz, nav, GNSSTimeUtil.dateToGps(rtcmTime, GNSSTimeUtil.getLeapSecond())));
			} 
		};

	}



}
