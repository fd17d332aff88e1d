package com.rennolia.xwebview.jssdk

import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener

/**
 * 容器基础 Sdk：工作目录、容器 api 版本、返回、重新加载页面
 */
class JsSdk(private var mWorkPath: String, private val mApiVersion: Int, mJsListener: JsSdkListener) :
    JsBaseSdk(mJsListener) {
    private var mReloadPageListener: (() -> Unit)? = null

    fun setWorkPath(workPath: String) {
        mWorkPath = workPath
    }

    fun setReloadPageListener(reloadPageListener: () -> Unit) {
        mReloadPageListener = reloadPageListener
    }

    @JavascriptInterface
    fun getWorkPath(funKey: String): String {
        log2Console(msg = "call getWorkPath,funKey:$funKey")
        return mWorkPath
    }

    @JavascriptInterface
    fun getXApiVersion(funKey: String): Int {
        log2Console(msg = "call getXApiVersion,funKey:$funKey,xWebViewVersion:$mApiVersion")
        return mApiVersion
    }

    @JavascriptInterface
    fun goBack(funKey: String) {
        log2Console(msg = "call goBack,funKey:$funKey")
        mJsListener.jsGoBack()
    }

    @JavascriptInterface
    fun reloadPage(funKey: String) {
        log2Console(msg = "call reloadPage,funKey:$funKey")
        mReloadPageListener?.invoke()
    }
}
