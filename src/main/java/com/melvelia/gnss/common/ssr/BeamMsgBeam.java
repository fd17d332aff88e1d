/*
 * Describes one beam's link settings in two sets. The present set has a baud rate, a frequency and
 * a presentValidTimeTill time. The update set has a baud rate, a frequency and an
 * updateValidTimeFrom time. All fields are primitives except the two GPSTime values, which stay
 * null until set. BeamMsg lists these objects in its updateBeamList.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;

public class BeamMsgBeam implements Serializable{

	private static final long serialVersionUID = 5089411596345686624L;
	private int beamId;
	private int presentBaudrateOfCurrentBeam;
	/**
	 * Frequencies are doubles with no unit conversion here; both pass through exactly as stored.
	 */
	private double presentFrequency;
	private GPSTime presentValidTimeTill;
	/**
	 * Stored as a plain int; no bit layout is decoded or checked in this class.
	 */
	private int satMask;
	private int updateBaudrateOfCurrentBeam;
	private double updateFrequency;
	/**
	 * The two GPSTime fields are held by reference, so changing a GPSTime after setting it changes
	 * what this beam reports.
	 */
	private GPSTime updateValidTimeFrom;
	
	public int getBeamId() {
		return beamId;
	}
	public int getPresentBaudrateOfCurrentBeam() {
		return presentBaudrateOfCurrentBeam;
	}
	public double getPresentFrequency() {
		return presentFrequency;
	}
	public GPSTime getPresentValidTimeTill() {
		return presentValidTimeTill;
	}
	public int getSatMask() {
		return satMask;
	}
	public int getUpdateBaudrateOfCurrentBeam() {
		return updateBaudrateOfCurrentBeam;
	}
	public double getUpdateFrequency() {
		return updateFrequency;
	}
	public GPSTime getUpdateValidTimeFrom() {
		return updateValidTimeFrom;
	}
	public void setBeamId(int beamId) {
		this.beamId = beamId;
	}
	public void setPresentBaudrateOfCurrentBeam(int presentBaudrateOfCurrentBeam) {
		this.presentBaudrateOfCurrentBeam = presentBaudrateOfCurrentBeam;
	}
	public void setPresentFrequency(double presentFrequency) {
		this.presentFrequency = presentFrequency;
	}
	public void setPresentValidTimeTill(GPSTime presentValidTimeTill) {
		this.presentValidTimeTill = presentValidTimeTill;
	}
	public void setSatMask(int satMask) {
		this.satMask = satMask;
	}
	public void setUpdateBaudrateOfCurrentBeam(int updateBaudrateOfCurrentBeam) {
		this.updateBaudrateOfCurrentBeam = updateBaudrateOfCurrentBeam;
	}
	public void setUpdateFrequency(double updateFrequency) {
		this.updateFrequency = updateFrequency;
	}
	public void setUpdateValidTimeFrom(GPSTime updateValidTimeFrom) {
		this.updateValidTimeFrom = updateValidTimeFrom;
	}
	
}
