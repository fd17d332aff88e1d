/*
 * Identifies a VTEC grid cell by grid id with an optional ionosphere height, and builds its key
 * from the grid id alone.
 */
package com.melvelia.gnss.common.sgc;

public class VtecEndPoint implements EndPoint {
    private static final long serialVersionUID = 1L;
    /**
     * 可选：电离层高度
     */
    private Integer ionosphereHeight;
    /**
     * 网格id
     */
    private int gridId;

    /**
     * There is no no-argument constructor, so every instance starts with a grid id; this
     * constructor leaves the height null.
     */
    public VtecEndPoint(int gridId) {
        this.gridId = gridId;
    }

    public VtecEndPoint(Integer ionosphereHeight, int gridId) {
        this.ionosphereHeight = ionosphereHeight;
        this.gridId = gridId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getGridId() {
        return gridId;
    }

    public Integer getIonosphereHeight() {
        return ionosphereHeight;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public void setIonosphereHeight(Integer ionosphereHeight) {
        this.ionosphereHeight = ionosphereHeight;
    }

    /**
     * Ignores exCenter and ionosphereHeight, so grid 17 gives "17" whatever the height, and
     * endpoints at different heights share a key.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return String.valueOf(gridId);
    }
}
