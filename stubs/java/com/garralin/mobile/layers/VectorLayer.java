// Stand-in for com.garralin.mobile.layers.VectorLayer of the native map SDK (not available): shows
// the elements of a vector data source and passes clicks on them to its listener.
package com.garralin.mobile.layers;

import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.datasources.LocalVectorDataSourceModuleJNI;
import com.garralin.mobile.datasources.VectorDataSource;
import com.garralin.mobile.projections.Projection;

public class VectorLayer extends Layer {
    private final VectorDataSource dataSource;
    private volatile VectorElementEventListener listener;

    public VectorLayer(VectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VectorDataSource getDataSource() {
        return dataSource;
    }

    public VectorElementEventListener getVectorElementEventListener() {
        return listener;
    }

    public void setVectorElementEventListener(VectorElementEventListener listener) {
        this.listener = listener;
    }

    /** The projection of the source's elements; null when it is the map's own. */
    public Projection getDataProjection() {
        if (dataSource instanceof LocalVectorDataSource) {
            return LocalVectorDataSourceModuleJNI.projection(LocalVectorDataSource.getCPtr((LocalVectorDataSource) dataSource));
        }
        return null;
    }

    /** Whether its elements can be selected (the stand-in selects nothing). */
    public void setSelectedAvailable(boolean available) {
    }
}
