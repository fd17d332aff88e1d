/*
 * Holds one satellite's orbit correction: three track offsets in metres, a yaw angle in degrees
 * and its own issue-of-data value. The SatelliteOCB record reaches it through its satelliteOrbit
 * field, and the plain setters and getters pass values through unchanged.
 */
package com.melvelia.gnss.common.spartn.ocb;

import java.io.Serializable;

public class SatelliteOrbit implements Serializable{

	private static final long serialVersionUID = -3052699958923469660L;
	private Double alongTrackMeter;
	/**
	 * The spelling is part of the accessor names getCorssTrackMeter and setCorssTrackMeter, so
	 * renaming the field means renaming both and every caller.
	 */
	private Double corssTrackMeter;
	/**
	 * Kept apart from the iode in SatelliteClock; nothing here forces the two values to match.
	 */
	private Integer iode;
	private Double radialMeter;
	private Double yawDegrees;
	
	public Double getAlongTrackMeter() {
		return alongTrackMeter;
	}
	public Double getCorssTrackMeter() {
		return corssTrackMeter;
	}
	public Integer getIode() {
		return iode;
	}
	public Double getRadialMeter() {
		return radialMeter;
	}
	public Double getYawDegrees() {
		return yawDegrees;
	}
	public void setAlongTrackMeter(Double alongTrackMeter) {
		this.alongTrackMeter = alongTrackMeter;
	}
	public void setCorssTrackMeter(Double corssTrackMeter) {
		this.corssTrackMeter = corssTrackMeter;
	}
	public void setIode(Integer iode) {
		this.iode = iode;
	}
	public void setRadialMeter(Double radialMeter) {
		this.radialMeter = radialMeter;
	}
	public void setYawDegrees(Double yawDegrees) {
		this.yawDegrees = yawDegrees;
	}
	
}
