package com.garralin.cloudquery_leader.iquery.photo

import android.webkit.JavascriptInterface

/** Called by the photo-history page when it wants to close. */
interface CH5SdkListener {
    fun back()
}

/** The `h5sdk` object of the photo-history page. */
class CH5Sdk(private val listener: CH5SdkListener) {

    @JavascriptInterface
    fun back() = listener.back()
}
