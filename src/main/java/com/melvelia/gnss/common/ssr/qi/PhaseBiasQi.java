/*
 * Holds one epoch of phase bias qi data: header values such as the IOD SSR, provider and solution
 * ids and consistency indicators, plus a list with one SatellitePhaseBiasQi per satellite. It is a
 * plain mutable bean in which every field starts as null and is filled through setters, and the
 * epoch time doubles as the record's SSRBase GPS time.
 */
package com.melvelia.gnss.common.ssr.qi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

import java.util.List;

public class PhaseBiasQi extends SSRBase {
	private static final long serialVersionUID = 1L;
	
	private GPSTime epochTime; // 相位偏差生效参考历元时间
	private Integer updateInterval; // SSR 相位偏差改正数数据SSR IOD 之间的间隔 <br>
	
	private Integer mwConsistencyIndicator; // MW 产品状态指示<br>
	
	private Integer iodSsr; // IODSSR <br>
	private Integer providerID; // 产品中心标识符 <br>
	private Integer solutionID; // 产品中心下的算法确定的 id<br>
	private Integer dispersiveBiasConsistencyIndicator;
	
	private List<SatellitePhaseBiasQi> phaseBiasList; // 全部卫星相位偏差数据信息<br>

	/**
	 * The SSRBase time of this record is the epoch time, so setEpochTime also changes what
	 * getGPSTime returns, and both are null until it is set.
	 */
	@Override
	public GPSTime getGPSTime() {
		return this.epochTime;
	}
	
	public Integer getDispersiveBiasConsistencyIndicator() {
		return dispersiveBiasConsistencyIndicator;
	}

	public GPSTime getEpochTime() {
		return epochTime;
	}

	public Integer getIodSsr() {
		return iodSsr;
	}

	public Integer getMwConsistencyIndicator() {
		return mwConsistencyIndicator;
	}

	public List<SatellitePhaseBiasQi> getPhaseBiasList() {
		return phaseBiasList;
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

	/**
	 * Stores the given list reference as it is, so a caller that later changes that list changes
	 * this record's content.
	 */
	public void setPhaseBiasList(List<SatellitePhaseBiasQi> phaseBiasList) {
		this.phaseBiasList = phaseBiasList;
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
