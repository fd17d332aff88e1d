// Stand-in for com.garralin.mobile.datasources.CustomOfflineTdtTileDataSource of the native map SDK
// (not available): tiles from downloaded Tianditu packages. The stand-in checks that each package
// can be read, and decodes and draws no tiles.
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringVector;
import com.garralin.mobile.projections.Projection;

import java.io.File;
import java.io.IOException;

public class CustomOfflineTdtTileDataSource extends TileDataSource {
    private final StringVector paths;
    private final Projection projection;
    private boolean label;
    private int tileSize = 256;

    /** Throws IOException when a package file can't be read. */
    public CustomOfflineTdtTileDataSource(int minZoom, int maxZoom, StringVector paths, Projection projection) throws IOException {
        super(minZoom, maxZoom);
        for (int i = 0; i < paths.size(); i++) {
            if (!new File(paths.get(i)).canRead()) {
                throw new IOException("Cannot read offline map " + paths.get(i));
            }
        }
        this.paths = paths;
        this.projection = projection;
    }

    /** The source reads the packages' image tiles. */
    public void dataForImage() {
        label = false;
    }

    /** The source reads the packages' label tiles. */
    public void dataForLabel() {
        label = true;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }
}
