/*
 * Forwards location commands from JavaScript to one native callback set with
 * setLocationStateListener. Each method passes the caller's funKey and a type code: start 0, stop
 * 1, request 2, add listener 3, remove listener 4. Calls made before a callback is set are only
 * logged.
 */
package com.rennolia.xwebview.jssdk

import android.webkit.JavascriptInterface

import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener

class JsLocationSdk(mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {

    /**
     * Each set replaces the previous callback, so only the latest one receives calls.
     */
    private var mLocationState: ((funKey: String, type: Int) -> Unit)? = null
    fun setLocationStateListener(locationState: (funKey: String, type: Int) -> Unit) {
        this.mLocationState = locationState
    }

    @JavascriptInterface
    fun startLocation(funKey: String) {
        log2Console(msg = "call startLocation funKey:${funKey} ")
        mLocationState?.invoke(funKey,0)
    }

    @JavascriptInterface
    fun stopLocation(funKey: String) {
        log2Console(msg = "call stopLocation funKey:${funKey} ")
        mLocationState?.invoke(funKey,1)
    }

    @JavascriptInterface
    fun requestLocation(funKey: String) {
        log2Console(msg = "call requestLocation funKey:${funKey} ")
        mLocationState?.invoke(funKey,2)
    }

    @JavascriptInterface
    fun addLocationListener(funKey: String) {
        log2Console(msg = "call addLocationListener funKey:${funKey} ")
        mLocationState?.invoke(funKey, 3)
    }

    @JavascriptInterface
    fun removeLocationListener(funKey: String) {
        log2Console(msg = "call removeLocationListener funKey:${funKey} ")
        mLocationState?.invoke(funKey, 4)
    }
}
