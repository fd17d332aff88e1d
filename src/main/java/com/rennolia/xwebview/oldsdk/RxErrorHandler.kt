package com.rennolia.xwebview.oldsdk

/**
 * Passes on only the throwable's message (or its description when it has none), so the stack trace is lost.
 */
private class RxErrorHandler(private val onError: (errStr:String) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable){
        onError(e.message ?: e.toString())
    }
}
