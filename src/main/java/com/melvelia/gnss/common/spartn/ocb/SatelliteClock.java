/*
 * Holds one satellite's clock correction as four boxed values that SatelliteOCB carries in its
 * satelliteClock field. Each setter stores its argument as given and each getter returns it, with
 * no range check or unit conversion.
 */
package com.melvelia.gnss.common.spartn.ocb;

import java.io.Serializable;

public class SatelliteClock implements Serializable{

	private static final long serialVersionUID = -1818386895200255704L;
	private Double clockCorrectionMeter;
	/**
	 * Boxed rather than int, so a field never set reads as null instead of 0, and callers must
	 * check for null before unboxing.
	 */
	private Integer iode;
	private Integer iodeContinuitySecs;
	private Double userRangeErrorMeter;
	
	public Double getClockCorrectionMeter() {
		return clockCorrectionMeter;
	}
	public Integer getIode() {
		return iode;
	}
	public Integer getIodeContinuitySecs() {
		return iodeContinuitySecs;
	}
	public Double getUserRangeErrorMeter() {
		return userRangeErrorMeter;
	}
	public void setClockCorrectionMeter(Double clockCorrectionMeter) {
		this.clockCorrectionMeter = clockCorrectionMeter;
	}
	public void setIode(Integer iode) {
		this.iode = iode;
	}
	public void setIodeContinuitySecs(Integer iodeContinuitySecs) {
		this.iodeContinuitySecs = iodeContinuitySecs;
	}
	public void setUserRangeErrorMeter(Double userRangeErrorMeter) {
		this.userRangeErrorMeter = userRangeErrorMeter;
	}
	
}
