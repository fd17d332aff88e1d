// Stand-in for com.garralin.mobile.layers.RasterTileLayer of the native map SDK (not available): a
// layer of image tiles.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.TileDataSource;

public class RasterTileLayer extends TileLayer {
    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }
}
