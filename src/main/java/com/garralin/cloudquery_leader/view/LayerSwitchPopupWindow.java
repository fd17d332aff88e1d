package com.garralin.cloudquery_leader.view;

import android.view.View;
import android.widget.PopupWindow;

/** The compact layer-switch popup; it keeps the map type of the page that opened it. */
public class LayerSwitchPopupWindow extends PopupWindow {
    private final int layerType;

    public LayerSwitchPopupWindow(int layerType, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.layerType = layerType;
    }

    public int getLayerType() {
        return layerType;
    }
}
