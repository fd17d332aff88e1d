/*
 * Lets page script ask the host to show or hide a debug console button. Each bridge call forwards
 * its funKey and a true or false flag to the one listener set through
 * setShowWebDebugConsoleListener, and a later set replaces it. Calls made before any listener is
 * set are only logged.
 */
package com.rennolia.xwebview.jssdk

import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener

class JsConsoleSdk (mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    private var mShowWebDebugConsoleListener: ((funName: String, isShow: Boolean) -> Unit)? = null
    @JavascriptInterface
    fun showDebugConsoleButton(funKey: String) {
        log2Console(msg = "call showDebugConsoleButton,funKey:$funKey")
        mShowWebDebugConsoleListener?.invoke(funKey, true)
    }
    @JavascriptInterface
    fun dismissDebugConsoleButton(funKey: String) {
        log2Console(msg = "call dismissDebugConsoleButton,funKey:$funKey")
        mShowWebDebugConsoleListener?.invoke(funKey, false)
    }

    fun setShowWebDebugConsoleListener(showWebDebugConsoleListener: (funName: String, isShow: Boolean) -> Unit) {
        mShowWebDebugConsoleListener = showWebDebugConsoleListener
    }
}
