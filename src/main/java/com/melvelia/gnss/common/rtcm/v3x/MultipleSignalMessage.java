package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;

import java.util.LinkedHashMap;

/**
 * MSM 信号消息
 * 
 */
public abstract class MultipleSignalMessage extends RtcmBase3X implements GPSTimeEnable {

	/**
	 * Fixed id for Java serialization. Changing it makes instances serialized under the old id
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * @return the multipleMessageBit
	 */
	public abstract int getMultipleMessageBit();

	/**
	 * @return the iods
	 */
	public abstract int getIods();

	/**
	 * @return the reserved
	 */
	public abstract int getReserved();

	/**
	 * @return the clockSteeringInd
	 */
	public abstract int getClockSteeringInd();

	/**
	 * @return the externalClockInd
	 */
	public abstract int getExternalClockInd();

	/**
	 * @return the gnssDivergenceSmoothingInd
	 */
	public abstract int getGnssDivergenceSmoothingInd();

	/**
	 * @return the gnssSmoothingInterval
	 */
	public abstract int getGnssSmoothingInterval();

	/**
	 * @return the gnssSatelliteMask
	 */
	public abstract long getGnssSatelliteMask();

	/**
	 * @return the gnssSignalMask
	 */
	public abstract long getGnssSignalMask();

	/**
	 * @return the gnssCellMask
	 */
	public abstract long getGnssCellMask();

	/**
	 * @return the SatelliteDataMillseconds
	 */
	public abstract LinkedHashMap<Integer, Integer> getSatelliteDataMillseconds();

	/**
	 * @return the SatelliteDataMillsecondsMOD1s
	 */
	public abstract LinkedHashMap<Integer, Integer> getSatelliteDataMillsecondsMOD1s();

	/**
	 * @return the SignalDataFinePseudoRanges
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalDataFinePseudoRanges();

	/**
	 * @return the SignalDataFinePhaseRanges
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalDataFinePhaseRanges();

	/**
	 * @return the SignalDataPhaseRangeLockTimes
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalDataPhaseRangeLockTimes();

	/**
	 * @return the SignalDataHalfCycleAmbiguityes
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalDataHalfCycleAmbiguityes();

	/**
	 * @return the SignalDataSignalCNRs
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalDataSignalCNRs();

	/**
	 * @return the SatelliteExtendedInfomation
	 */
	public abstract LinkedHashMap<Integer, Integer> getSatelliteExtendedInfomation();

	/**
	 * @return the SatelliteRoughPhaseRangeRates
	 */
	public abstract LinkedHashMap<Integer, Integer> getSatelliteRoughPhaseRangeRates();

	/**
	 * @return the SignalFinePhaseRangeRates
	 */
	public abstract LinkedHashMap<Integer, Integer> getSignalFinePhaseRangeRates();

	/**
	 * @param multipleMessageBit
	 *            the multipleMessageBit to set
	 */
	public abstract void setMultipleMessageBit(int multipleMessageBit);

	/**
	 * @param iods
	 *            the iods to set
	 */
	public abstract void setIods(int iods);

	/**
	 * @param reserved
	 *            the reserved to set
	 */
	public abstract void setReserved(int reserved);

	/**
	 * @param clockSteeringInd
	 *            the clockSteeringInd to set
	 */
	public abstract void setClockSteeringInd(int clockSteeringInd);

	/**
	 * @param externalClockInd
	 *            the externalClockInd to set
	 */
	public abstract void setExternalClockInd(int externalClockInd);

	/**
	 * @param gnssDivergenceSmoothingInd
	 *            the gnssDivergenceSmoothingInd to set
	 */
	public abstract void setGnssDivergenceSmoothingInd(int gnssDivergenceSmoothingInd);

	/**
	 * @param gnssSmoothingInterval
	 *            the gnssSmoothingInterval to set
	 */
	public abstract void setGnssSmoothingInterval(int gnssSmoothingInterval);

