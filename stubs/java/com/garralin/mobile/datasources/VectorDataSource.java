// Stand-in for com.garralin.mobile.datasources.VectorDataSource of the native map SDK (not
// available): the SWIG base of the vector data sources; a layer asks it for the elements to show.
package com.garralin.mobile.datasources;

import com.garralin.mobile.datasources.components.VectorData;
import com.garralin.mobile.renderers.components.CullState;

public abstract class VectorDataSource {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected VectorDataSource(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(VectorDataSource obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        swigCPtr = 0;
        swigCMemOwn = false;
    }

    /** The elements that the view described by cullState shows. */
    public abstract VectorData loadElements(CullState cullState);

    public abstract String swigGetClassName();

    public abstract Object swigGetDirectorObject();

    public abstract void swigReleaseOwnership();

    public abstract void swigTakeOwnership();

    protected abstract void swigDirectorDisconnect();
}
