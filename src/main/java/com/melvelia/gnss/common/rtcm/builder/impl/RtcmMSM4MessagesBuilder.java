/*
 * Encodes one epoch of station observations as RTCM MSM4 messages 1074, 1084 and 1124, then
 * bundles the ones that carry at least one satellite into a single combined message. createMessage
 * calls buildRTCMs, which runs updateSatelliteAndSignals once for each message. That method sorts
 * the observations, picks the signal columns, fills the satellite, signal and cell masks, and sets
 * the per-satellite rough ranges and per-cell fine values. A PseudoRange instance carries one
 * satellite's rough range between calcPseudoRange calls, so that satellite's first signal sets the
 * reference for its other signals.
 */
package com.melvelia.gnss.common.rtcm.builder.impl;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.ObservEx;
import com.melvelia.gnss.common.rinex.Signal;
import com.melvelia.gnss.common.rtcm.builder.RtcmDataMessage;
import com.melvelia.gnss.common.rtcm.builder.RtcmMessageBuilder;
import com.melvelia.gnss.common.rtcm.v3x.MultipleSignalMessage4;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1074;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1084;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1124;
import com.melvelia.gnss.common.rtcm.v3x.RTCMMultipleSignalMessageCombine;
import com.melvelia.gnss.common.util.SatelliteFreqs;
import com.melvelia.gnss.common.util.StationId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RtcmMSM4MessagesBuilder implements RtcmMessageBuilder {

	final static private double CLIGHT = 299792458.0; /* speed of light (m/s) */

	private static final Logger logger = LoggerFactory.getLogger(RtcmMSM4MessagesBuilder.class);

	/*
	 * Limits above which fine pseudo range, phase range and signal strength values are reported as out of range
	 */

	public static final int PSEUDO_RANGE_MAX = (int) Math.pow(2.0, 10 + 4); // 14

	/**
	 * Like PSEUDO_RANGE_MAX (2^14 units of 2^-24 ms, which is 1/1024 ms), this limit is 2^21 units
	 * of 2^-29 ms, which is 1/256 ms.
	 */
	public static final int PHASE_RANGE_MAX = (int) Math.pow(2.0, 17 + 4); // 21

	/**
	 * 2^6 = 64, compared against the strength in the same units that become the cell CNR.
	 */
	private static final int SIGNAL_MAX = (int) Math.pow(2.0, 4 + 2); // 6

	private static double RANGE_MS = 299792.458; // meters travelled by light in one millisecond

	/**
	 * Holds 2^-i for i from 0 to 31 and is indexed with the negated exponent, so only exponents
	 * from 0 down to -31 can be looked up.
	 */
	private static double[] P2_N = new double[32];

	static {
		for(int i = 0; i < P2_N.length; i++) {
			P2_N[i] = Math.pow(2.0, -i);
		}
	}

	/**
	 * Rough range of one satellite, kept both as the two integers sent for each satellite and as
	 * roughRange, their sum in milliseconds.
	 */
	public static class PseudoRange {
		int wholeMilliseconds; // integer part of the rough pseudo range in
		// milliseconds
		int fractionalMilliseconds; // fractional part of the rough pseudo range
		// in milliseconds, expressed in units of 1/1024 milliseconds
		double roughRange; // rough pseudo range in milliseconds, expressed in
		// units of milliseconds

		static long getBits(long number, int offset, int num) {
			// Reads num bits MSB first, starting offset bits below the most significant bit, and
			// clamps num so the read stops at bit 0; for example, offset 60 with num 8 reads only
			// the low 4 bits.
			if((offset + num) > 64) {
				num = 64 - offset;
			}
			long i = Long.MIN_VALUE >>> offset;
			long r = 0;
			for(int j = 0; j < num; j++) {
				r = (r << 1) | ((number & i) != 0 ? 1 : 0);
				i >>>= 1;
			}
			return r;
		}

		// get the rough pseudo range in milliseconds, rounded to 1/1024 ms, from a range in meters
		public static PseudoRange fromDouble2(double meters) {
			PseudoRange t = new PseudoRange();
			double dMS = meters / RtcmMSM4MessagesBuilder.RANGE_MS;

			// Example: meters = 70.5 * RANGE_MS gives dMS 70.5, whole 70, fraction 0.5 * 1024 +
			// 0.5 = 512.5 truncated to 512, so roughRange is 70.5.
			t.wholeMilliseconds = (int) dMS;
			// The +0.5 rounds to the nearest 1/1024 ms, so a fraction within half a unit of the
			// next millisecond yields 1024, which carries into the whole milliseconds.
			t.fractionalMilliseconds = (int) ((dMS - t.wholeMilliseconds) * 1024.0 + 0.5);
			if(t.fractionalMilliseconds == 1024) {
				t.wholeMilliseconds++;
				t.fractionalMilliseconds = 0;
			}
			t.roughRange = t.wholeMilliseconds + (t.fractionalMilliseconds / 1024.0);
			return t;
		}

		/**
		 * Returns an all-zero range; calcPseudoRange treats zero whole and fractional milliseconds
		 * as not yet set.
		 */
		public static PseudoRange newEMPTY() {
			PseudoRange t = new PseudoRange();
			t.wholeMilliseconds = 0;
			t.fractionalMilliseconds = 0;
			t.roughRange = 0.0;
			return t;
		}

		/**
		 * Copies all three fields so that the caller's instance, shared across one satellite's
		 * signals, takes the new reference.
		 */
		public void set(PseudoRange other) {
			this.wholeMilliseconds = other.wholeMilliseconds;
			this.fractionalMilliseconds = other.fractionalMilliseconds;
			this.roughRange = other.roughRange;
		}

		/**
		 * Inverse of calcPseudoRange: scales a fine value by 2^power ms, adds the rough range and
		 * converts back to meters; power must lie between -31 and 0.
		 */
		public double toPseudoRange(double value, int power) {
			double fractionalRange = value * P2_N[-power];
			double milliseconds = roughRange + fractionalRange;
			return milliseconds * RANGE_MS;
		}
	}

	/**
	 * Returns the residual of value (in meters) from the rough range, in units of 2^exp ms. The
	 * first call on an empty range sets that range from value itself, so the first signal's
	 * residual is near zero and later signals of the same satellite are measured against it. A
	 * value under half of 1/1024 ms leaves the range empty.
	 */
	public static int calcPseudoRange(PseudoRange range, double value, int exp) {
		if(range.wholeMilliseconds == 0 && range.fractionalMilliseconds == 0) {
			range.set(PseudoRange.fromDouble2(value));
		}

		double fractionalRange = value / RANGE_MS - range.roughRange;
		// The result is in units of 2^exp ms; with exp -24, a residual of 1/1024 ms gives 16384.
		// Rounded to nearest for negative residuals too.
		return (int) Math.round(fractionalRange / P2_N[-exp]);
	}

	/**
	 * Looks up the carrier frequency in SatelliteFreqs. Under system 4, a PRN below 36 uses the
	 * GLONASS table with that PRN, and other PRNs use Galileo, as system 8 does; any other system
	 * gives 0.0.
	 */
	public static double getFreq(int sys, int sat, int freqNum) {
		switch(sys) {
		case 32:
			return SatelliteFreqs.getBdsFreq(freqNum);
		case 4:
			if(sat < 36) {
				return SatelliteFreqs.getGloFreq(sat, freqNum);
			}
			return SatelliteFreqs.getGalFreq(freqNum);
		case 8:
			return SatelliteFreqs.getGalFreq(freqNum);
		case 1:
			return SatelliteFreqs.getGpsFreq(freqNum);
		default:
			return 0.0;
		}
	}

	/**
	 * Maps a signal id to frequency index 0, 1 or 2 for each system, or to -1 when unmapped. For
	 * system 1, ids up to 4 or from 30 give 0, ids 8 to 17 give 1 and ids 22 to 29 give 2, so ids
	 * 5 to 7 and 18 to 21 give -1.
	 */
	public static int getFreqNum(int sys, int signal) {
		if(sys == 1) {
			if(signal <=4) return 0;
			if(signal>=8 && signal<=17) return 1;
			if(signal>=30) return 0;
			if(signal>=22) return 2;
		} else if(sys == 4) {
			if(signal <=3) return 0;
			if(signal>= 8 && signal<= 9) return 1;
		} else if(sys == 32) {
			if(signal <=4) return 0;
			if(signal>= 14 && signal<= 16) return 1;
			if(signal>= 8 && signal<=10) return 2;
		}
		return -1;
	}

	/**
	 * Returns the system code used by the other helpers; a result of 0 makes
	 * updateSatelliteAndSignals reject the message.
	 */
	private static int getSysId(MultipleSignalMessage4 msg) {
		if(msg instanceof RTCM1074) {
			return 1;
		} else if(msg instanceof RTCM1084) {
			return 4;
		} else if(msg instanceof RTCM1124) {
			return 32;
		} else {
			return 0;
		}
	}

	/**
	 * Orders observations by system and then PRN through the key system * 1000 + PRN, so system 4
	 * PRN 12 gives 4012. A later observation with the same key replaces the earlier one, and a
	 * null list gives an empty map.
	 */
	private static TreeMap<Integer, ObservEx> sortObservList(List<ObservEx> list) {
		TreeMap<Integer, ObservEx> m = new TreeMap<Integer, ObservEx>();
		if(list == null) {
			return m;
		}
		for(ObservEx o : list) {
			m.put(o.getSystemId() * 1000 + o.getPrn(), o);
		}
		return m;
	}

	// 频率->波长
	public static double toMeters(double carrierPhase, double freq) {
		return carrierPhase * (CLIGHT / freq);
	}

	/**
	 * Fills msg from the observations of its own system and returns true only if at least one
	 * satellite got a rough range. It returns false without touching msg when the system is
	 * unsupported or has no signals.
	 */
	private static boolean updateSatelliteAndSignals(Station site, MultipleSignalMessage4 msg, GPSTime gpsTime, List<ObservEx> obsList) {

		int sysId = getSysId(msg);
		if(sysId == 0) {
			logger.warn("Unsupported system: {}", msg.getClass().getName());
			return false;
		}
		LinkedHashMap<Integer, Integer> satelliteDataMilliseconds = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> satelliteDataMillisecondsMOD1s = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> signalDataSignalCNRs = new LinkedHashMap<Integer, Integer>();

		// 当前系统下接收到的所有卫星的所有信号
		TreeMap<Integer, ObservEx> obsMap = sortObservList(obsList);
		// Collects, in ascending order, the signal ids present on any satellite of the system;
		// each id becomes one cell column, even for satellites that lack it.
		TreeSet<Integer> allSignalIndex = new TreeSet<Integer>();
		for(ObservEx o : obsMap.values()) {
			if(o.getSystemId() != sysId) {
				continue;
			}
			allSignalIndex.addAll(o.getSignalsMap().keySet());
		}

		if(allSignalIndex.size() == 0) {
			return false;
		}

		// 64 / 信号数量才是最多能在规定的64个信号中可以放得下的卫星数量
		int ss = 64 / allSignalIndex.size();

		// Masks are filled MSB first: PRN p sets bit 64-p of satMask, signal id s sets bit 32-s of
		// sigMask, and cellMask gains one bit per column for each satellite.
		long satMask = 0;
		int sigMask = 0;
		long cellMask = 0;
		for(ObservEx o : obsMap.values()) {
			if(o.getSystemId() != sysId) {
				continue;
			}
			// The decrement comes before the empty-signal check, so a satellite without signals
			// still uses up one slot.
			if(--ss < 0) {
				logger.warn("Max CellMask exceed ({})!!!", ss);
				break;
			}
			// A PRN outside 1..64 aborts the whole epoch instead of being skipped.
			if(o.getPrn() <= 0 || o.getPrn() > 64) {
				throw new IllegalArgumentException("Illegal Observ PRN: " + o.getPrn());
			}
			// Cell keys are prn * 32 plus the 1-based column position, so PRN 5 in the second
			// column gives 162; the key uses the column, not the signal id.
			int k = (int) (o.getPrn()) * 32;
			if(o.getSignalsMap().isEmpty()) {
				continue;
			}
			// Saved so that the columns of a satellite ending without a rough range can be dropped
			// again.
			long satCellMask = cellMask;
			// Starts empty for each satellite, so the first signal with a pseudo range sets the
			// rough range that all its cells share.
			PseudoRange T = PseudoRange.newEMPTY();
			for(Integer ii : allSignalIndex) {
				double pseudoRange = 0.0;
				double phaseRange = 0.0;
				double freq = 0.0;
				double signalNoise = 0.0;
				if(o.getSignalsMap().containsKey(ii)) {
					Signal s = o.getSignalsMap().get(ii);
					pseudoRange = s.getPseudoRange();
					phaseRange = s.getCarrierPhase();
					signalNoise = s.getSignalStrength();
					// A strength of zero is sent as 30.
					if(signalNoise == 0.0) {
						signalNoise = 30.0;
					}
					freq = getFreq(sysId, o.getPrn(), getFreqNum(sysId, ii));
				}
				sigMask |= Integer.MIN_VALUE >>> (ii.intValue() - 1);

				// Every column shifts the cell mask, so each satellite in the satellite mask adds one bit per signal id,
				// set only when that signal is present.
				cellMask = cellMask << 1;
				k++;
				if(pseudoRange == 0.0) {
					// 卫星未发送此信号
					continue;
				}
				// The fine pseudo range is in 2^-24 ms and the fine phase in 2^-29 ms, and both
				// are measured against the same rough range T; the phase in cycles is first turned
				// into meters with the signal's frequency.
				int value1 = calcPseudoRange(T, pseudoRange, -24);
				// A signal without carrier phase sends the invalid fine phase, binary 1 then 21 zeros.
				int value2 = phaseRange == 0.0 ? -PHASE_RANGE_MAX : calcPseudoRange(T, toMeters(phaseRange, freq), -29);

				// These limit checks only log; the value is still stored below.
				if(Math.abs(value1) > PSEUDO_RANGE_MAX) {
					logger.error("DataPoint {} Sys {} Prn {} Signal {} Psuedo range out of range {}, MAX {}", site.getName(),
							o.getSystemId(), o.getPrn(), ii, value1,
							PSEUDO_RANGE_MAX);
				}
				if(Math.abs(value2) > PHASE_RANGE_MAX) {
					logger.error("DataPoint {} Sys {} Prn {} Signal {} Phase range out of range {}, MAX {}", site.getName(),
							o.getSystemId(), o.getPrn(), ii, value2,
							PHASE_RANGE_MAX);
				}
				if(Math.abs(signalNoise) > SIGNAL_MAX) {
					logger.error("DataPoint {} Sys {} Prn {} Signal {} Signal Strength out of range {}, MAX {}", site.getName(),
							o.getSystemId(), o.getPrn(), ii, signalNoise,
							SIGNAL_MAX);
				}

				cellMask |= 1;
				signalDataFinePseudoRanges.put(k, value1);
				signalDataFinePhaseRanges.put(k, value2);
				// Lock time is the LLI value cast to int, the half-cycle flag is 0 and the CNR is
				// the strength truncated to an int.
				signalDataPhaseRangeLockTimes.put(k, (int) (o.getSignalsMap().get(ii).getLli()));
				signalDataHalfCycleAmbiguityes.put(k, 0);
				signalDataSignalCNRs.put(k, (int) signalNoise);
			}
			// Only a satellite with a set rough range enters the satellite mask and the
			// per-satellite data; otherwise its columns are taken back out of the cell mask.
			if(T.wholeMilliseconds != 0 || T.fractionalMilliseconds != 0) {
				satelliteDataMilliseconds.put((int) o.getPrn(), T.wholeMilliseconds);
				satelliteDataMillisecondsMOD1s.put((int) o.getPrn(), T.fractionalMilliseconds);
				satMask |= (Long.MIN_VALUE >>> (o.getPrn() - 1));
			} else {
				cellMask = satCellMask;
			}
		}
		// Satellite maps are keyed by PRN and signal maps by cell key, both in insertion order,
		// which is PRN order.
		msg.setSatelliteDataMillseconds(satelliteDataMilliseconds);
		msg.setSatelliteDataMillsecondsMOD1s(satelliteDataMillisecondsMOD1s);
		msg.setSignalDataFinePseudoRanges(signalDataFinePseudoRanges);
		msg.setSignalDataFinePhaseRanges(signalDataFinePhaseRanges);
		msg.setSignalDataPhaseRangeLockTimes(signalDataPhaseRangeLockTimes);
		msg.setSignalDataHalfCycleAmbiguityes(signalDataHalfCycleAmbiguityes);
		msg.setSignalDataSignalCNRs(signalDataSignalCNRs);
		msg.setGnssSatelliteMask(satMask);
		msg.setGnssSignalMask(sigMask);
		msg.setGnssCellMask(cellMask);
		return satelliteDataMilliseconds.size() > 0;
	}

	/**
	 * Builds the three messages for the epoch time and keeps the ones updateSatelliteAndSignals
	 * filled. It wraps those in one combined message with id 8888, whose sequence string is the
	 * GPS second; if none are kept, it returns an empty array.
	 */
	RtcmDataMessage[] buildRTCMs(Station site, EpochObservEx rover) {

		RTCM1074 msg1074 = new RTCM1074();
		RTCM1084 msg1084 = new RTCM1084();
		RTCM1124 msg1124 = new RTCM1124();
		GPSTime gpsTime = rover.getEpochTime();
		msg1074.setGPSTime(gpsTime);
		msg1074.setMessageId(1074);
		msg1084.setGPSTime(gpsTime);
		msg1084.setMessageId(1084);
		msg1124.setGPSTime(gpsTime);
		msg1124.setMessageId(1124);

		MultipleSignalMessage4[] msgs = new MultipleSignalMessage4[] {
				msg1074, msg1084, msg1124
		};

		List<MultipleSignalMessage4> list = new ArrayList<MultipleSignalMessage4>();
		for(int i = 0; i < msgs.length; i++) {
			MultipleSignalMessage4 msg = msgs[i];
			if(!updateSatelliteAndSignals(site, msg, gpsTime, rover.getObs())) {
				continue;
			}
			msg.setStationId(StationId.toStationId(site.getName()));
			msg.setSiteName(site.getName());
			// Each kept message is marked as followed by more, and only the last one is cleared
			// below, which closes the set.
			msg.setMultipleMessageBit(1);
			msg.setIods(0);
			msg.setReserved(0);
			msg.setClockSteeringInd(1);
			msg.setExternalClockInd(0);
			msg.setGnssDivergenceSmoothingInd(0);
			msg.setGnssSmoothingInterval(1);
			list.add(msg);
		}
		if(list.size() > 0) {

			RTCMMultipleSignalMessageCombine msgCombine = new RTCMMultipleSignalMessageCombine();

			MultipleSignalMessage4[] array = list.toArray(new MultipleSignalMessage4[list.size()]);
			MultipleSignalMessage4 lastMsg = array[array.length - 1];
			lastMsg.setMultipleMessageBit(0);
			msgCombine.setMessageId(8888);
			msgCombine.setGPSTime(gpsTime);
			msgCombine.setSiteName(site.getName());
			msgCombine.setMessages(array);

			return new RtcmDataMessage[] {
					new RtcmDataMessage(msgCombine.getMessageId(), msgCombine, String.valueOf(gpsTime.getSecond()))
			};
		} else {
			return new RtcmDataMessage[0];
		}
	}

	/**
	 * Delegates to buildRTCMs and returns its messages in a new array, holding at most one
	 * combined message.
	 */
	@Override
	public RtcmDataMessage[] createMessage(EpochObservEx epoch, Station station) {
		List<RtcmDataMessage> list = new ArrayList<>();
		RtcmDataMessage[] rtcmList = buildRTCMs(station, epoch);
		if(rtcmList != null)
			Collections.addAll(list , rtcmList );
		return list.toArray(new RtcmDataMessage[list.size()]);
	}

}
