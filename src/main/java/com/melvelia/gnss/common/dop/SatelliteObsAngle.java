/*
 * Serializable holder for one satellite, identified by systemId and prn, together with its azimuth
 * and its elevation angle (ele). Values are stored as given, with no range or unit checks.
 */
package com.melvelia.gnss.common.dop;

import java.io.Serializable;

/**
 * 卫星方位角和高度角对象
 * 
 */
public class SatelliteObsAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so systemId and prn can be null when the object is built with the no-argument
     * constructor.
     */
    private Integer           systemId;

    private Integer           prn;

    /**
     * 方位角
     */
    private Double            azimuth;

    /**
     * 高度角
     */
    private Double            ele;

    /**
     * Leaves all four fields null. They must be filled through the setters before the angles are
     * read.
     */
    public SatelliteObsAngle() {
    }

    /**
     * 构造方法
     * 
     * @param systemId
     * @param prn
     * @param azimuth
     * @param ele
     */
    public SatelliteObsAngle(Integer systemId, Integer prn, Double azimuth, Double ele){
        this.systemId = systemId;
        this.prn = prn;
        this.azimuth = azimuth;
        this.ele = ele;
    }

    public Double getAzimuth() {
        return azimuth;
    }

    public Double getEle() {
        return ele;
    }

    public Integer getPrn() {
        return prn;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setAzimuth(Double azimuth) {
        this.azimuth = azimuth;
    }

    public void setEle(Double ele) {
        this.ele = ele;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }

    @Override
    public String toString() {
        // Concatenation prints unset fields as "null" instead of failing.
        return "SatelliteObsAngle{" + "systemId=" + systemId + ", prn=" + prn + ", azimuth="
               + azimuth + ", ele=" + ele + '}';
    }
}
