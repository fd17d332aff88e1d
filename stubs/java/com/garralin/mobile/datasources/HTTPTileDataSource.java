// Stand-in for com.garralin.mobile.datasources.HTTPTileDataSource of the native map SDK (not
// available): tiles from a URL template; the stand-in fetches none.
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.StringMap;
import com.garralin.mobile.projections.Projection;

public class HTTPTileDataSource extends TileDataSource {
    private final String baseURL;
    private final Projection projection;
    private StringMap headers = new StringMap();

    public HTTPTileDataSource(int minZoom, int maxZoom, String baseURL, Projection projection) {
        super(minZoom, maxZoom);
        this.baseURL = baseURL;
        this.projection = projection;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setHTTPHeaders(StringMap headers) {
        this.headers = headers;
    }

    /** Where fetched tiles are kept (the stand-in fetches none). */
    public void setCachePath(boolean persistent, String path) {
    }
}
