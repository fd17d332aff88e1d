/*
 * Callbacks a page's JS bridge invokes: version query, going back, cache clearing.
 */
package com.garralin.cloudquery_leader.infosite

/**
 * 提供给js调用的接口，类似于WebView的addJavascriptInterface
 */
interface JsListener {
    fun getXApiVersion(): Int

    //返回上一个界面
    fun onBack()

    //返回上一个界面并且带返回path参数
    fun onBack(path: String?)

    //清除缓存并且重新加载
    fun onClearCache()
}
