/*
 * Pairs one satellite-signal SGI entry with the epoch it belongs to, exposed through
 * GPSTimeEnable.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;
import com.melvelia.gnss.common.sgi.unit.SatSignalSgi;

import java.io.Serializable;

public class SatelliteSgi implements Serializable, GPSTimeEnable {
	private static final long serialVersionUID = 1L;

	private GPSTime GPSTime;

	private SatSignalSgi satSignalSgi;

	public GPSTime getGPSTime() {
		return GPSTime;
	}

	public SatSignalSgi getSatSignalSgi() {
		return satSignalSgi;
	}

	/**
	 * The unqualified assignment sets the field, because the parameter's lower-case first letter
	 * keeps it distinct from the field.
	 */
	public void setGPSTime(GPSTime gPSTime) {
		GPSTime = gPSTime;
	}

	public void setSatSignalSgi(SatSignalSgi satSignalSgi) {
		this.satSignalSgi = satSignalSgi;
	}

}
