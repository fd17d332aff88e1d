package com.melvelia.gnss.common.dop;

/**
 * The DOP values of one grid point of a cell (see CellDop).
 */
public class Dop extends DopItem {

    private static final long serialVersionUID = 1L;
}
