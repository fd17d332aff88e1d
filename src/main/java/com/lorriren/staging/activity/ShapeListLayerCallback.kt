/*
 * A confirm callback from the layer-switch dialog that toggles one map layer: the flag "tdt" sets
 * its visibility to none and any other flag makes it visible.
 */
package com.lorriren.staging.activity

import com.lorriren.staging.weight.MapLayerSwitchDialog
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory

class ShapeListLayerCallback internal constructor(private val layer: Layer) : MapLayerSwitchDialog.ConfirmCallback {
    override fun onConfirm(flag: String) {
        // The match is exact and case-sensitive; any other string shows the layer.
        if (flag.equals("tdt")) {
            layer.setProperties(PropertyFactory.visibility("none"))
        } else {
            layer.setProperties(PropertyFactory.visibility("visible"))
        }
    }

}
