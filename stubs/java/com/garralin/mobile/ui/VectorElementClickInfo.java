// Stand-in for com.garralin.mobile.ui.VectorElementClickInfo of the native map SDK (not available):
// a click that hit an element of a vector layer.
package com.garralin.mobile.ui;

import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.vectorelements.VectorElement;

public class VectorElementClickInfo {
    private final ClickType clickType;
    private final MapPos clickPos;
    private final MapPos elementClickPos;
    private final VectorElement vectorElement;
    private final Layer layer;
    private final boolean moreSelected;

    public VectorElementClickInfo(ClickType clickType, MapPos clickPos, MapPos elementClickPos, VectorElement vectorElement,
            Layer layer, boolean moreSelected) {
        this.clickType = clickType;
        this.clickPos = clickPos;
        this.elementClickPos = elementClickPos;
        this.vectorElement = vectorElement;
        this.layer = layer;
        this.moreSelected = moreSelected;
    }

    public ClickType getClickType() {
        return clickType;
    }

    /** The clicked position in the map's base projection. */
    public MapPos getClickPos() {
        return clickPos;
    }

    /** The clicked position in the projection of the element's data source. */
    public MapPos getElementClickPos() {
        return elementClickPos;
    }

    public VectorElement getVectorElement() {
        return vectorElement;
    }

    public Layer getLayer() {
        return layer;
    }

    /** Whether the same click hit further elements of this layer, reported after this one. */
    public boolean haveMoreSelected() {
        return moreSelected;
    }
}
