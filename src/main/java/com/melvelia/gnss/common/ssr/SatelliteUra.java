/*
 * Holds one satellite's Double qi and Integer clockJump, keyed by prn and systemId, plus a
 * deprecated Integer ura, as a serializable bean with no logic. The deprecated ura is not
 * transient, so it is still serialized. Nothing here derives qi from ura or ura from qi, so the
 * two are set separately, and each reads null until set.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteUra implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double qi;
    private Integer clockJump;
    @Deprecated
    private Integer ura;

    public Integer getClockJump() {
        return clockJump;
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

    @Deprecated
    public Integer getUra() {
        return ura;
    }

    public void setClockJump(Integer clockJump) {
        this.clockJump = clockJump;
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

    @Deprecated
    public void setUra(Integer ura) {
        this.ura = ura;
    }
}
