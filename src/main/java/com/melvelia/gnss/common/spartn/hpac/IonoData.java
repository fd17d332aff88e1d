/*
 * Carries an equation type and the list of per-satellite ionosphere blocks, each an
 * IonoSatelliteData.
 */
package com.melvelia.gnss.common.spartn.hpac;

import java.io.Serializable;
import java.util.List;

public class IonoData implements Serializable {
    private static final long serialVersionUID = 4835903568958413362L;

    private Integer equatioType;
    /**
     * Null until set; the setter stores the caller's list itself, so additions made through either
     * reference are shared.
     */
    private List<IonoSatelliteData> ionosphereSatelliteBlockList;

    public Integer getEquatioType() {
        return equatioType;
    }

    public List<IonoSatelliteData> getIonosphereSatelliteBlockList() {
        return ionosphereSatelliteBlockList;
    }

    public void setEquatioType(Integer equatioType) {
        this.equatioType = equatioType;
    }

    public void setIonosphereSatelliteBlockList(List<IonoSatelliteData> ionosphereSatelliteBlockList) {
        this.ionosphereSatelliteBlockList = ionosphereSatelliteBlockList;
    }
}
