/*
 * Describes one cell by a starting latitude and longitude, forward latitude and longitude steps,
 * an integer angle and a beam mask. BeamMsg lists these cells in updateCellList.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class BeamMsgCell implements Serializable{

	private static final long serialVersionUID = 2451785736714821401L;
	/**
	 * An int, unlike the double coordinate fields, so any fraction is lost before it reaches this
	 * object.
	 */
	private int angle;
	private int beamMask;
	private int cellId;
	private double startingPointLat;
	private double startingPointLon;
	/**
	 * Step values are stored as given; no grid is computed from the start point and steps in this
	 * class.
	 */
	private double stepLatForward;
	private double stepLonForward;
	
	public int getAngle() {
		return angle;
	}
	public int getBeamMask() {
		return beamMask;
	}
	public int getCellId() {
		return cellId;
	}
	public double getStartingPointLat() {
		return startingPointLat;
	}
	public double getStartingPointLon() {
		return startingPointLon;
	}
	public double getStepLatForward() {
		return stepLatForward;
	}
	public double getStepLonForward() {
		return stepLonForward;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
	public void setBeamMask(int beamMask) {
		this.beamMask = beamMask;
	}
	public void setCellId(int cellId) {
		this.cellId = cellId;
	}
	public void setStartingPointLat(double startingPointLat) {
		this.startingPointLat = startingPointLat;
	}
	public void setStartingPointLon(double startingPointLon) {
		this.startingPointLon = startingPointLon;
	}
	public void setStepLatForward(double stepLatForward) {
		this.stepLatForward = stepLatForward;
	}
	public void setStepLonForward(double stepLonForward) {
		this.stepLonForward = stepLonForward;
	}
	
	
}
