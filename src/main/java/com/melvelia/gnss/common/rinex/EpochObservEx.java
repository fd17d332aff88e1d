/*
 * Holds an epoch time, a station and ObservEx entries like EpochObserv, but routes its Java
 * serialization through EpochObservExDynamicSerialize instead of the default field-by-field form.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.serial.EpochObservExDynamicSerialize;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 历元观测类.
 */
public class EpochObservEx implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/** epoch time. */
	private GPSTime epochTime;

	/** station. */
	private Station station;
	
	/**
	 * Package-private and without an initializer, so it is null until setObs is called.
	 */
	List<ObservEx> obs;
	
	/**
	 * ObjectInputStream calls this private hook in place of default reading and hands this object
	 * to the helper, so the stream contents must match what the helper's writeObject produced.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		EpochObservExDynamicSerialize.readObject(in, this);
	}

	/**
	 * ObjectOutputStream calls this in place of default writing, so the helper's code decides
	 * which fields are written and in what form.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		EpochObservExDynamicSerialize.writeObject(out, this);
	}

	public GPSTime getEpochTime() {
		return epochTime;
	}

	public List<ObservEx> getObs() {
		return obs;
	}

	public Station getStation() {
		return station;
	}
	
	public void setEpochTime(GPSTime epochTime) {
		this.epochTime = epochTime;
	}

	public void setObs(List<ObservEx> obs) {
		this.obs = obs;
	}

	public void setStation(Station station) {
		this.station = station;
	}

}
