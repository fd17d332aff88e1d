/*
 * Hosts a web view that exposes two JavaScript bridges to the page: a set of newer SDK modules
 * registered through addXWebViewSdk, and a legacy JSDevice object. initSdk builds both bridges.
 * Callbacks from either bridge are forwarded to the matching base* methods, so camera, sharing,
 * upload, location and console requests reach the same handlers. The HTTP headers and log path are
 * pushed into both mJsHttpSdk and mJsDevice, so the two HTTP paths share one configuration. Every
 * setter that touches a lateinit SDK field works only after initSdk has run.
 */
package com.rennolia.xwebview

import android.content.Context
import android.util.AttributeSet
import com.rennolia.xwebview.base.BaseXWebView
import com.rennolia.xwebview.jssdk.JsAppSdk
import com.rennolia.xwebview.jssdk.JsCipherSdk
import com.rennolia.xwebview.jssdk.JsConsoleSdk
import com.rennolia.xwebview.jssdk.JsDbSdk
import com.rennolia.xwebview.jssdk.JsDownloadSdk
import com.rennolia.xwebview.jssdk.JsFileSdk
import com.rennolia.xwebview.jssdk.JsHttpSdk
import com.rennolia.xwebview.jssdk.JsKVSdk
import com.rennolia.xwebview.jssdk.JsLocationSdk
import com.rennolia.xwebview.jssdk.JsSdk
import com.rennolia.xwebview.jssdk.JsShareSdk
import com.rennolia.xwebview.jssdk.JsUploadSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.oldsdk.JSDevice
import com.rennolia.xwebview.oldsdk.JsListener
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException

/**
 * Implements JsSdkListener so that each new-style SDK, built with `this`, can send its results
 * back through the js* overrides below.
 */
