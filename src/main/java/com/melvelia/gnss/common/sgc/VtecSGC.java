/*
 * Carries VTEC data for one epoch as a list of LayerVtecSGC layers, built on SSRBase.
 */
package com.melvelia.gnss.common.sgc;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.SSRBase;

import java.util.List;

/**
 * vtec校正真值实体类
 */
public class VtecSGC extends SSRBase {
    private static final long serialVersionUID = 1L;

    private GPSTime epochTime;

    private List<LayerVtecSGC> layerVtecSGCs;

    /**
     * Reports the epoch time set by setEpochTime, so it stays null until that setter runs.
     */
    @Override
    public GPSTime getGPSTime() {
        return epochTime;
    }

    public List<LayerVtecSGC> getLayerVtecSGCs() {
        return layerVtecSGCs;
    }

    public void setEpochTime(GPSTime epochTime) {
        this.epochTime = epochTime;
    }

    public void setLayerVtecSGCs(List<LayerVtecSGC> layerVtecSGCs) {
        this.layerVtecSGCs = layerVtecSGCs;
    }
}
