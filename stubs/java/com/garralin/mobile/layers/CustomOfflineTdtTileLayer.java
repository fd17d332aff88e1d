// Stand-in for com.garralin.mobile.layers.CustomOfflineTdtTileLayer of the native map SDK (not
// available): the layer of downloaded Tianditu tile packages.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource;

public class CustomOfflineTdtTileLayer extends TileLayer {
    public CustomOfflineTdtTileLayer(CustomOfflineTdtTileDataSource dataSource) {
        super(dataSource);
    }
}
