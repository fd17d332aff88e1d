package com.rennolia.xwebview.oldsdk

/**
 * Gives the same reply as DeleteErrorReply: an empty response, then errStr.
 */
private class DeleteBodyErrorReply(private val listener: JsListener, private val funKey:String):(String)->Unit{
    override fun invoke(errStr:String){
        listener.jsOnStringResponse(funKey,"",errStr)
    }
}
