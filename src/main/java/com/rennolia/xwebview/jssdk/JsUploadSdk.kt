/*
 * Exposes two upload requests to page JavaScript. Each request logs its arguments through
 * log2Console, then passes them unchanged to the Kotlin callback the host registered with the
 * matching setter. The two callbacks are independent, and a call that arrives before its setter
 * has run is only logged.
 */
package com.rennolia.xwebview.jssdk

import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener

class JsUploadSdk(mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    /**
     * Null until set; setting it again replaces the handler, so only one handler sees each call.
     */
    private var mPutFile2CloudByUrlListener: ((funKey: String, localPath: String, header: String,  writeUrl: String, readUrl: String) -> Unit)? = null
    private var mPutFile2CloudListener: ((funKey: String, localPath: String, serverPath: String) -> Unit)? = null

    /**
     * 将本地文件转存到后台
     * @param funKey js本地方法映射
     * @param localPath 本地路径
     * @param serverPath 服务器路径
     */
    @JavascriptInterface
    fun putFile2Cloud(funKey:String,localPath:String,serverPath:String) {
        // Logging comes before the null check, so calls are recorded even when no handler is set.
        log2Console(
            content = "call putFile2Cloud,funKey:$funKey," +
                "pamams:localPath:$localPath," +
                "serverPath:$serverPath"
        )
        mPutFile2CloudListener?.invoke(funKey,localPath,serverPath)
    }

    /**
     * 通过http将本地文件转存到后台
     * @param funKey js本地方法映射
     * @param localPath 本地路径
     * @param header   http的消息头
     * @param writeUrl URL写路径
     * @param readUrl URL读路径
     */
    @JavascriptInterface
    fun putFile2CloudByUrl(funKey:String,localPath:String,header:String,writeUrl:String,readUrl:String) {
        log2Console(
            content = "call putFile2CloudByUrl,funKey:$funKey," +
                "pamams:localPath:$localPath,header:$header," +
                "writeUrl:$writeUrl,readUrl:$readUrl"
        )
        // With no registered handler this does nothing, and the page gets no reply.
        mPutFile2CloudByUrlListener?.invoke(funKey,localPath,header,writeUrl,readUrl)
    }

    fun setPutFile2CloudByUrlListener(putFile2CloudByUrlListener: (funKey: String, localPath: String, header: String,  writeUrl: String, readUrl: String) -> Unit) {
        mPutFile2CloudByUrlListener = putFile2CloudByUrlListener
    }

    fun setPutFile2CloudListener(putFile2CloudListener: (funKey: String, localPath: String, serverPath: String) -> Unit) {
        mPutFile2CloudListener = putFile2CloudListener
    }
}
