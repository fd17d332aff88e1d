/*
 * Error callback that forwards only the throwable's message to XcWktCallback.onFail; a null
 * callback does nothing.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.cloudquery_leader.configtask.ui.mgr.XcWktCallback

internal class XcWktFailHandler(
    private val callback: XcWktCallback?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        callback?.onFail(error.message)
    }
}
