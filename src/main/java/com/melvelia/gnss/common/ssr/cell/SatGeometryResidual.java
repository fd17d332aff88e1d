/*
 * Carries one satellite's geometry residual inside a point's residual list, identified by the
 * systemId and prn pair. All three fields are boxed and start as null, so a consumer must treat a
 * missing identifier or residual as unset, not as zero.
 */
package com.melvelia.gnss.common.ssr.cell;

import java.io.Serializable;

/**
 * 点(GeometryResidualList)中的卫星残差数据
 */
public class SatGeometryResidual implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer systemId;
    private Integer prn;

    private Double geometryResidual;

    public SatGeometryResidual() {
    }

    public Double getGeometryResidual() {
        return geometryResidual;
    }

    public Integer getPrn() {
        return prn;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setGeometryResidual(Double geometryResidual) {
        this.geometryResidual = geometryResidual;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
