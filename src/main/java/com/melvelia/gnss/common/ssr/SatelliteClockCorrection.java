/*
 * Holds the clock-correction values for one satellite as a plain serializable bean. Every field is
 * a wrapper type, so unset values read as null, and unboxing one into a primitive throws
 * NullPointerException. Setters store whatever they are given without range checks. There is no
 * equals or hashCode, so two instances with the same values are still distinct in sets and maps.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteClockCorrection implements Serializable {

    /**
     * With this id fixed, data serialized before a field is added still deserializes, the new
     * field reading as null; changing the id makes such data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Double            averageClk;
    private Integer           clockJump;
    private Double            deltaClk0;
    private Double            deltaClk1;
    private Double            deltaClk2;
    private Integer           iodc;
    private Integer           iode;
    private Double            originClk;
    private Integer           prn;
    private Double            qi;
    private Integer           systemId;

    public Double getAverageClk() {
        return averageClk;
    }

    public Integer getClockJump() {
        return clockJump;
    }

    public Double getDeltaClk0() {
        return deltaClk0;
    }

    public Double getDeltaClk1() {
        return deltaClk1;
    }

    public Double getDeltaClk2() {
        return deltaClk2;
    }

    public Integer getIodc() {
        return iodc;
    }

    public Integer getIode() {
        return iode;
    }

    public Double getOriginClk() {
        return originClk;
    }

    public Integer getPrn() {
        return prn;
    }

    public Double getQi() {
        return qi;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setAverageClk(Double averageClk) {
        this.averageClk = averageClk;
    }

    public void setClockJump(Integer clockJump) {
        this.clockJump = clockJump;
    }

    public void setDeltaClk0(Double deltaClk0) {
        this.deltaClk0 = deltaClk0;
    }

    public void setDeltaClk1(Double deltaClk1) {
        this.deltaClk1 = deltaClk1;
    }

    public void setDeltaClk2(Double deltaClk2) {
        this.deltaClk2 = deltaClk2;
    }

    public void setIodc(Integer iodc) {
        this.iodc = iodc;
    }

    public void setIode(Integer iode) {
        this.iode = iode;
    }

    public void setOriginClk(Double originClk) {
        this.originClk = originClk;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setQi(Double qi) {
        this.qi = qi;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }

}
