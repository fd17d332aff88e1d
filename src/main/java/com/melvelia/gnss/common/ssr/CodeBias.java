/*
 * Holds one epoch of SSR code-bias corrections as a per-satellite list with an IOD, provider,
 * solution and update-interval header. It has the same layout as ClockCorrection, and epochTime
 * likewise backs both getEpochTime and getGPSTime.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

/**
 * 码偏差改正数
 *
 */
public class CodeBias extends SSRBase{

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, and shared by reference with the caller that set it.
	 */
	private List<SatelliteCodeBias> codeBiasList;
	private GPSTime epochTime;
	/**
	 * Boxed header values read as null when unset, not 0.
	 */
	private Integer iodSsr;
	private Integer providerID;
	private Integer solutionID;
	private Integer updateInterval;
	
	public List<SatelliteCodeBias> getCodeBiasList() {
		return codeBiasList;
	}
	public GPSTime getEpochTime() {
		return epochTime;
	}
	
	/**
	 * The SSRBase time for this message is its epoch time, so both accessors return one object.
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
	public void setCodeBiasList(List<SatelliteCodeBias> codeBiasList) {
		this.codeBiasList = codeBiasList;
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
