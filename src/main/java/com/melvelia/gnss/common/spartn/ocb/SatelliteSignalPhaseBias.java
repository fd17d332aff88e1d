/*
 * Holds the phase bias for one signal of one satellite, together with its own continuity time and
 * fix flag, as one entry of SatelliteOCB's phaseBiasList. Fields are boxed and pass through the
 * accessors unchanged.
 */
package com.melvelia.gnss.common.spartn.ocb;

import java.io.Serializable;

public class SatelliteSignalPhaseBias implements Serializable{

	/**
	 * A serialVersionUID only has to match across builds of this same class, so sharing the number
	 * with SatelliteSignalCodeBias does not affect either class.
	 */
	private static final long serialVersionUID = -7730470237591940150L;
	private Integer phaseBiasContinuityIndicatorSecs;
	private Double phaseBiasCorrection;
	/**
	 * The flag is kept as a raw Integer; no allowed values are enforced here.
	 */
	private Integer phaseBiasFixFlag;
	private Integer signalId;
	
	public Integer getPhaseBiasContinuityIndicatorSecs() {
		return phaseBiasContinuityIndicatorSecs;
	}
	public Double getPhaseBiasCorrection() {
		return phaseBiasCorrection;
	}
	public Integer getPhaseBiasFixFlag() {
		return phaseBiasFixFlag;
	}
	public Integer getSignalId() {
		return signalId;
	}
	public void setPhaseBiasContinuityIndicatorSecs(Integer phaseBiasContinuityIndicatorSecs) {
		this.phaseBiasContinuityIndicatorSecs = phaseBiasContinuityIndicatorSecs;
	}
	public void setPhaseBiasCorrection(Double phaseBiasCorrection) {
		this.phaseBiasCorrection = phaseBiasCorrection;
	}
	public void setPhaseBiasFixFlag(Integer phaseBiasFixFlag) {
		this.phaseBiasFixFlag = phaseBiasFixFlag;
	}
	public void setSignalId(Integer signalId) {
		this.signalId = signalId;
	}
	
}
