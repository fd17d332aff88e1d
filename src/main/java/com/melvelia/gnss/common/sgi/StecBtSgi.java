/*
 * Holds two STEC model records, one labelled with residual and one without, both of type
 * StecModelSgi, under the cell's shared times and stage.
 */
package com.melvelia.gnss.common.sgi;

public class StecBtSgi extends CellBaseSgi {

    private static final long serialVersionUID = 1L;

    private StecModelSgi stecWithResSgi;

    private StecModelSgi stecWithoutResSgi;

    public StecModelSgi getStecWithResSgi() {
        return stecWithResSgi;
    }

    public StecModelSgi getStecWithoutResSgi() {
        return stecWithoutResSgi;
    }

    public void setStecWithResSgi(StecModelSgi stecWithResSgi) {
        this.stecWithResSgi = stecWithResSgi;
    }

    public void setStecWithoutResSgi(StecModelSgi stecWithoutResSgi) {
        this.stecWithoutResSgi = stecWithoutResSgi;
    }

}
