/*
 * Exposes two methods to web view script through @JavascriptInterface, each forwarding to the
 * listener given at construction.
 */
package com.garralin.cloudquery_leader.workbench

import android.webkit.JavascriptInterface

class H5ZbphSdk(private var h5ZbphSdkListener: H5ZbphSdkListener) {

    @JavascriptInterface
    fun getToken(): String {
        return h5ZbphSdkListener.getToken()
    }

    @JavascriptInterface
    fun openTaskList_zbph() {
        h5ZbphSdkListener.openTaskList_zbph()
    }
}
