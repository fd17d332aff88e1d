// Stand-in for com.garralin.mobile.layers.Gw3DtilesLayer of the native map SDK (not available): a
// layer of 3D tiles (the stand-in draws none).
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.Gw3DtilesDataSource;

public class Gw3DtilesLayer extends Layer {
    private final Gw3DtilesDataSource dataSource;

    public Gw3DtilesLayer(Gw3DtilesDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
