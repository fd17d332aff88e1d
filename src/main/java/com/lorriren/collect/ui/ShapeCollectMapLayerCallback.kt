/*
 * Switches a map layer's visibility from the layer-switch dialog's choice. The flag "tdt" hides
 * the layer, and any other flag shows it.
 */
package com.lorriren.collect.ui

import com.lorriren.collect.weight.MapLayerSwitchDialog
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

class ShapeCollectMapLayerCallback(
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