	/**
	 * @param gnssSatelliteMask
	 *            the gnssSatelliteMask to set
	 */
	public abstract void setGnssSatelliteMask(long gnssSatelliteMask);

	/**
	 * @param gnssSignalMask
	 *            the gnssSignalMask to set
	 */
	public abstract void setGnssSignalMask(long gnssSignalMask);

	/**
	 * @param gnssCellMask
	 *            the gnssCellMask to set
	 */
	public abstract void setGnssCellMask(long gnssCellMask);

	/**
	 * @param satelliteDataMillseconds
	 *            the SatelliteDataMillseconds to set
	 */
	public abstract void setSatelliteDataMillseconds(LinkedHashMap<Integer, Integer> satelliteDataMillseconds);

	/**
	 * @param satelliteDataMillsecondsMOD1s
	 *            the SatelliteDataMillsecondsMOD1s to set
	 */
	public abstract void setSatelliteDataMillsecondsMOD1s(LinkedHashMap<Integer, Integer> satelliteDataMillsecondsMOD1s);

	/**
	 * @param signalDataFinePseudoRanges
	 *            the SignalDataFinePseudoRanges to set
	 */
	public abstract void setSignalDataFinePseudoRanges(LinkedHashMap<Integer, Integer> signalDataFinePseudoRanges);

	/**
	 * @param signalDataFinePhaseRanges
	 *            the SignalDataFinePhaseRanges to set
	 */
	public abstract void setSignalDataFinePhaseRanges(LinkedHashMap<Integer, Integer> signalDataFinePhaseRanges);

	/**
	 * @param signalDataPhaseRangeLockTimes
	 *            the SignalDataPhaseRangeLockTimes to set
	 */
	public abstract void setSignalDataPhaseRangeLockTimes(LinkedHashMap<Integer, Integer> signalDataPhaseRangeLockTimes);

	/**
	 * @param signalDataHalfCycleAmbiguityes
	 *            the SignalDataHalfCycleAmbiguityes to set
	 */
	public abstract void setSignalDataHalfCycleAmbiguityes(LinkedHashMap<Integer, Integer> signalDataHalfCycleAmbiguityes);

	/**
	 * @param signalDataSignalCNRs
	 *            the SignalDataSignalCNRs to set
	 */
	public abstract void setSignalDataSignalCNRs(LinkedHashMap<Integer, Integer> signalDataSignalCNRs);

	/**
	 * @param satelliteExtendedInfomation
	 *            the SatelliteExtendedInfomation to set
	 */
	public abstract void setSatelliteExtendedInfomation(LinkedHashMap<Integer, Integer> satelliteExtendedInfomation);

	/**
	 * @param satelliteRoughPhaseRangeRates
	 *            the SatelliteRoughPhaseRangeRates to set
	 */
	public abstract void setSatelliteRoughPhaseRangeRates(LinkedHashMap<Integer, Integer> satelliteRoughPhaseRangeRates);

	/**
	 * @param signalFinePhaseRangeRates
	 *            the SignalFinePhaseRangeRates to set
	 */
	public abstract void setSignalFinePhaseRangeRates(LinkedHashMap<Integer, Integer> signalFinePhaseRangeRates);

	/**
	 * @return the stationId
	 */
	public abstract int getStationId();

	/**
	 * @param stationId 要设置的 stationId
	 */
	public abstract void setStationId(int stationId);

	/**
	 * Base default returns 0 for subclasses that keep no epoch time. MultipleSignalMessage1
	 * overrides it with its decoded DF004 value.
	 */
	public int getEpochTime() {
		return 0;
	}

	/**
	 * Base default discards the value, so only overriding subclasses retain it. setGPSTime below
	 * is likewise a no-op at this level.
	 */
	public void setEpochTime(int epochTime) {
		
	}
	
	/* (non-Javadoc)
	 * @see com.melvelia.gnss.common.rtcm.GPSTimeEnable#setGPSTime(com.melvelia.gnss.common.GPSTime)
	 */
	public void setGPSTime(GPSTime gpsTime) {
		
	}
}
