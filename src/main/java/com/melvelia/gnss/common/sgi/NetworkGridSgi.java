/*
 * Holds one network's SGI results in two parts: per-satellite STEC records and per-grid ZTD
 * records. Each part has its own epoch, alongside the production time, epoch and stage inherited
 * from BaseSSRSgi.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.unit.GridSgi;
import com.melvelia.gnss.common.sgi.unit.SatSgi;

import java.util.List;

public class NetworkGridSgi extends BaseSSRSgi {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing here ties stecEpoch to gridEpoch or to the inherited epoch; each is set separately,
     * so they may differ or be null.
     */
    private GPSTime stecEpoch;

    private List<SatSgi> stecSatSgis;

    private GPSTime gridEpoch;

    private List<GridSgi> ztdGridSgis;

    /**
     * A boxed Integer, so it is null when unset and unboxing it to int would throw a
     * NullPointerException.
     */
    private Integer networkId;

    public GPSTime getGridEpoch() {
        return gridEpoch;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public GPSTime getStecEpoch() {
        return stecEpoch;
    }

    public List<SatSgi> getStecSatSgis() {
        return stecSatSgis;
    }

    public List<GridSgi> getZtdGridSgis() {
        return ztdGridSgis;
    }

    public void setGridEpoch(GPSTime gridEpoch) {
        this.gridEpoch = gridEpoch;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public void setStecEpoch(GPSTime stecEpoch) {
        this.stecEpoch = stecEpoch;
    }

    public void setStecSatSgis(List<SatSgi> stecSatSgis) {
        this.stecSatSgis = stecSatSgis;
    }

    public void setZtdGridSgis(List<GridSgi> ztdGridSgis) {
        this.ztdGridSgis = ztdGridSgis;
    }
}
