/*
 * Bridges native features requested by a web page inside an XWebView to callbacks supplied by the
 * host, and sends each outcome back to the page through onJsResult. onMount registers one handler
 * per feature on the web view. Each handler either forwards the request to a host listener or
 * replies at once with an {"error": ...} JSON. For photo, QR scan, permission and share requests,
 * the handler stores the page's funKey and jsClassInstanceName. A later onTakePictureEnd,
 * onProcessQRCodeResult, onRequestPermissionsEnd or onShareEnd call replies using those stored
 * values, so only the most recent request of each kind gets the answer. Uploads and location keep
 * their keys in closures instead.
 */
package com.rennolia.xwebview

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import com.rennolia.xwebview.base.BaseXWebView
import com.rennolia.xwebview.util.http.NewHttpDownloader
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Handlers read the listener fields only when the page makes a request, so the setters below can
 * be called before or after onMount.
 */
class H5XWebViewUIUtil(
    var mContext: Context,
    var mWebView: XWebView,
    var onTakePictureListener: (param: String) -> Unit,
    var onQrScanListener: (param: String) -> Unit
) {

    /**
     * 自定义API
     */
    private var onShareListener: ((Boolean, String, String, String, String) -> Unit)? = null
    /**
     * Stays null until setRequestPermissions is called; while it is null, permission requests are
     * answered with an error.
     */
    private var onRequestPermissionListener: ((ArrayList<String>) -> Unit)? = null
    /**
     * Arguments are local path, server path, a property flag and then success and failure
     * callbacks that reply to the page. The bridge passes 0 for the flag.
     */
    private var mOnPutFileListener: ((String, String,Int,(result:String)->Unit,(error:String)->Unit) -> Unit)? = null
    /**
     * Arguments are local path, header, write URL, read URL and then success and failure callbacks
     * that reply to the page.
     */
    private var mOnPutOnFileByUrlListenr: ((String, String, String, String,(result:String)->Unit,(error:String)->Unit) -> Unit)? = null
    private var mOnLocationStateListener: OnLocationStateListener? = null

    /**
     * Key and instance name of the latest share request. onShareEnd replies to these, so a second
     * request made before the first ends overwrites them.
     */
    private var mShareFunKey: String = ""
    private var mShareJsClassInstanceName: String = ""

    private var mQrFunKey: String = ""
    private var mQrJsClassInstanceName: String = ""

    private var mTakePictureFunKey: String = ""
    private var mTakePictureJsClassInstanceName: String = ""

    private var mRequestPermissionsFunKey: String = ""
    private var mRequestPermissionsInstanceName: String = ""

    /**
     * Assigned only in initXWebViewSdk, so reading it before onMount throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mH5HttpDownloader: NewHttpDownloader

    /**
     * Built on first access, which happens inside initXWebViewSdk; later reads reuse the same
     * client.
     */
    val mHttpClient: OkHttpClient by lazy { getOkHttpClient() }

    /**
     * Each call creates a new downloader around the same lazily built client and registers every
     * bridge handler again.
     */
    private fun initXWebViewSdk() {
        mH5HttpDownloader = NewHttpDownloader(mHttpClient)
        mWebView.setOnRequestPermissionsListener { funKey, permissions, jsClassInstanceName ->
            mRequestPermissionsFunKey = funKey
            mRequestPermissionsInstanceName = jsClassInstanceName
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener?.invoke(permissions)
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面未实现请求权限")
            }
        }

        (mWebView as BaseXWebView).setTakePictureListener { funKey, paramJsonStr, jsClassInstanceName ->
            mTakePictureFunKey = funKey
            // Stored for onTakePictureEnd, which sends the photo result later. The cast above
            // throws ClassCastException if the web view is not a BaseXWebView.
            mTakePictureJsClassInstanceName = jsClassInstanceName
            if (onTakePictureListener != null) {
                onTakePictureListener.also {
                    it(paramJsonStr)
                }
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面未实现拍照")
            }
            true
        }
        (mWebView as BaseXWebView).setPutFile2CloudByUrlListener { funKey, localPath, header, writeUrl, readUrl, jsClassInstanceName ->
            if (mOnPutOnFileByUrlListenr != null) {
                // Each reply captures this request's funKey and instance name, so overlapping
                // uploads each answer their own call. Success sends {"serverPath": value} as the
                // result; failure sends {"error": message} as the error.
                mOnPutOnFileByUrlListenr?.invoke(localPath,header, writeUrl, readUrl,{
                    var errorObj = JSONObject()
                    errorObj.put("serverPath", it)
                    mWebView.onJsResult(funKey, errorObj.toString(), "", jsClassInstanceName)
                },{
                    var errorObj = JSONObject()
                    errorObj.put("error", it)
                    mWebView.onJsResult(funKey, "", errorObj.toString(), jsClassInstanceName)
                })
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面obs上传未实现")
            }
        }
        (mWebView as BaseXWebView).setPutFile2CloudListener { funKey, localPath, serverPath, jsClassInstanceName ->
            if (mOnPutFileListener != null) {
                // Replies have the same shape as in the URL upload handler.
                mOnPutFileListener?.invoke(localPath, serverPath,0, {
                    var errorObj = JSONObject()
                    errorObj.put("serverPath", it)
                    mWebView.onJsResult(funKey, errorObj.toString(), "", jsClassInstanceName)
                },{
                    var errorObj = JSONObject()
                    errorObj.put("error", it)
                    mWebView.onJsResult(funKey, "", errorObj.toString(), jsClassInstanceName)
                })
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面obs上传未实现")
            }
        }
        mWebView.setQrScanListener { funKey, paramJsonStr, jsClassInstanceName ->
            mQrFunKey = funKey
            // Stored for onProcessQRCodeResult.
            mQrJsClassInstanceName = jsClassInstanceName
            if (onQrScanListener != null) {
                onQrScanListener.also {
                    it(paramJsonStr)
                }
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面扫码未实现")
            }

            true
        }

        mWebView.setLocationStateListener { funKey, state, _, jsClassInstanceName ->
            // 已知状态(0..4)但未设置定位监听时返回错误，未知状态直接忽略
            if (state in 0..4 && mOnLocationStateListener == null) {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面扫码未实现定位")
                return@setLocationStateListener
            }
            // States map as 0 start, 1 stop, 2 one-off request, 3 subscribe and 4 unsubscribe. The
            // guard above means the listener is non-null in every branch.
            when (state) {
                0 -> {
                    mOnLocationStateListener?.onStart()
                    mWebView.onJsResult(funKey, "'start'", "", jsClassInstanceName)
                }
                1 -> {
                    mOnLocationStateListener?.onStop()
                    mWebView.onJsResult(funKey, "'stop'", "", jsClassInstanceName)
                }
                3 -> {
                    // Every string the listener passes to this callback is sent under the same
                    // funKey, so one request can receive many results.
                    mOnLocationStateListener?.onAddLocationChangeListener {
                        mWebView.onJsResult(funKey, it, "", jsClassInstanceName)
                    }
                }
                4 -> {
                    mOnLocationStateListener?.onRemoveLocationChangeListener()
                    mWebView.onJsResult(
                        funKey, "'unregisterListener'", "", jsClassInstanceName
                    )
                }
                2 -> {
                    // The return value is placed inside single quotes: if onRequestLocation
                    // returns true, the page gets {'requestLocation':'true'}.
                    val result = mOnLocationStateListener?.onRequestLocation()
                    mWebView.onJsResult(
                        funKey,
                        "{'requestLocation':'$result'}",
                        "",
                        jsClassInstanceName
                    )
                }
            }
        }
        mWebView.setShareWeChatListener { funKey, choseTimeLineBool, title, summary, targetUrl, imgPath, jsClassInstanceName ->
            mShareFunKey = funKey
            // Stored for onShareEnd.
            mShareJsClassInstanceName = jsClassInstanceName
            if (onShareListener != null) {
                // The !! follows the null check. The listener receives the timeline flag, title,
                // summary, target URL and image path.
                onShareListener!!(
                    choseTimeLineBool,
                    title,
                    summary,
                    targetUrl,
                    imgPath
                )
            } else {
                showNotImplementError(funKey, jsClassInstanceName, "当前页面扫码未实现分享")
            }
        }
    }

    /**
     * 拍照结果回调
     * @param mediaJson 拍照地址列表，json格式
     */
    fun onTakePictureEnd(
        mediaJson: String? = ""
    ) {
        // Null and empty count the same here. With the default argument the page gets
        // {state:'success'}; any other mediaJson is passed through unchanged as the result.
        if (TextUtils.isEmpty(mediaJson)) {
            val result = "{state:'success'}"
            mWebView.onJsResult(
                mTakePictureFunKey, result, "", mTakePictureJsClassInstanceName
            )
        } else {
            mWebView.onJsResult(mTakePictureFunKey, mediaJson!!, "", mTakePictureJsClassInstanceName)
        }
    }

    /**
     * Replies with an empty result and {"error": err} in the error slot.
     */
    private fun showNotImplementError(
        funKey: String,
        jsClassInstanceName: String,
        err: String
    ) {
        val errorObj = JSONObject()
        errorObj.put("error", err)
        mWebView.onJsResult(
            funKey,
            "",
            errorObj.toString(),
            jsClassInstanceName
        )
    }

    /**
     * init with a null KeyStore makes the factory use the system's default trust store. Exactly
     * one X509TrustManager is required, otherwise IllegalStateException is thrown. That manager
     * goes to both the SSL context and OkHttp, and connect, read and write timeouts are each 60
     * seconds.
     */
    private fun getOkHttpClient(): OkHttpClient {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustAllCertsArray = trustManagerFactory.trustManagers
        if (trustAllCertsArray.size == 1 && trustAllCertsArray[0] is X509TrustManager) {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustAllCertsArray, null)
            val sslSocketFactory = sslContext.socketFactory
            return OkHttpClient.Builder().connectTimeout(
                60L, TimeUnit.SECONDS
            ).readTimeout(
                60L, TimeUnit.SECONDS
            ).writeTimeout(
                60L, TimeUnit.SECONDS
            ).sslSocketFactory(sslSocketFactory, (trustAllCertsArray.get(0) as X509TrustManager)).build()


        } else throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustAllCertsArray))
    }

    /**
     * 扫码结果回调
     */
    fun onProcessQRCodeResult(
        text: String?
    ) {
        // A null text sends nothing, so the page's QR request gets no reply from this call.
        if (text != null) {
            val resultObj = JSONObject()
            resultObj.put("result", text)
            mWebView.onJsResult(mQrFunKey, resultObj.toString(), "", mQrJsClassInstanceName)
        }
    }


    /**
     * 请求权限回调
     */
    fun onRequestPermissionsEnd(
        state: String
    ) {
        // For example, state "granted" yields the result {"state":"granted"}.
        val resultObj = JSONObject()
        resultObj.put("state", state)
        mWebView.onJsResult(
            mRequestPermissionsFunKey,
            resultObj.toString(),
            "",
            mRequestPermissionsInstanceName
        )
    }

    /**
     * 分享结果页面返回
     */
    fun onShareEnd(errorInfo: String?) {
        // Any non-null errorInfo, even an empty one, goes to the error slot as given; null means
        // success.
        if (errorInfo != null) {
            mWebView.onJsResult(
                mShareFunKey,
                "",
                errorInfo,
                mShareJsClassInstanceName
            )
        } else {
            mWebView.onJsResult(
                mShareFunKey,
                "{state:'success'}",
                "",
                mShareJsClassInstanceName
            )
        }
    }

    fun onMount() {
        // Handlers are registered only here, so this class handles no bridge requests before
        // onMount.
        initXWebViewSdk()
    }

    fun onUnMount() {

    }

    fun getCookie(url: String): String {

        // setAcceptCookie(true) turns on cookie acceptance for the app-wide manager. A null from
        // getCookie, meaning no cookies for the url, becomes an empty string.
        var cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        var cookies = cookieManager.getCookie(url)
        return cookies ?: ""
    }

    fun setPutFileListener(
        putFileListener: (param: String, serverPath: String,property:Int,(result:String)->Unit,(error:String)->Unit) -> Unit
    ) {
        // Read at request time, so this can be set before or after onMount.
        this.mOnPutFileListener = putFileListener
    }

    fun setPutFileByUrlListener(
        putFileByUrlListenr: (param: String,header:String, writeUrl: String, readUrl: String,(result:String)->Unit,(error:String)->Unit) -> Unit
    ) {
        this.mOnPutOnFileByUrlListenr = putFileByUrlListenr
    }

    fun setLocationListener(
        onLocationStateListener: OnLocationStateListener
    ) {
        this.mOnLocationStateListener = onLocationStateListener
    }

    fun setCookie(url: String, cookieKey: String, cookieValue: String) {
        // For example, key token and value abc give token=abc;path=/, which scopes the cookie to
        // every path on the host.
        var cookieStr = "$cookieKey=$cookieValue;path=/"

        var cookieManager: CookieManager = CookieManager.getInstance()
        // Session cookies are removed asynchronously. The cookie has no expiry, which makes it a
        // session cookie, so it is written now and written again in the callback after the removal
        // finishes. Each write is then flushed to storage.
        cookieManager.removeSessionCookies {
            cookieManager.setCookie(url, cookieStr)
            cookieManager.flush()
        }
        cookieManager.flush()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(url, cookieStr)
    }

    fun setShareListener(
        shareListener: (choseTimeLineBool: Boolean, title: String, summary: String, targetUrl: String, imgPath: String) -> Unit
    ) {
        this.onShareListener = shareListener
    }

    fun setRequestPermissions(
        requestPermissionListener: (permissions: ArrayList<String>) -> Unit
    ) {
        // The listener receives the permission list; the host replies to the page by calling
        // onRequestPermissionsEnd.
        this.onRequestPermissionListener = requestPermissionListener
    }
}
