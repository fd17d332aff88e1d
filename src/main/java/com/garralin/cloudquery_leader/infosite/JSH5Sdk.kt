package com.garralin.cloudquery_leader.infosite

import android.webkit.JavascriptInterface

/** The `jsH5Sdk` object of the info-site web page: going back and clearing the cache. */
class JSH5Sdk {
    private var listener: JsListener? = null

    fun setBackListener(listener: JsListener) {
        this.listener = listener
    }

    @JavascriptInterface
    fun getXApiVersion(): Int = listener?.getXApiVersion() ?: 0

    @JavascriptInterface
    fun onBack() {
        listener?.onBack()
    }

    @JavascriptInterface
    fun onBack(path: String?) {
        listener?.onBack(path)
    }

    @JavascriptInterface
    fun onClearCache() {
        listener?.onClearCache()
    }
}
