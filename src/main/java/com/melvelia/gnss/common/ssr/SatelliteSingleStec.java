/*
 * Holds one satellite's absoluteStec value and its stecQi, keyed by prn and systemId, as a
 * serializable bean whose accessors only store and return fields. Unlike the coefficient-based
 * classes beside it, it carries a single value, and every field stays null until set.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteSingleStec implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double absoluteStec;
    private Double stecQi;

    public Double getAbsoluteStec() {
        return absoluteStec;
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

    public void setAbsoluteStec(Double absoluteStec) {
        this.absoluteStec = absoluteStec;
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
