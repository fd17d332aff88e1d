/*
 * Success callback that passes the WKT string unchanged to XcWktCallback.onSuccess; a null
 * callback drops it.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.cloudquery_leader.configtask.ui.mgr.XcWktCallback

internal class XcWktSuccessHandler(
    private val callback: XcWktCallback?
) : Function1<String, Unit> {
    override fun invoke(wkt: String) {
        callback?.onSuccess(wkt)
    }
}
