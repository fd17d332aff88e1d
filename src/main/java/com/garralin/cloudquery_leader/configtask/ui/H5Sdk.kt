package com.garralin.cloudquery_leader.configtask.ui

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The location-fix page's JavaScript bridge (registered as `h5Sdk`): the page's calls reach the
 * listener on the main thread, since JavaScript calls arrive on the WebView's own thread.
 */
class H5Sdk(private val listener: LocModifyH5SdkListener) {
    private val main = Handler(Looper.getMainLooper())

    /** 展示卫星信号设置教程 */
    @JavascriptInterface
    fun showPreciseDeviceInstruction() {
        main.post { listener.showPreciseDeviceInstruction() }
    }
}
