/*
 * Holds a single highRateClockCorrection value for one satellite, keyed by prn and systemId, as a
 * serializable bean with no logic. All three fields are boxed and read back as null until their
 * setters run.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteHighRateClockCorrection implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    private Double highRateClockCorrection;

    public Double getHighRateClockCorrection() {
        return highRateClockCorrection;
    }

    public Integer getPrn() {
        return prn;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setHighRateClockCorrection(Double highRateClockCorrection) {
        this.highRateClockCorrection = highRateClockCorrection;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
