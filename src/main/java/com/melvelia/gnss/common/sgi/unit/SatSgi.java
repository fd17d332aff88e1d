package com.melvelia.gnss.common.sgi.unit;

import com.melvelia.gnss.common.ssr.serial.SatSgiSerial;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Integrity and protection level of one satellite. integrity and pl are boxed, so null means unset.
 */
public class SatSgi implements SatEnable, Serializable {

    private static final long serialVersionUID = 1L;

    private int systemId;
    private int prn;
    private Integer integrity;
    private Double pl;

    /**
     * SatSgiSerial does the reading and writing, as for the other SGI units.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        SatSgiSerial.readObject(in, this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        SatSgiSerial.writeObject(out, this);
    }

    public Integer getIntegrity() {
        return integrity;
    }

    public Double getPl() {
        return pl;
    }

    @Override
    public int getPrn() {
        return prn;
    }

    @Override
    public int getSystemId() {
        return systemId;
    }

    public void setIntegrity(Integer integrity) {
        this.integrity = integrity;
    }

    public void setPl(Double pl) {
        this.pl = pl;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }
}
