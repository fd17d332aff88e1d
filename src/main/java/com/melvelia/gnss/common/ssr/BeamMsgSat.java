/*
 * Pairs a satellite id with a single position value for BeamMsg's updateSatList.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class BeamMsgSat implements Serializable{

	private static final long serialVersionUID = 1L;
	private double position;
	private int satId;
	
	public double getPosition() {
		return position;
	}
	public int getSatId() {
		return satId;
	}
	public void setPosition(double position) {
		this.position = position;
	}
	public void setSatId(int satId) {
		this.satId = satId;
	}
	
}
