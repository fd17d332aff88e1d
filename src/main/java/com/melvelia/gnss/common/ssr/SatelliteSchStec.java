/*
 * Holds, for one satellite keyed by prn and systemId, a coefficentOfSin and coefficentOfCos pair
 * plus a stecQi value, as a serializable bean with no logic. SchStec keeps a list of these in
 * satelliteSchStecList, so each entry supplies one satellite's values under that object's shared
 * settings. Fields are boxed and null until set.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteSchStec implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double coefficentOfSin;
    private Double coefficentOfCos;
    private Double stecQi;

    public Double getCoefficentOfCos() {
        return coefficentOfCos;
    }

    public Double getCoefficentOfSin() {
        return coefficentOfSin;
    }

    public Integer getPrn() {
        return prn;
    }

    public Double getStecQi() {
        return stecQi;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setCoefficentOfCos(Double coefficentOfCos) {
        this.coefficentOfCos = coefficentOfCos;
    }

    public void setCoefficentOfSin(Double coefficentOfSin) {
        this.coefficentOfSin = coefficentOfSin;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setStecQi(Double stecQi) {
        this.stecQi = stecQi;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
