/*
 * Holds one grid point's integrity record: an id, a latitude and longitude pair, an integrity
 * value and a pl value, each set and read through plain accessors and carried through Java
 * serialization.
 */
package com.melvelia.gnss.common.sgi.unit;

import java.io.Serializable;

public class GridSgi implements Serializable {
    private static final long serialVersionUID = 5450698078385589778L;

    /**
     * All fields are boxed, so each stays null until its setter runs, and callers must check for
     * null before unboxing.
     */
    private Integer gridId;
    private Double lat;
    private Double lon;
    private Integer integrity;
    private Double pl;

    public Integer getGridId() {
        return gridId;
    }

    public Integer getIntegrity() {
        return integrity;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Double getPl() {
        return pl;
    }

    public void setGridId(Integer gridId) {
        this.gridId = gridId;
    }

    public void setIntegrity(Integer integrity) {
        this.integrity = integrity;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setPl(Double pl) {
        this.pl = pl;
    }
}
