// Stand-in for com.garralin.mobile.layers.ClassificationVectorLayer of the native map SDK (not
// available): a vector layer draped on the terrain or 3D tiles; here a plain vector layer.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.VectorDataSource;

public class ClassificationVectorLayer extends VectorLayer {
    private final ClassificationType type;
    private boolean is2dMode;

    public ClassificationVectorLayer(VectorDataSource dataSource, ClassificationType type) {
        super(dataSource);
        this.type = type;
    }

    /** Whether the layer lies flat on the 2D map (true) or is draped on the terrain; a plain vector layer either way here. */
    public void set2dMode(boolean is2dMode) {
        this.is2dMode = is2dMode;
    }
}
