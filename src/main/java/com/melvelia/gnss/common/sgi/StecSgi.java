/*
 * Pairs a STEC model record with a STEC residual record for one cell, with the cell's own times
 * and stage inherited; both parts are null until set.
 */
package com.melvelia.gnss.common.sgi;

public class StecSgi extends CellBaseSgi {

    private static final long serialVersionUID = 1L;

    private StecModelSgi stecModelSgi;

    private StecResidualSgi stecResidualSgi;

    public StecModelSgi getStecModelSgi() {
        return stecModelSgi;
    }

    public StecResidualSgi getStecResidualSgi() {
        return stecResidualSgi;
    }

    public void setStecModelSgi(StecModelSgi stecModelSgi) {
        this.stecModelSgi = stecModelSgi;
    }

    public void setStecResidualSgi(StecResidualSgi stecResidualSgi) {
        this.stecResidualSgi = stecResidualSgi;
    }
}
