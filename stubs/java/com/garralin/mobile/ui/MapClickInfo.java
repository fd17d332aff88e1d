// Stand-in for com.garralin.mobile.ui.MapClickInfo of the native map SDK (not available): a click
// on the map that no element took.
package com.garralin.mobile.ui;

import com.garralin.mobile.core.MapPos;

public class MapClickInfo {
    private final ClickType clickType;
    private final MapPos clickPos;

    public MapClickInfo(ClickType clickType, MapPos clickPos) {
        this.clickType = clickType;
        this.clickPos = clickPos;
    }

    public ClickType getClickType() {
        return clickType;
    }

    /** The clicked position in the map's base projection. */
    public MapPos getClickPos() {
        return clickPos;
    }
}
