package com.garralin.cloudquery_leader.infosite

import android.webkit.JavascriptInterface

/** The `h5Sdk` object of the info-site H5 page: the server address and the user's token. */
class H5Sdk(private val listener: InfoSiteH5SdkListener) {

    @JavascriptInterface
    fun getServerPath(): String = listener.getServerPath()

    @JavascriptInterface
    fun getToken(): String = listener.getToken()
}
