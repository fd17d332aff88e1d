/*
 * Declares how native code reports back: three reply methods that differ only in result type, plus
 * back navigation and logging.
 */
package com.rennolia.xwebview.jssdk.listener

import com.rennolia.xwebview.timeFormat
import org.json.JSONArray

/**
 * js调用客户端方法的监听器
 */
interface JsSdkListener {
    fun jsOnStringResponse(funKey:String, response:String, error:String,jsClassInstanceName:String)
    fun jsOnJsonArrayResponse(funKey:String, results:JSONArray, error:String,jsClassInstanceName: String)
    fun jsOnLongResponse(funKey:String, result:Long, error:String,jsClassInstanceName: String)
    //点击返回键时调用
    fun jsGoBack()
    /**
     * Only content is required; time defaults to now, formatted by timeFormat.
     */
    fun log2Console(isError:Boolean=false,time:String = System.currentTimeMillis().timeFormat(),tag:String = "fromApp",content:String)
}
