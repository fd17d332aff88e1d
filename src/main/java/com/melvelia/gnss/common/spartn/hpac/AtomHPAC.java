/*
 * Bundles an AreaGAD with the TropData and IonoData for that area into one serializable unit.
 */
package com.melvelia.gnss.common.spartn.hpac;

import com.melvelia.gnss.common.spartn.gad.AreaGAD;

import java.io.Serializable;

public class AtomHPAC implements Serializable {
    private static final long serialVersionUID = -2240905864806202520L;

    /**
     * Setters keep the references they are given, so later changes to the passed objects show
     * through this atom, and serializing the atom serializes all three.
     */
    private AreaGAD areaGAD;
    private TropData tropData;
    private IonoData ionoData;

    public AreaGAD getAreaGAD() {
        return areaGAD;
    }

    public IonoData getIonoData() {
        return ionoData;
    }

    public TropData getTropData() {
        return tropData;
    }

    public void setAreaGAD(AreaGAD areaGAD) {
        this.areaGAD = areaGAD;
    }

    public void setIonoData(IonoData ionoData) {
        this.ionoData = ionoData;
    }

    public void setTropData(TropData tropData) {
        this.tropData = tropData;
    }
}
