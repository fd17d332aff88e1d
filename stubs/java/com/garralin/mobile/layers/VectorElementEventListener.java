// Stand-in for com.garralin.mobile.layers.VectorElementEventListener of the native map SDK (not
// available): told when a click hits an element of a vector layer.
package com.garralin.mobile.layers;

import com.garralin.mobile.ui.VectorElementClickInfo;

public abstract class VectorElementEventListener {
    /** Returns true when the click is handled, so that the layers below and the map don't get it. */
    public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
        return false;
    }
}
