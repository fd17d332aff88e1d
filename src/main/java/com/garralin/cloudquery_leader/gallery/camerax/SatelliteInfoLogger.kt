/*
 * Callback that logs each SatelliteInfo in the array as its own line under tag CameraX; an empty
 * array logs nothing.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.base.util.LogUtil2
import com.lanlanix.device.bean.SatelliteInfo

internal object SatelliteInfoLogger : (Array<SatelliteInfo>) -> Unit {
    override fun invoke(satellites: Array<SatelliteInfo>) {
        for (element in satellites) {
            LogUtil2.log("CameraX", "initFragmentView: sate: $element")
        }
    }
}
