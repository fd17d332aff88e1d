// Stand-in for com.garralin.mobile.datasources.Gw3DtilesDataSource of the native map SDK (not
// available): 3D tiles read from a folder; the stand-in reads none.
package com.garralin.mobile.datasources;

import com.garralin.mobile.projections.Projection;

public class Gw3DtilesDataSource {
    private final String path;
    private final Projection projection;

    public Gw3DtilesDataSource(String path, Projection projection) {
        this.path = path;
        this.projection = projection;
    }

    public void delete() {
    }
}
