// Stand-in for com.garralin.mobile.layers.TileLayer of the native map SDK (not available): a layer
// of map tiles; the stand-in fetches and draws no tiles.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.TileDataSource;

public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    /** Whether tiles around the view are loaded too (the stand-in loads none). */
    public void setPreloading(boolean preloading) {
    }

    public void setTileSubstitutionPolicy(TileSubstitutionPolicy policy) {
    }

    public void setLayerOpacity(float opacity) {
    }
}
