// Stand-in for com.garralin.mobile.datasources.TileDataSource of the native map SDK (not
// available): the base of the tile sources, with their zoom range.
package com.garralin.mobile.datasources;

public abstract class TileDataSource {
    private final int minZoom;
    private final int maxZoom;

    protected TileDataSource(int minZoom, int maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }
}
