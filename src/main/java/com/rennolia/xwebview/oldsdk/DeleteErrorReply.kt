/*
 * Forwards errStr to the listener under funKey, with an empty response.
 */
package com.rennolia.xwebview.oldsdk

private class DeleteErrorReply(private val listener: JsListener, private val funKey:String):(String)->Unit{
    override fun invoke(errStr: String){
        listener.jsOnStringResponse(funKey,"",errStr)
    }
}
