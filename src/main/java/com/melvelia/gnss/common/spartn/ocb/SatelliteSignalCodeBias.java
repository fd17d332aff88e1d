/*
 * Pairs one signal id with its code bias value for an entry in SatelliteOCB's codeBiasList.
 */
package com.melvelia.gnss.common.spartn.ocb;

import java.io.Serializable;

public class SatelliteSignalCodeBias implements Serializable{

	private static final long serialVersionUID = -7730470237591940150L;
	/**
	 * Boxed, so an unset bias is null, not 0.0.
	 */
	private Double codeBias;
	private Integer signalId;
	public Double getCodeBias() {
		return codeBias;
	}
	public Integer getSignalId() {
		return signalId;
	}
	public void setCodeBias(Double codeBias) {
		this.codeBias = codeBias;
	}
	public void setSignalId(Integer signalId) {
		this.signalId = signalId;
	}
	
}
