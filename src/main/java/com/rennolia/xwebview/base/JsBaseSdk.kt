/*
 * Base for JS bridge SDKs: each construction first runs a native environment check, both names
 * come from native code on every read, and package name and auth key are plain strings. Logs go to
 * the listener.
 */
package com.rennolia.xwebview.base

import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.timeFormat

abstract class JsBaseSdk(val mJsListener: JsSdkListener) {
    private var mSdkNameSpace = 0
    private var mPkgName = ""
    private var mAuthKey: String = ""

    init {
        // Runs during construction, so the native library must already be loaded or creating any
        // subclass throws UnsatisfiedLinkError.
        checkEnv()
    }

    /**
     * JS桥JNI环境校验
     */
    external fun checkEnv()

    /**
     * 获取JS-Sdk名称
     */
    private external fun getNativeJsSdkName(): String

    private val jsSdkName: String
        get() = getNativeJsSdkName()

    /**
     * 获取JSB-class类实例名称
     */
    private external fun getNativeJsClassInstanceName(): String
    val jsClassInstanceName: String
        get() = getNativeJsClassInstanceName()

    fun getPkgName(): String {
        return mPkgName
    }

    fun setPkgName(pkgName: String){
        this.mPkgName = pkgName
    }

    var authKey: String
        set(authKey) {
            mAuthKey = authKey
        }
        get() = mAuthKey

    // JS->App交互日志，转发给监听器
    fun log2Console(isError: Boolean = false, time: String = System.currentTimeMillis().timeFormat(), tag: String = "fromApp", content: String) {
        mJsListener?.log2Console(isError = isError, time = time, tag = tag, content = content)
    }

    /**
     * Logs a non-error message with the current formatted time and tag "fromApp".
     */
    fun log2Console(msg: String) = log2Console(content = msg)
}
