/*
 * Holds one epoch of SSR clock corrections: a per-satellite list plus an IOD, provider, solution
 * and update-interval header. epochTime answers both getEpochTime and the SSRBase getGPSTime
 * override. ClockOrbitCorrection draws its time from this object.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class ClockCorrection extends SSRBase{

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the list is stored and returned by reference, not copied.
	 */
	private List<SatelliteClockCorrection> clockCorrectionList;
	private GPSTime epochTime;
	/**
	 * The header values are boxed, so an unset field stays null and unboxing it into an int throws
	 * NullPointerException.
	 */
	private Integer iodSsr;
	private Integer providerID;
	private Integer solutionID;
	private Integer updateInterval;
	
	public List<SatelliteClockCorrection> getClockCorrectionList() {
		return clockCorrectionList;
	}
	public GPSTime getEpochTime() {
		return epochTime;
	}
	
	/**
	 * Returns the same object as getEpochTime, so ClockOrbitCorrection's time depends on
	 * setEpochTime having been called here.
	 */
	@Override
	public GPSTime getGPSTime() {
		return epochTime;
	}
	public Integer getIodSsr() {
		return iodSsr;
	}
	public Integer getProviderID() {
		return providerID;
	}
	public Integer getSolutionID() {
		return solutionID;
	}
	public Integer getUpdateInterval() {
		return updateInterval;
	}
	public void setClockCorrectionList(List<SatelliteClockCorrection> clockCorrectionList) {
		this.clockCorrectionList = clockCorrectionList;
	}
	public void setEpochTime(GPSTime epochTime) {
		this.epochTime = epochTime;
	}
	public void setIodSsr(Integer iodSsr) {
		this.iodSsr = iodSsr;
	}
	public void setProviderID(Integer providerID) {
		this.providerID = providerID;
	}
	public void setSolutionID(Integer solutionID) {
		this.solutionID = solutionID;
	}
	public void setUpdateInterval(Integer updateInterval) {
		this.updateInterval = updateInterval;
	}
	
}
