/*
 * A cell record that holds a list of SatGeometryResidual entries, its own time, a reference
 * longitude and latitude with step sizes, an update interval, and a map from an integer key to a
 * set of integers. The grid values here are stored separately from the CellLayout inherited from
 * CellBase, and nothing copies values between the two. getGPSTime returns the gpsTime field, which
 * is null until setGpsTime is called.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeometryResidual extends CellBase {

	private static final long serialVersionUID = 1L;

	private GPSTime gpsTime;

	/**
	 * Unlike broadcastSats, this list starts as null, so callers must set it before iterating.
	 */
	private List<SatGeometryResidual> satGeometryResidualList;

	private Double cellLon;

	private Double cellLat;

	private Double cellLonStep;

	private Double cellLatStep;

	private Integer updateInterval;
	
	/**
	 * This starts as an empty HashMap, so the getter returns a non-null map until setBroadcastSats
	 * stores another reference, which may be null. The getter hands out the live map, so a
	 * caller's changes alter this object.
	 */
	private Map<Integer,Set<Integer>> broadcastSats = new HashMap<>();
	
	public Map<Integer, Set<Integer>> getBroadcastSats() {
		return broadcastSats;
	}

	public Double getCellLat() {
		return cellLat;
	}

	public Double getCellLatStep() {
		return cellLatStep;
	}

	public Double getCellLon() {
		return cellLon;
	}

	public Double getCellLonStep() {
		return cellLonStep;
	}

	@Override
	public GPSTime getGPSTime() {
		return gpsTime;
	}

	public List<SatGeometryResidual> getSatGeometryResidualList() {
		return satGeometryResidualList;
	}

	public Integer getUpdateInterval() {
		return updateInterval;
	}

	
	
	public void setBroadcastSats(Map<Integer, Set<Integer>> broadcastSats) {
		this.broadcastSats = broadcastSats;
	}

	public void setCellLat(Double cellLat) {
		this.cellLat = cellLat;
	}

	
	public void setCellLatStep(Double cellLatStep) {
		this.cellLatStep = cellLatStep;
	}

	public void setCellLon(Double cellLon) {
		this.cellLon = cellLon;
	}


	public void setCellLonStep(Double cellLonStep) {
		this.cellLonStep = cellLonStep;
	}

	/**
	 * This feeds getGPSTime; the setter is spelled setGpsTime, while CellCorrection uses
	 * setGPSTime.
	 */
	public void setGpsTime(GPSTime gpsTime) {
		this.gpsTime = gpsTime;
	}

	public void setSatGeometryResidualList(List<SatGeometryResidual> satGeometryResidualList) {
		this.satGeometryResidualList = satGeometryResidualList;
	}

	public void setUpdateInterval(Integer updateInterval) {
		this.updateInterval = updateInterval;
	}
}
