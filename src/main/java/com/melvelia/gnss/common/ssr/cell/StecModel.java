/*
 * Describes the Stec model of one cell: the cell's latitude and longitude with their steps, an
 * update interval, a type code, a qi distribution sigma, and two lists of SatStecModel entries.
 * Getters return the live lists and setters replace them by reference, so a change made through
 * one holder shows in every other holder of the same list. StecModelPostSgiComposite reads this
 * object's time through getGPSTime.
 */
package com.melvelia.gnss.common.ssr.cell;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stec模型
 */
public class StecModel extends CellSatBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private GPSTime gpsTime;
    private Double cellLat;
    private Double cellLon;
    private Integer updateInterval;
    private Integer stecType;
    private Double cellLatStep;
    private Double cellLonStep;
    private Integer qiDistributionSigma;
    /**
     * Both lists start as empty ArrayLists so a new model can be iterated or appended to at once;
     * the setters accept null, after which the matching getter returns null and iteration fails.
     */
    private List<SatStecModel> unDiffStecModelRefList = new ArrayList<>();
    private List<SatStecModel> satStecModelList = new ArrayList<>();

    public StecModel() {
    }

    public Double getCellLat() {
        return cellLat;
    }

    public Double getCellLatStep() {
        return cellLatStep;
    }

    public Double getCellLon() {
        return cellLon;
    }

    public Double getCellLonStep() {
        return cellLonStep;
    }

    /**
     * Returns this object's own time field, set only through setGPSTime and null before that.
     */
    @Override
    public GPSTime getGPSTime() {
        return gpsTime;
    }

    public Integer getQiDistributionSigma() {
        return qiDistributionSigma;
    }

    public List<SatStecModel> getSatStecModelList() {
        return satStecModelList;
    }

    public Integer getStecType() {
        return stecType;
    }

    public List<SatStecModel> getUnDiffStecModelRefList() {
        return unDiffStecModelRefList;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public void setCellLat(Double cellLat) {
        this.cellLat = cellLat;
    }

    public void setCellLatStep(Double cellLatStep) {
        this.cellLatStep = cellLatStep;
    }

    public void setCellLon(Double cellLon) {
        this.cellLon = cellLon;
    }

    public void setCellLonStep(Double cellLonStep) {
        this.cellLonStep = cellLonStep;
    }

    public void setGPSTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setQiDistributionSigma(Integer qiDistributionSigma) {
        this.qiDistributionSigma = qiDistributionSigma;
    }

    public void setSatStecModelList(List<SatStecModel> satStecModelList) {
        this.satStecModelList = satStecModelList;
    }

    public void setStecType(Integer stecType) {
        this.stecType = stecType;
    }

    public void setUnDiffStecModelRefList(List<SatStecModel> unDiffStecModelRefList) {
        this.unDiffStecModelRefList = unDiffStecModelRefList;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }
}
