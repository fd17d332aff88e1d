/*
 * Extends a grid point with a list of PointSatStd entries for that point. Java serialization
 * writes the inherited PointLayout fields by default and calls this class's hooks only for its own
 * part, which PointStdSerial handles.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.ssr.serial.PointStdSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PointStd extends PointLayout {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The list starts empty rather than null; the setter replaces it with the given reference, and
	 * null is accepted.
	 */
	private List<PointSatStd> pointSatStdList = new ArrayList<PointSatStd>();
	
	/**
	 * The list is restored only in the form PointStdSerial reads it, so that reading must match
	 * what writeObject wrote.
	 */
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		PointStdSerial.readObject(in, this);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		PointStdSerial.writeObject(out, this);
	}

	public List<PointSatStd> getPointSatStdList() {
		return pointSatStdList;
	}

	public void setPointSatStdList(List<PointSatStd> pointSatStdList) {
		this.pointSatStdList = pointSatStdList;
	}
	
	
	
}
