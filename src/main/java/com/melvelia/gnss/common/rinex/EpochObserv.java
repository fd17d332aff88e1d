/*
 * Pairs one epoch time and one station with the Observ entries for that epoch, and only stores and
 * returns them.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;

import java.io.Serializable;
import java.util.List;

/**
 * 历元观测类.
 */
public class EpochObserv implements Serializable{

	private static final long serialVersionUID = 1L;

	/** epoch time. */
	private GPSTime epochTime;

	/** station. */
	private Station station;
	
	/**
	 * Has no initializer, so getObservList returns null until setObservList is called. The list
	 * passed in is kept as is, not copied.
	 */
	private List<Observ> observList;

	public GPSTime getEpochTime() {
		return epochTime;
	}

	public List<Observ> getObservList() {
		return observList;
	}

	public Station getStation() {
		return station;
	}

	public void setEpochTime(GPSTime epochTime) {
		this.epochTime = epochTime;
	}

	public void setObservList(List<Observ> observList) {
		this.observList = observList;
	}

	public void setStation(Station station) {
		this.station = station;
	}

}
