package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.SatSgi;

import java.util.List;

/**
 * 轨道钟差完好性信息: one SatSgi per satellite.
 */
public class OrbClkSgi extends BaseSSRSgi {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private List<SatSgi> sgis;

    public List<SatSgi> getSgis() {
        return sgis;
    }

    public void setSgis(List<SatSgi> sgis) {
        this.sgis = sgis;
    }
}
