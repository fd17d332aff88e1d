/*
 * One troposphere grid residual: a grid id, its latitude and longitude, and the residual value,
 * mirroring IonoGridResidualsData field for field.
 */
package com.melvelia.gnss.common.spartn.hpac;

import java.io.Serializable;

public class TropGridResidualsData implements Serializable {
    private static final long serialVersionUID = 8999668863374555400L;

    /**
     * All fields are boxed and null until set; setters store values without checking ranges, so an
     * out-of-range latitude is kept as given.
     */
    private Integer gridId;
    private Double lat;
    private Double lon;
    private Double gridResidual;

    public Integer getGridId() {
        return gridId;
    }

    public Double getGridResidual() {
        return gridResidual;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setGridId(Integer gridId) {
        this.gridId = gridId;
    }

    public void setGridResidual(Double gridResidual) {
        this.gridResidual = gridResidual;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
