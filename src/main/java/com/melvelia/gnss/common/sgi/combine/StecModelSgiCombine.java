/*
 * Holds a pre and a post StecModelSgi with four caller-set cell coordinates. Time, stage and cell
 * layout all prefer the post SGI and fall back to the pre one, so the inherited cell id follows
 * the same order. The coordinates are kept apart from the SGIs and change only through their
 * setters.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.sgi.StecModelSgi;
import com.melvelia.gnss.common.ssr.cell.CellLayout;

import java.io.Serializable;

public class StecModelSgiCombine extends SsrCellSgiCombineBase implements Serializable {
    private static final long serialVersionUID = 155934734839L;


    /**
     * Null until it is set.
     */
    private Double cellLat;


    private Double cellLatStep;


    private Double cellLon;


    private Double cellLonStep;


    private StecModelSgi postSgi;


    private StecModelSgi preSgi;


    public Double getCellLat() {
        return cellLat;
    }


    public Double getCellLatStep() {
        return cellLatStep;
    }

    /**
     * Unlike StdSgiCombine, StecResidualSgiCombine and ZtdSgiCombine, the post layout wins here.
     * With both set, the cell id comes from postSgi; with neither set, the result is null rather
     * than an exception.
     */
    @Override
    public CellLayout getCellLayout() {
        if (postSgi != null) {
            return postSgi.getCellLayout();
        }
        if (preSgi != null) {
            return preSgi.getCellLayout();
        }
        return null;
    }

    public Double getCellLon() {
        return cellLon;
    }


    public Double getCellLonStep() {
        return cellLonStep;
    }




    /**
     * Throws NullPointerException when both SGIs are null.
     */
    @Override
    public GPSTime getGPSTime() {
        if (postSgi != null) {
            return postSgi.getGPSTime();
        }
        return preSgi.getGPSTime();
    }


    @Override
    public StecModelSgi getPostSgi() {
        return postSgi;
    }


    @Override
    public StecModelSgi getPreSgi() {
        return preSgi;
    }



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


    public void setPostSgi(StecModelSgi postSgi) {
        this.postSgi = postSgi;
    }


    public void setPreSgi(StecModelSgi preSgi) {
        this.preSgi = preSgi;
    }


}
