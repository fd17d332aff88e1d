/*
 * Joins a clock correction and an orbit correction into one SSR item, with a two-level map of
 * NavData next to them. Its time comes only from the clock part, so setClockCorrection must run
 * before getGPSTime is used. The map starts empty and is returned live for filling.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rinex.NavData;

import java.util.HashMap;
import java.util.Map;

/**
 * SSR 改正数
 *
 */
public class ClockOrbitCorrection extends SSRBase{

	private static final long serialVersionUID = 1L;
	private ClockCorrection clockCorrection;
	/**
	 * Two Integer keys lead to a NavData; the map starts empty, but passing null to the setter
	 * makes the getter return null.
	 */
	private Map<Integer, Map<Integer, NavData>> navDataMap = new HashMap<Integer, Map<Integer, NavData>>();
	private OrbitCorrection orbitCorrection;
	
	public ClockCorrection getClockCorrection() {
		return clockCorrection;
	}
	
	/**
	 * Delegates to clockCorrection, so it throws NullPointerException if no ClockCorrection is
	 * set, and returns null if that ClockCorrection has no epochTime.
	 */
	@Override
	public GPSTime getGPSTime() {
		return clockCorrection.getGPSTime();
	}
	
	public Map<Integer, Map<Integer, NavData>> getNavDataMap() {
		return navDataMap;
	}

	public OrbitCorrection getOrbitCorrection() {
		return orbitCorrection;
	}

	public void setClockCorrection(ClockCorrection clockCorrection) {
		this.clockCorrection = clockCorrection;
	}
	
	public void setNavDataMap(Map<Integer, Map<Integer, NavData>> navDataMap) {
		this.navDataMap = navDataMap;
	}
	public void setOrbitCorrection(OrbitCorrection orbitCorrection) {
		this.orbitCorrection = orbitCorrection;
	}
	
	
}
