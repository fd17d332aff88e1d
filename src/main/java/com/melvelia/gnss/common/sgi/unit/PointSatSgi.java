/*
 * Attaches a list of per-satellite SatSgi records to a PointLayout and hands its Java
 * serialization entirely to PointSatSgiSerial through the private readObject and writeObject
 * hooks.
 */
package com.melvelia.gnss.common.sgi.unit;

import com.melvelia.gnss.common.ssr.cell.PointLayout;
import com.melvelia.gnss.common.ssr.serial.PointSatSgiSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PointSatSgi extends PointLayout {
    private static final long serialVersionUID = 14353546363L;
    /**
     * Starts empty so a new point can be appended to at once; when deserialization goes through
     * readObject this initializer is skipped, and the list is whatever PointSatSgiSerial assigns.
     */
    private List<SatSgi> satSgiList = new ArrayList<>();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        PointSatSgiSerial.readObject(in, this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        PointSatSgiSerial.writeObject(out, this);
    }

    public List<SatSgi> getSatSgiList() {
        return satSgiList;
    }

    public void setSatSgiList(List<SatSgi> satSgiList) {
        this.satSgiList = satSgiList;
    }
}
