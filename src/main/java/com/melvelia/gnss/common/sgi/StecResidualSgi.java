/*
 * Holds a list of per-point, per-satellite STEC residual entries for a cell. Java serialization is
 * routed through StecResidualSgiSerial by the private readObject and writeObject hooks.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.PointSatSgi;
import com.melvelia.gnss.common.ssr.serial.StecResidualSgiSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StecResidualSgi extends CellBaseSgi {

    private static final long serialVersionUID = 132342424245L;

    /**
     * On deserialization this initializer does not run, because Java does not call a serializable
     * class's own constructor, so the list's value then comes from
     * StecResidualSgiSerial.readObject.
     */
    private List<PointSatSgi> stecResidualPointSgiList = new ArrayList<PointSatSgi>();

    /**
     * Java serialization calls these private hooks for this class's state, so the read and write
     * formats in StecResidualSgiSerial must stay in step.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        //反串行化
        StecResidualSgiSerial.readObject(ois, this);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        //串行化
        StecResidualSgiSerial.writeObject(oos, this);
    }

    public List<PointSatSgi> getStecResidualPointSgiList() {
        return stecResidualPointSgiList;
    }

    public void setStecResidualPointSgiList(List<PointSatSgi> stecResidualPointSgiList) {
        this.stecResidualPointSgiList = stecResidualPointSgiList;
    }

}
