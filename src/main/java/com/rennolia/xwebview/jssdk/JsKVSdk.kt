package com.rennolia.xwebview.jssdk

import android.content.Context
import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.clearAll
import com.rennolia.xwebview.deleteStringByKey
import com.rennolia.xwebview.getAllString
import com.rennolia.xwebview.getString
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.putString
import org.json.JSONObject

/**
 * 键值对 Sdk：保存在 SharedPreferences "h5App" 中
 */
class JsKVSdk(var mContext: Context, mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {

    @JavascriptInterface
    fun putKeyValue(funKey: String, key: String, value: String) {
        log2Console(msg = "call putKeyValue,funKey:$funKey,key:$key")
        mContext.putString(SP_NAME, key, value)
    }

    @JavascriptInterface
    fun getValueByKey(funKey: String, key: String, default: String): String {
        log2Console(msg = "call getValueByKey,funKey:$funKey,key:$key")
        return mContext.getString(SP_NAME, key, default)
    }

    @JavascriptInterface
    fun deleteByKey(funKey: String, key: String) {
        log2Console(msg = "call deleteByKey,funKey:$funKey,key:$key")
        mContext.deleteStringByKey(SP_NAME, key)
    }

    @JavascriptInterface
    fun getAllKeyValue(funKey: String): String {
        log2Console(msg = "call getAllKeyValue,funKey:$funKey")
        return JSONObject(mContext.getAllString(SP_NAME) as Map<*, *>).toString()
    }

    @JavascriptInterface
    fun clearAllKeyValue(funKey: String): Boolean {
        log2Console(msg = "call clearAllKeyValue,funKey:$funKey")
        return mContext.clearAll(SP_NAME)
    }

    companion object {
        private const val SP_NAME = "h5App"
    }
}
