// Stand-in for com.garralin.mobile.datasources.CustomOfflineRasterTileDataSource of the native map
// SDK (not available): tiles from one offline tile file. The stand-in checks that the file can be
// read, and decodes and draws no tiles.
package com.garralin.mobile.datasources;

import java.io.File;
import java.io.IOException;

public class CustomOfflineRasterTileDataSource extends TileDataSource {
    private final String path;

    /** Throws IOException when the file can't be read. */
    public CustomOfflineRasterTileDataSource(String path) throws IOException {
        super(0, 24);
        if (!new File(path).canRead()) {
            throw new IOException("Cannot read offline tiles " + path);
        }
        this.path = path;
    }
}
