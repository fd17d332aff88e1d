/*
 * Passes each emitted string unchanged to onSuccess, adapting it for subscription.
 */
package com.rennolia.xwebview.oldsdk

private class RxSuccessHandler(private val onSuccess:(sJsonStr:String)->Unit) : (String) -> Unit {
    override fun invoke(sJsonStr:String){
        onSuccess(sJsonStr)
    }
}
