package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.PointSatSgi;
import com.melvelia.gnss.common.ssr.serial.StdSgiSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 细胞标准差完好性信息: per grid point, one SatSgi per satellite.
 */
public class StdSgi extends CellBaseSgi {

    private static final long serialVersionUID = 1L;

    private List<PointSatSgi> stdPointSgiList = new ArrayList<PointSatSgi>();

    /**
     * Both hooks hand the stream format to StdSgiSerial.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        StdSgiSerial.readObject(ois, this);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        StdSgiSerial.writeObject(oos, this);
    }

    public List<PointSatSgi> getStdPointSgiList() {
        return stdPointSgiList;
    }

    public void setStdPointSgiList(List<PointSatSgi> stdPointSgiList) {
        this.stdPointSgiList = stdPointSgiList;
    }
}
