// Stand-in for com.garralin.mobile.datasources.LocalSpatialIndexType of the native map SDK (not
// available): the index kind of a local vector data source (the stand-in scans its list).
package com.garralin.mobile.datasources;

public enum LocalSpatialIndexType {
    LOCAL_SPATIAL_INDEX_TYPE_NULL,
    LOCAL_SPATIAL_INDEX_TYPE_KDTREE;

    public final int swigValue() {
        return ordinal();
    }
}
