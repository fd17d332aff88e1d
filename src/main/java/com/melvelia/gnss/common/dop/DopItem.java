/*
 * Serializable value holder for the four DOP figures gdop, pdop, hdop and vdop. Each is stored
 * exactly as given, with no range checks.
 */
package com.melvelia.gnss.common.dop;

import java.io.Serializable;

/**
 * DOP值对象
 * 
 */
public class DopItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The fields are boxed Doubles, so null can stand for a value that was never set. The
     * no-argument constructor leaves all four null.
     */
    private Double            gdop;

    private Double            pdop;

    private Double            hdop;

    private Double            vdop;

    public DopItem() {
    }

    public DopItem(Double gdop, Double pdop, Double hdop, Double vdop){
        this.gdop = gdop;
        this.pdop = pdop;
        this.hdop = hdop;
        this.vdop = vdop;
    }

    public Double getGdop() {
        return gdop;
    }

    public Double getHdop() {
        return hdop;
    }

    public Double getPdop() {
        return pdop;
    }

    public Double getVdop() {
        return vdop;
    }

    public void setGdop(Double gdop) {
        this.gdop = gdop;
    }

    public void setHdop(Double hdop) {
        this.hdop = hdop;
    }

    public void setPdop(Double pdop) {
        this.pdop = pdop;
    }

    public void setVdop(Double vdop) {
        this.vdop = vdop;
    }

    @Override
    public String toString() {
        // String concatenation renders null fields as the text "null", so this works on a partly
        // filled object.
        return "DopItem{" + "gdop=" + gdop + ", pdop=" + pdop + ", hdop=" + hdop + ", vdop=" + vdop
               + '}';
    }
}
