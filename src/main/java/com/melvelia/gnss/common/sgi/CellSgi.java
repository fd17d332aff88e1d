/*
 * Groups four component records under one cell: STEC model, STEC residual, ZTD and STD. The cell's
 * own production time, epoch and stage come from CellBaseSgi. The STEC model and residual parts
 * extend CellBaseSgi too, so each carries its own times and stage, separate from the container's.
 */
package com.melvelia.gnss.common.sgi;

/**
 * SGI SSR
 */
public class CellSgi extends CellBaseSgi {
    private static final long serialVersionUID = 239829472947L;

    /**
     * stec 模型误差
     */
    private StecModelSgi stecModelSgi;

    /**
     * stec 残差误差
     */
    private StecResidualSgi stecResidualSgi;

    /**
     * ZTD sgi
     */
    private ZtdSgi ztdSgi;

    /**
     * std sgi
     */
    private StdSgi stdSgi;

    public StdSgi getStdSgi() {
        return stdSgi;
    }

    public StecModelSgi getStecModelSgi() {
        return stecModelSgi;
    }

    public StecResidualSgi getStecResidualSgi() {
        return stecResidualSgi;
    }

    public ZtdSgi getZtdSgi() {
        return ztdSgi;
    }

    /**
     * All four components start null, so a caller must null-check any part that a producer may not
     * have filled.
     */
    public void setStdSgi(StdSgi stdSgi) {
        this.stdSgi = stdSgi;
    }

    public void setStecModelSgi(StecModelSgi stecModelSgi) {
        this.stecModelSgi = stecModelSgi;
    }

    public void setStecResidualSgi(StecResidualSgi stecResidualSgi) {
        this.stecResidualSgi = stecResidualSgi;
    }

    public void setZtdSgi(ZtdSgi ztdSgi) {
        this.ztdSgi = ztdSgi;
    }

}
