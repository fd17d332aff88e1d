package com.melvelia.gnss.common;

import com.melvelia.gnss.common.position.SpatialPosition;
import com.melvelia.gnss.common.rinex.EpochObservEx;
import com.melvelia.gnss.common.rinex.FrequencyDependentBias;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class presents the mixed epoch data of some given station.
 *
 */
public class MixedEpochData implements Serializable {
	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The station ID
	 */
	private int stationId;

	/**
	 * the PHYSICAL station ID, only for multi-station
	 */
	private int physicalStationId;

	/**
	 * The position
	 */
	private SpatialPosition ecefPosition;

	/**
	 * the PHYSICAL position, only for multi-station
	 */
	private SpatialPosition physicalECEFPosition;

	/**
	 * The Epoch observations
	 */
	private EpochObservEx epochObserv;

	/**
	 * The FCNs of GLONASS satellites.
	 */
	private byte[] glonassFCNs;

	/**
	 * Glonass bias for network base
	 */
	private FrequencyDependentBias glonassBias;

	/**
	 * The additional properties.
	 */
	private HashMap<String, String> extraProps;

	/**
	 * No constructor sets anything, so every field starts at null or zero, and setters store
	 * values unchecked.
	 */
	public SpatialPosition getEcefPosition() {
		return ecefPosition;
	}

	public EpochObservEx getEpochObserv() {
		return epochObserv;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller change this instance.
	 */
	public HashMap<String, String> getExtraProps() {
		return extraProps;
	}

	public FrequencyDependentBias getGlonassBias() {
		return glonassBias;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getGlonassFCNs() {
		return glonassFCNs;
	}

	/**
	 * The physical position and ID are meant only for multi-station data; elsewhere they stay null
	 * and 0.
	 */
	public SpatialPosition getPhysicalECEFPosition() {
		return physicalECEFPosition;
	}

	public int getPhysicalStationId() {
		return physicalStationId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setEcefPosition(SpatialPosition ecefPosition) {
		this.ecefPosition = ecefPosition;
	}

	public void setEpochObserv(EpochObservEx epochObserv) {
		this.epochObserv = epochObserv;
	}

	public void setExtraProps(HashMap<String, String> extraProps) {
		this.extraProps = extraProps;
	}

	public void setGlonassBias(FrequencyDependentBias glonassBias) {
		this.glonassBias = glonassBias;
	}

	public void setGlonassFCNs(byte[] glonassFCNs) {
		this.glonassFCNs = glonassFCNs;
	}

	public void setPhysicalECEFPosition(SpatialPosition physicalECEFPosition) {
		this.physicalECEFPosition = physicalECEFPosition;
	}

	public void setPhysicalStationId(int physicalStationId) {
		this.physicalStationId = physicalStationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
}
