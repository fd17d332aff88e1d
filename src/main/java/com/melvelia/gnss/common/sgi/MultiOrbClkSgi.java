/*
 * Carries a list of OrbClkSgi entries under one shared production time, epoch and stage; the list
 * is kept by reference and is null until set.
 */
package com.melvelia.gnss.common.sgi;

import java.util.List;

public class MultiOrbClkSgi extends BaseSSRSgi {

    private static final long serialVersionUID = 1L;

    private List<OrbClkSgi> orbClkSgis;

    public List<OrbClkSgi> getOrbClkSgis() {
        return orbClkSgis;
    }

    public void setOrbClkSgis(List<OrbClkSgi> orbClkSgis) {
        this.orbClkSgis = orbClkSgis;
    }

}
