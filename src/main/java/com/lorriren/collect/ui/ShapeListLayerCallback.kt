/*
 * Switches a map layer's visibility from the layer-switch dialog's choice: "tdt" hides the layer,
 * every other flag makes it visible.
 */
package com.lorriren.collect.ui

import com.lorriren.collect.weight.MapLayerSwitchDialog
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

class ShapeListLayerCallback(
    private val layer: Layer
) : MapLayerSwitchDialog.ConfirmCallback {
    override fun onConfirm(flag: String) {
        if (flag == "tdt") {
            layer.setProperties(PropertyFactory.visibility("none"))
        } else {
            layer.setProperties(PropertyFactory.visibility("visible"))
        }
    }
}
