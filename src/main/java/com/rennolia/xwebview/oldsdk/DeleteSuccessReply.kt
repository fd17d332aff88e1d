/*
 * Forwards the body to the listener under funKey, with an empty error.
 */
package com.rennolia.xwebview.oldsdk

private class DeleteSuccessReply(private val listener: JsListener, private val funKey:String):(String)->Unit{
    override fun invoke(sJsonStr:String){
        listener.jsOnStringResponse(funKey,sJsonStr,"")
    }
}
