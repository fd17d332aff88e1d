/*
 * Holds one epoch of combined code and phase bias corrections for a list of satellites. The header
 * has two consistency indicators alongside the IOD, provider, solution and interval fields. It is
 * marked @Deprecated, so compilers warn at each use, but it still works. epochTime backs both
 * getEpochTime and getGPSTime.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

/**
 * 码相偏差改正数
 *
 */
@Deprecated
public class CodePhaseBias extends SSRBase {
	private static final long serialVersionUID = 1L;
	private GPSTime epochTime;
	private Integer updateInterval;
	/**
	 * Both consistency indicators are raw Integers with no allowed values enforced, and they are
	 * null until set.
	 */
	private Integer mwConsistencyIndicator;
	private Integer iodSsr;
	private Integer providerID;
	private Integer solutionID;
	private Integer dispersiveBiasConsistencyIndicator;
	/**
	 * Written as java.util.List because the file imports no List; the list is null until set and
	 * shared by reference.
	 */
	private java.util.List<SatelliteCodePhaseBias> codePhaseBiasList;

	public java.util.List<SatelliteCodePhaseBias> getCodePhaseBiasList() {
		return codePhaseBiasList;
	}

	public Integer getDispersiveBiasConsistencyIndicator() {
		return dispersiveBiasConsistencyIndicator;
	}

	public GPSTime getEpochTime() {
		return epochTime;
	}
	
	/**
	 * Returns epochTime unchanged, so code that reads time through SSRBase treats this class like
	 * the other SSR messages.
	 */
	@Override
	public GPSTime getGPSTime() {
		return epochTime;
	}

	public Integer getIodSsr() {
		return iodSsr;
	}

	public Integer getMwConsistencyIndicator() {
		return mwConsistencyIndicator;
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

	public void setCodePhaseBiasList(java.util.List<SatelliteCodePhaseBias> codePhaseBiasList) {
		this.codePhaseBiasList = codePhaseBiasList;
	}

	public void setDispersiveBiasConsistencyIndicator(Integer dispersiveBiasConsistencyIndicator) {
		this.dispersiveBiasConsistencyIndicator = dispersiveBiasConsistencyIndicator;
	}

	public void setEpochTime(GPSTime epochTime) {
		this.epochTime = epochTime;
	}

	public void setIodSsr(Integer iodSsr) {
		this.iodSsr = iodSsr;
	}

	public void setMwConsistencyIndicator(Integer mwConsistencyIndicator) {
		this.mwConsistencyIndicator = mwConsistencyIndicator;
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
