/*
 * Bridges an OkHttp callback to an RxJava emitter. A successful response emits its body as one
 * item, any failure becomes onError, and in both paths the call is cancelled at the end.
 */
package com.rennolia.xwebview.oldsdk

import android.text.TextUtils
import io.reactivex.ObservableEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

private class Rx2ServerCallback(private val emitter: ObservableEmitter<String>, private val url: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        emitter.onError(e)
        emitter.onComplete()
        call?.cancel()
    }

    override fun onResponse(call: Call, response: Response) {
        if (response != null) {
            try {
                if (response.isSuccessful) {
                    emitter.onNext(response.body!!.string())
                } else if (TextUtils.isEmpty(response.message)) {
                    val eStr = response.body!!.string()
                    emitter.onError(Throwable(if (TextUtils.isEmpty(eStr)) "$url,errorcode:" + response.code else eStr))
                } else {
                    response.close()
                    emitter.onError(Throwable(response.message))
                }
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
        // This runs even after onError; an RxJava 2 emitter ignores events that follow a terminal
        // one.
        emitter.onComplete()
        call?.cancel()
    }
}
