/*
 * Describes one beam-broadcast epoch: a GEO satellite count, a beam count and a cell count, plus
 * lists of satellites, beams and cells to update. The epochTime field backs both getEpochTime and
 * the SSRBase getGPSTime override, so setting one time sets both. The count fields are independent
 * ints and are never derived from or checked against the list sizes.
 */
package com.melvelia.gnss.common.ssr;

import com.melvelia.gnss.common.GPSTime;

import java.util.List;

public class BeamMsg extends SSRBase{

	private static final long serialVersionUID = 1L;
	/**
	 * Not kept in step with updateCellList.size(); whoever sets the list must also set this count
	 * if it is to match.
	 */
	private int curCellsNumber;
	/**
	 * The same reference is returned by getEpochTime and getGPSTime.
	 */
	private GPSTime epochTime;
	private int geoSatNumber;
	private int satBeamNumber;
	/**
	 * All three update lists are null until set, unlike the lists in AlarmCorrection, which are
	 * created empty.
	 */
	private List<BeamMsgBeam> updateBeamList;
	private List<BeamMsgCell> updateCellList;
	private int updateInterval;
	private List<BeamMsgSat> updateSatList;

	public int getCurCellsNumber() {
		return curCellsNumber;
	}

	public GPSTime getEpochTime() {
		return epochTime;
	}

	/**
	 * Lets generic SSRBase consumers sort or filter beam messages by epoch without knowing this
	 * subtype.
	 */
	@Override
	public GPSTime getGPSTime() {
		return epochTime;
	}
	
	public int getGeoSatNumber() {
		return geoSatNumber;
	}

	public int getSatBeamNumber() {
		return satBeamNumber;
	}

	public List<BeamMsgBeam> getUpdateBeamList() {
		return updateBeamList;
	}

	public List<BeamMsgCell> getUpdateCellList() {
		return updateCellList;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	public List<BeamMsgSat> getUpdateSatList() {
		return updateSatList;
	}

	public void setCurCellsNumber(int curCellsNumber) {
		this.curCellsNumber = curCellsNumber;
	}

	public void setEpochTime(GPSTime epochTime) {
		this.epochTime = epochTime;
	}

	public void setGeoSatNumber(int geoSatNumber) {
		this.geoSatNumber = geoSatNumber;
	}

	public void setSatBeamNumber(int satBeamNumber) {
		this.satBeamNumber = satBeamNumber;
	}

	public void setUpdateBeamList(List<BeamMsgBeam> updateBeamList) {
		this.updateBeamList = updateBeamList;
	}

	public void setUpdateCellList(List<BeamMsgCell> updateCellList) {
		this.updateCellList = updateCellList;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	public void setUpdateSatList(List<BeamMsgSat> updateSatList) {
		this.updateSatList = updateSatList;
	}
}
