// Stand-in for com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource of the native map
// SDK (not available): one image pinned to the map by control points; the stand-in draws none.
package com.garralin.mobile.datasources;

import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPosVector;
import com.garralin.mobile.graphics.Bitmap;
import com.garralin.mobile.projections.Projection;

public class BitmapOverlayRasterTileDataSource extends TileDataSource {
    private final Bitmap bitmap;
    private final Projection projection;
    private final MapPosVector mapPoses;
    private final ScreenPosVector bitmapPoses;

    public BitmapOverlayRasterTileDataSource(int minZoom, int maxZoom, Bitmap bitmap, Projection projection,
            MapPosVector mapPoses, ScreenPosVector bitmapPoses) {
        super(minZoom, maxZoom);
        this.bitmap = bitmap;
        this.projection = projection;
        this.mapPoses = mapPoses;
        this.bitmapPoses = bitmapPoses;
    }
}
