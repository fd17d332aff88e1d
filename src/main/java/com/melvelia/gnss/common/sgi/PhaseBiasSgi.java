/*
 * Bundles per-satellite, per-signal SGI entries under one shared production time, epoch and stage;
 * the list is null until set.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.SatSignalSgi;

import java.util.List;

public class PhaseBiasSgi extends BaseSSRSgi {

    private static final long serialVersionUID = 1L;

    private List<SatSignalSgi> sgis;

    public List<SatSignalSgi> getSgis() {
        return sgis;
    }

    public void setSgis(List<SatSignalSgi> sgis) {
        this.sgis = sgis;
    }

}
