/*
 * Describes one SGI cell by its centre latitude and longitude and its step sizes, with two
 * satellite lists labelled undifferenced and modelled. The lists start as empty ArrayLists, so the
 * getters return a non-null list unless a setter passes null.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.SatSgi;

import java.util.ArrayList;
import java.util.List;

public class StecModelSgi extends CellBaseSgi {

    private static final long serialVersionUID = 122222898839238L;

    /**
     * Created eagerly so callers can add to it directly; a setter replaces the whole list
     * reference rather than copying it.
     */
    private List<SatSgi> unDiffStecModelSatSgiList = new ArrayList<SatSgi>();

    /**
     * SGI格网中心纬度
     */
    private Double cellLat;

    /**
     * SGI格网纬度间隔
     */
    private Double cellLatStep;

    /**
     * SGI格网中心经度
     */
    private Double cellLon;

    /**
     * SGI格网经度间隔
     */
    private Double cellLonStep;

    /**
     * Like the undifferenced list, this starts empty and is replaced by reference through its
     * setter.
     */
    private List<SatSgi> stecModelSatSgiList = new ArrayList<SatSgi>();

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

    public List<SatSgi> getStecModelSatSgiList() {
        return stecModelSatSgiList;
    }

    public List<SatSgi> getUnDiffStecModelSatSgiList() {
        return unDiffStecModelSatSgiList;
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

    public void setStecModelSatSgiList(List<SatSgi> stecModelSatSgiList) {
        this.stecModelSatSgiList = stecModelSatSgiList;
    }

    public void setUnDiffStecModelSatSgiList(List<SatSgi> unDiffStecModelSatSgiList) {
        this.unDiffStecModelSatSgiList = unDiffStecModelSatSgiList;
    }

}
