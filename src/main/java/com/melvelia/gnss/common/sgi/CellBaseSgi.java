/*
 * Abstract base that adds the shared SSRSgi production time, epoch and stage to the cell data
 * inherited from CellBase, so cell-based SGI records answer the same getters as BaseSSRSgi ones;
 * all three stay null until set.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.ssr.cell.CellBase;

public abstract class CellBaseSgi extends CellBase implements SSRSgi {

    private static final long serialVersionUID = 19739380284947L;

    private GPSTime caclTime;

    private GPSTime gpsTime;

    private String sgiStage;

    public GPSTime getCaclTime() {
        return caclTime;
    }

    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public String getSgiStage() {
        return sgiStage;
    }

    public void setCaclTime(GPSTime caclTime) {
        this.caclTime = caclTime;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setSgiStage(String sgiStage) {
        this.sgiStage = sgiStage;
    }

}
