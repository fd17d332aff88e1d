/*
 * Holds a pre and a post StecResidualSgi plus four cell coordinate values that only their setters
 * change. The post SGI decides the time and the stage. The pre SGI decides the cell layout and so
 * the inherited cell id, so when both are set these describe different SGIs.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecResidualSgi;
import com.melvelia.gnss.common.ssr.cell.CellLayout;

import java.io.Serializable;

public class StecResidualSgiCombine extends SsrCellSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 1555L;


    private Double cellLat;


    private Double cellLatStep;


    private Double cellLon;


    private Double cellLonStep;


    private StecResidualSgi postSgi;


    private StecResidualSgi preSgi;


    public Double getCellLat() {
        return cellLat;
    }


    public Double getCellLatStep() {
        return cellLatStep;
    }

    /**
     * Falls back to postSgi only when preSgi is null, and returns null when both are; getCellId
     * then returns null too.
     */
    @Override
    public CellLayout getCellLayout() {
        if (preSgi == null) {
            return postSgi == null ? null : postSgi.getCellLayout();
        }
        return preSgi.getCellLayout();
    }

    public Double getCellLon() {
        return cellLon;
    }


    public Double getCellLonStep() {
        return cellLonStep;
    }




    /**
     * Needs at least one SGI: with both null, the call on preSgi throws NullPointerException.
     */
    @Override
    public GPSTime getGPSTime() {
        if (postSgi != null) {
            return postSgi.getGPSTime();
        }
        return preSgi.getGPSTime();
    }


    @Override
    public StecResidualSgi getPostSgi() {
        return postSgi;
    }


    @Override
    public StecResidualSgi getPreSgi() {
        return preSgi;
    }






    /**
     * Uses the cell overload, which throws IllegalArgumentException when both are null.
     */
    @Override
    public String getSgiStage() {
        return getCellSgiStage(preSgi, postSgi);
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


    public void setPostSgi(StecResidualSgi postSgi) {
        this.postSgi = postSgi;
    }


    public void setPreSgi(StecResidualSgi preSgi) {
        this.preSgi = preSgi;
    }


}
