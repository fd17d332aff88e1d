package com.melvelia.gnss.common.util;

public class StationId {

	/**
	 * Calculate the station id by station name
	 * 
	 */
	public static int toStationId(String stationName) {
		if (null == stationName) {
			return 0;
		}
		// Always 0..4095; Integer.MIN_VALUE hash stays negative but leaves remainder 0.
		return Math.abs(stationName.hashCode()) % 4096;
	}
	
}
