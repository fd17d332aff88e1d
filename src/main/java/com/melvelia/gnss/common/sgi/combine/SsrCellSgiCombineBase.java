/*
 * Adds a cell id to the pre/post SGI pair, read from whatever layout the subclass's getCellLayout
 * returns.
 */
package com.melvelia.gnss.common.sgi.combine;

import com.melvelia.gnss.common.ssr.cell.CellLayout;

public abstract class SsrCellSgiCombineBase extends SsrSgiCombineBase {
    private static final long serialVersionUID = 19739380284947L;

    /**
     * Returns null when no layout exists.
     */
    public Integer getCellId() {
        if (getCellLayout() == null) {
            return null;
        }
        return getCellLayout().getCellId();
    }

    public abstract CellLayout getCellLayout();
}
