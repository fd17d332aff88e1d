/*
 * Groups everything one SPARTN orbit-clock-bias record holds for a single satellite. Scalar
 * identifiers and flags sit next to a nested SatelliteClock and SatelliteOrbit and two per-signal
 * bias lists. Nothing is built in the constructor, so every field, including both lists and both
 * nested objects, is null until its setter runs. The setters keep the caller's list and object
 * references and the getters hand the same references back, so any change made through one holder
 * is seen through the other.
 */
package com.melvelia.gnss.common.spartn.ocb;

import java.io.Serializable;
import java.util.List;

/**
 * 卫星SPARTN数据结构
 *
 */
public class SatelliteOCB implements Serializable{

	private static final long serialVersionUID = -5035060227480299608L;
	/**
	 * One entry per signal; no check ties these signal ids to those in phaseBiasList.
	 */
	private List<SatelliteSignalCodeBias> codeBiasList;
	private Integer continuityIndicatorSecs;
	/**
	 * Stored as an Integer and never interpreted here; any filtering on it is left to the code
	 * that reads the record.
	 */
	private Integer doNotUse;
	private Integer ephemerisType;
	private List<SatelliteSignalPhaseBias> phaseBiasList;
	/**
	 * prn and systemId are separate fields, so a satellite is only fully identified by the pair.
	 */
	private Integer prn;
	/**
	 * Shares the same data object with whoever called the setter; it is not copied on set or on
	 * get.
	 */
	private SatelliteClock satelliteClock;
	private SatelliteOrbit satelliteOrbit;
	private Integer systemId;
	
	public List<SatelliteSignalCodeBias> getCodeBiasList() {
		return codeBiasList;
	}
	public Integer getContinuityIndicatorSecs() {
		return continuityIndicatorSecs;
	}
	public Integer getDoNotUse() {
		return doNotUse;
	}
	public Integer getEphemerisType() {
		return ephemerisType;
	}
	public List<SatelliteSignalPhaseBias> getPhaseBiasList() {
		return phaseBiasList;
	}
	public Integer getPrn() {
		return prn;
	}
	public SatelliteClock getSatelliteClock() {
		return satelliteClock;
	}
	public SatelliteOrbit getSatelliteOrbit() {
		return satelliteOrbit;
	}
	public Integer getSystemId() {
		return systemId;
	}
	public void setCodeBiasList(List<SatelliteSignalCodeBias> codeBiasList) {
		this.codeBiasList = codeBiasList;
	}
	public void setContinuityIndicatorSecs(Integer continuityIndicatorSecs) {
		this.continuityIndicatorSecs = continuityIndicatorSecs;
	}
	public void setDoNotUse(Integer doNotUse) {
		this.doNotUse = doNotUse;
	}
	public void setEphemerisType(Integer ephemerisType) {
		this.ephemerisType = ephemerisType;
	}
	public void setPhaseBiasList(List<SatelliteSignalPhaseBias> phaseBiasList) {
		this.phaseBiasList = phaseBiasList;
	}
	public void setPrn(Integer prn) {
		this.prn = prn;
	}
	public void setSatelliteClock(SatelliteClock satelliteClock) {
		this.satelliteClock = satelliteClock;
	}
	public void setSatelliteOrbit(SatelliteOrbit satelliteOrbit) {
		this.satelliteOrbit = satelliteOrbit;
	}
	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
	
}