class XWebView @Throws(IOException::class)
constructor(
    mContext: Context,
    attributeSet: AttributeSet
) : BaseXWebView(mContext, attributeSet), JsSdkListener {

    /**
     * Both lateinit fields are assigned only in initSdk. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mJsDevice: JSDevice
    private lateinit var mJsSdk : JsSdk

    /**
     * Reads mWorkPath, which is held by the base class. JsSdk receives this value when it is
     * built.
     */
    val workPath: String
        get() = mWorkPath

    /**
     * Updates the base field first and then forwards the path to mJsSdk. Of the SDKs, only mJsSdk
     * is told about the change here.
     */
    override fun setWorkPath(workPath: String) {
        mWorkPath = workPath
        mJsSdk.setWorkPath(workPath)
    }

    /**
     * Only records the flag. Nothing else in this class reads it.
     */
    fun showWebConsole(open: Boolean) {
        isShowWebConsole = open
    }

    /**
     * Replaces the whole header map rather than merging into it. The same map instance is then
     * handed to both the new and the legacy HTTP bridges.
     */
    private var mUnitedHttpHeads: HashMap<String, String> = HashMap()
    fun httpSetUnitedHeads(unitedHttpHeads: HashMap<String, String>) {
        mUnitedHttpHeads = unitedHttpHeads
        mJsHttpSdk.httpSetUnitedHeads(mUnitedHttpHeads)
        mJsDevice.httpSetUnitedHeads(mUnitedHttpHeads)
    }

    /**
     * The log path is not kept in this class. Once initSdk has built both HTTP objects, it is
     * passed straight on to them.
     */
    fun setHttpLogPath(logPath: String) {
        mJsDevice.setHttpLogPath(logPath)
        mJsHttpSdk.setHttpLogPath(logPath)
    }

    private lateinit var mJsHttpSdk: JsHttpSdk

    /**
     * Always 13, taken from the companion constant. It is passed into JsSdk when that SDK is
     * built.
     */
    val apiVersion: Int
        get() = mXWebViewApiVersion

    /**
     * Each module is built with `this` as its listener, wired to its base* callbacks, and then
     * registered. Modules are registered in the order written here.
     */
    private fun initNewJsSdk(){
        mJsSdk = JsSdk(workPath,apiVersion,this)
        // reload on the UI thread
        mJsSdk.setReloadPageListener { post { reload() } }
        addXWebViewSdk(mJsSdk)

        val mJsAppSdk = JsAppSdk(mContext,this)
        // isPic chooses the action: true takes a picture and false scans a QR code. jsClassName is
        // passed along so the result is addressed to the calling SDK instance.
        mJsAppSdk.setCameraListener { funKey, isPic, path, jsClassName ->
            if (isPic) baseTakePicture(funKey, path, jsClassName)
            else baseScanQr(funKey, path, jsClassName)
        }
        mJsAppSdk.setRequestPermissionListener { funKey, permissionArray, jsClassName ->
            baseOnRequestPermission(funKey, permissionArray, jsClassName)
        }
        addXWebViewSdk(mJsAppSdk)

        addXWebViewSdk(JsCipherSdk(this))

        val mJsConsoleSdk = JsConsoleSdk(this)
        // The first callback argument is ignored. Only the show/hide flag reaches
        // baseShowWebConsole.
        mJsConsoleSdk.setShowWebDebugConsoleListener { _, b -> baseShowWebConsole(b) }
        addXWebViewSdk(mJsConsoleSdk)

        val mJsDbSdk = JsDbSdk(this)
        addXWebViewSdk(mJsDbSdk)

        val mJsFileSdk = JsFileSdk(this)
        addXWebViewSdk(mJsFileSdk)

        // Stored in a field rather than a local, because httpSetUnitedHeads and setHttpLogPath
        // reach it after init. It is created before JsDownloadSdk but registered after it.
        mJsHttpSdk = JsHttpSdk(mContext,this)
        mJsHttpSdk.setHttpInterceptListener { requestUrl, requestMethod, startTime, endTime, duration, requestHeader, responseHeader, strRequest, strResponse, respCode, isSuccessful ->
            baseOnHttpIntercept(requestUrl, requestMethod, startTime, endTime, duration, requestHeader, responseHeader, strRequest, strResponse, respCode, isSuccessful)
        }
        val mJsDownloadSdk = JsDownloadSdk(mContext,this)
        addXWebViewSdk(mJsDownloadSdk)
        addXWebViewSdk(mJsHttpSdk)

        val mJsKVSdk = JsKVSdk(mContext,this)
        addXWebViewSdk(mJsKVSdk)

        val mJsLocationSdk = JsLocationSdk(this)
        // The lambda captures mJsLocationSdk and reads its jsClassInstanceName when the callback
        // fires, so each state update is addressed to that SDK instance.
        mJsLocationSdk.setLocationStateListener { funKey, state -> baseLocationState(funKey,state,mJsLocationSdk.jsClassInstanceName) }
        addXWebViewSdk(mJsLocationSdk)

        val mJsShareSdk = JsShareSdk(mContext,this)
        // isTimeLine and the other share fields pass through unchanged. The instance name is
        // appended so the share result returns to this SDK.
        mJsShareSdk.setShareWeChatListener { funKey, isTimeLine, title, summary, targetUrl, imgPath ->
            baseShareWeChat(funKey, isTimeLine, title, summary, targetUrl, imgPath,
                mJsShareSdk.jsClassInstanceName)
        }
        addXWebViewSdk(mJsShareSdk)

        val mJsUploadSdk = JsUploadSdk(this)
        mJsUploadSdk.setPutFile2CloudListener { funKey, localPath, serverPath ->
            basePutFile2Cloud(funKey, localPath, serverPath,
                mJsUploadSdk.jsClassInstanceName)
        }
        // The third argument is called fileSaveType here. It lands in the same slot that the
        // legacy path fills with header.
        mJsUploadSdk.setPutFile2CloudByUrlListener { funKey, localPath, fileSaveType, writeUrl, readUrl ->
            basePutFile2CloudByUrl(funKey, localPath, fileSaveType, writeUrl, readUrl,
                mJsUploadSdk.jsClassInstanceName)
        }
        addXWebViewSdk(mJsUploadSdk)
    }

    private fun initOldJsDeviceSdk() {
        // Each legacy callback maps onto the same base* method as the new path, but without a JS
        // class instance name.
        mJsDevice = JSDevice(this, mContext, object : JsListener {
            override fun goBack() {
                baseGoBack()
            }
            override fun jsHttpInterceptListener(
                requestUrl: String, requestMethod: String,
                startTime: Long, endTime: Long, duration: Long,
                requestHeaders: JSONObject, responseHeaders: JSONObject,
                strRequest: String, strResponse: String, respCode: Int, isSuccessful: Boolean) {
                baseOnHttpIntercept(requestUrl, requestMethod, startTime, endTime, duration,
                    requestHeaders, responseHeaders, strRequest, strResponse,
                    respCode, isSuccessful)
            }
            override fun jsOnJsonArrayResponse(funKey: String, results: JSONArray, error: String) {
                baseJsonArrayResponse(funKey, results, error)
            }
            override fun jsOnLongResponse(funKey: String, result: Long, error: String) {
                baseLongResponse(funKey, result, error)
            }
            override fun jsOnStringResponse(funKey: String, response: String, error: String) {
                baseStringResponse(funKey, response, error)
            }
            override fun jsScanQr(funKey: String, paramsJsonStr: String) {
                baseScanQr(funKey, paramsJsonStr)
            }
            override fun jsShareWeChat(funKey: String, isTimeLine: Boolean, title: String,
                                       summary: String, targetUrl: String, imgPath: String) {
                baseShareWeChat(funKey, isTimeLine, title, summary, targetUrl, imgPath)
            }
            override fun jsTakePicture(funKey: String, paramsJsonStr: String) {
                baseTakePicture(funKey, paramsJsonStr)
            }
            override fun locationState(funKey: String, state: Int) {
                baseLocationState(funKey, state)
            }
            override fun log2Console(isError: Boolean, time: String, tag: String, content: String) {
                baseLog2Console(isError, time, tag, content)
            }
            override fun putFile2Cloud(
                funKey: String, localPath: String, serverPath: String) {
                basePutFile2Cloud(funKey, localPath, serverPath)
            }
            override fun putFile2CloudByUrl(funKey: String, localPath: String,
                                            header: String, writeUrl: String, readUrl: String) {
                basePutFile2CloudByUrl(funKey, localPath, header, writeUrl, readUrl)
            }
            // funKey is ignored. Only isShow affects the console.
            override fun showWebDebugConsole(funKey: String, isShow: Boolean) {
                baseShowWebConsole(isShow)
            }
        })
        // Exposes mJsDevice to page scripts under the name "jsDevice". On API 17 and above, only
        // methods annotated with @JavascriptInterface can be called from the page.
        addJavascriptInterface(mJsDevice, "jsDevice")
    }

    /**
     * Builds the new SDKs first, then the legacy one. Once this returns, both mJsHttpSdk and
     * mJsDevice exist, so the header and log-path setters can reach both.
     */
    override fun initSdk() {
        initNewJsSdk()
        initOldJsDeviceSdk()
    }

    override fun jsGoBack() { baseGoBack() }

    /**
     * Each JsSdkListener override forwards its arguments to the base method along with the
     * caller's instance name.
     */
    override fun jsOnJsonArrayResponse(
        funKey: String,
        results: JSONArray,
        error: String,
        jsClassInstanceName: String
    ) { baseJsonArrayResponse(funKey, results, error, jsClassInstanceName) }

    override fun jsOnLongResponse(
        funKey: String,
        result: Long,
        error: String,
        jsClassInstanceName: String
    ) { baseLongResponse(funKey, result, error, jsClassInstanceName) }

    override fun jsOnStringResponse(
        funKey: String,
        response: String,
        error: String,
        jsClassInstanceName: String
    ) { baseStringResponse(funKey, response, error, jsClassInstanceName) }

    /**
     * The new and legacy bridges both route console output to baseLog2Console with identical
     * arguments.
     */
    override fun log2Console(
        isError: Boolean,
        time: String,
        tag: String,
        content: String
    ) { baseLog2Console(isError, time, tag, content) }

    companion object {
        /**
         * apiVersion returns this value.
         */
        private const val mXWebViewApiVersion = 13
    }

}
