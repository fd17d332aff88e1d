package com.rennolia.xwebview.oldsdk

/**
 * Gives the same reply as DeleteSuccessReply: the body, then an empty error.
 */
private class DeleteBodySuccessReply(private val listener: JsListener, private val funKey:String):(String)->Unit{
    override fun invoke(sJsonStr:String){
        listener.jsOnStringResponse(funKey,sJsonStr,"")
    }
}
