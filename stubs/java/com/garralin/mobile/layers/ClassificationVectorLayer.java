// Stand-in for com.garralin.mobile.layers.ClassificationVectorLayer of the native map SDK (not
// available): a vector layer draped on the terrain or 3D tiles; here a plain vector layer.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.VectorDataSource;

public class ClassificationVectorLayer extends VectorLayer {
    private final ClassificationType type;

    public ClassificationVectorLayer(VectorDataSource dataSource, ClassificationType type) {
        super(dataSource);
        this.type = type;
    }
}
