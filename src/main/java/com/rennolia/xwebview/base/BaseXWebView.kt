/*
 * Wraps a WebView that loads two asset scripts into every page it starts, decodes local scripts
 * that have an "_xwebview" twin file, and sends device features requested by the page to callbacks
 * set by the host app. The constructor sets the settings, installs its own page and console
 * clients, reads the assets and the native auth key, and then hands over to the subclass through
 * initSdk. Subclasses call the protected base* methods when the page asks for a native feature;
 * each one only calls the matching listener if one is set. Results go back through callJsResponse,
 * which builds a callBackResult call on the named page object and runs it on the UI thread. Logs
 * are written under mWorkPath through h5log2File.
 */
package com.rennolia.xwebview.base

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.rennolia.xwebview.algorithm.Gm4
import com.rennolia.xwebview.core.util.http.DownloadEntity
import com.rennolia.xwebview.core.util.http.HttpDownloader
import com.rennolia.xwebview.getString
import com.rennolia.xwebview.h5log2File
import com.rennolia.xwebview.putString
import com.rennolia.xwebview.timeForKey
import com.rennolia.xwebview.timeFormat

import java.io.File

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

/**
 * xWebView 基类：注入 js 控制台与 js sdk，记录 h5 日志
 * xWebView开放API包含 设定 工作目录 path ，供xWebView记录 log
 * xWebView开放API getJsValueByKey 和 putJsKeyValue 方法 ，读取和存入系统保存的键值对
 * 其余API由 各子类实现
 */
abstract class BaseXWebView : WebView {
    /**
     * Set to true only by showNativeAppLog and never reset; baseLog2Console needs this and debug
     * mode both on.
     */
    private var canPrintNativeAppLog = false
    /**
     * Read at each page finish by onPageEnd, so a change takes effect when the next page finishes
     * loading.
     */
    protected var isShowWebConsole: Boolean = false
    private var mBackListener: (() -> Unit)? = null
    /**
     * Each listener below is null until the host sets it, and the matching base* method does
     * nothing while it is null.
     */
    private var mLocateStateListener: ((funKey: String, state: Int, type: String, jsClassInstanceName: String) -> Unit)? =
        null
    private var mOnRequestPermissionsListener: ((funKey: String, requestPermissions: ArrayList<String>, jsClassInstanceName: String) -> Unit)? =
        null
    private var mPutFile2CloudByUrlListener: ((funKey: String, localPath: String, header: String, writeUrl: String, readUrl: String, jsClassInstanceName: String) -> Unit)? =
        null
    private var mPutFile2CloudListener: ((funKey: String, localPath: String, serverPath: String, jsClassInstanceName: String) -> Unit)? =
        null
    private var mQrScanListener: ((funKey: String, paramsJsonStr: String, jsClassInstanceName: String) -> Boolean)? =
        null
    private var mShareWeChatListener: ((funKey: String, isTimeLine: Boolean, title: String, summary: String, targetUrl: String, imgPath: String, jsClassInstanceName: String) -> Unit)? =
        null
    private var mTakePictureListener: ((funKey: String, paramsJsonStr: String, jsClassInstanceName: String) -> Boolean)? =
        null
    /**
     * Starts as true, so console lines, callback scripts and app network records are logged until
     * setDebugMode(false) is called.
     */
    protected var mIsDebugMode: Boolean = true
    /**
     * Each view builds its own OkHttpClient for downloads.
     */
    private val mHttpDownloader: HttpDownloader = HttpDownloader(OkHttpClient())
    protected var mContext: Context
    /**
     * Base directory passed to every h5log2File call; it starts at the external storage root until
     * setWorkPath changes it.
     */
    protected var mWorkPath: String
    /**
     * Assigned once in the constructor and evaluated again at every page start.
     */
    private lateinit var jsConsoleStr: String
    private lateinit var jsSdkStr: String
    /**
     * Value returned by the native auth call; it is checked at each page start and given to every
     * SDK added through addXWebViewSdk.
     */
    private lateinit var authSdkStr: String

     constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        try {
            System.loadLibrary("yhmXWebView")
        } catch (e: Exception) {
            // 加载失败时继续初始化
        }

        // The order of the steps below matters: the clients must be installed before any load, and
        // initSdk runs last, after the scripts and the auth key are ready.
        this.mContext = mContext
        mWorkPath = Environment.getExternalStorageDirectory().absolutePath
        initWebViewSettings()
        initStateChangeListener()
        jsConsoleStr = mContext.assets.open("yConsole.min.js").use { it.readBytes() }.toString(Charsets.UTF_8)
        jsSdkStr = mContext.assets.open("ySdk.min.js").use { it.readBytes() }.toString(Charsets.UTF_8)
        // auth is an external method, so it depends on the library loaded above.
        authSdkStr = auth(mContext)
        // initSdk runs inside this base constructor, before the subclass's own property
        // initializers, so a subclass's initSdk must not rely on fields it initializes at
        // declaration.
        initSdk()
    }

    companion object {
        private const val TAG = "BaseXWebView"
    }

    external fun auth(context: Context): String

    external fun verification(context: Context, authKey: String): Boolean

    private fun console2Log(
        isError: Boolean = false,
        time: String = System.currentTimeMillis().timeFormat(),
        tag: String = "fromApp",
        content: String
    ) {
        // The backslashes are escaped first, so the backslashes added for newlines are not
        // doubled. Double quotes become single quotes so the text cannot close the JS string. For
        // example, content say "hi" with tag fromApp gives T_fromApp:say 'hi'.
        val logStr = "${time}_$tag:${content.replace("\\", "\\\\").replace("\"", "'").replace("\n", "\\n").replace("\r", "\\r")}"
        var jsStr: String = "javascript:console.log(\"$logStr\")"
        if (isError) {
            jsStr = "javascript:console.error(\"$logStr\")"
        }
        // The line is written to the file whether or not debug mode is on; the debug checks are
        // made by the callers.
        h5log2File(
            "xWebView_fromApp",
            jsStr,
            mWorkPath
        )
        // evaluateJavascript must run on the UI thread, so the call is posted and this method can
        // be called from any thread.
        post {
            evaluateJavascript(jsStr) { value ->
            }
        }
    }

    private fun initStateChangeListener() {
        // Assigning the client here goes through the setWebViewClient override below; it passes
        // because the caller is this class.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@BaseXWebView.onPageEnd()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@BaseXWebView.onPageStart()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                request?.let {
                    val urlStr = request.url.toString()
                    val headers = request.requestHeaders
                    headers["test"] = Build.BRAND
                    if (urlStr.startsWith("file:///") and urlStr.endsWith(".js")) {
                        val replace = urlStr.replace(".js", "_xwebview").replace("file:///", "");
                        if (File(replace).exists()) {
                            return onInterruptRequest(replace)
                        }
                    }
                }
                // A null request and any URL that does not match fall through to the normal load.
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                url?.let {
                    if (it.startsWith("file:///") and it.endsWith(".js")) {
                        val replace = it.replace(".js", "_xwebview").replace("file:///", "");
                        if (File(replace).exists()) {
                            return onInterruptRequest(replace)
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url)
            }

            @TargetApi(24)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The framework's default implementation of this overload passes the URL string to
                // the overload below, so both entry points apply the same scheme routing.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view == null || url == null) return false
                val scheme = Uri.parse(url).scheme?.lowercase()
                // A URL with no scheme gives a null scheme, which is not in the list, so it also
                // goes to the intent branch. For example, tel:123 opens an external handler.
                if (scheme !in listOf("http", "https", "file", "content", "about", "data", "blob", "javascript")) {
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
                        // Activity. If no app handles the URL, the error is ignored.
                        mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    } catch (e: ActivityNotFoundException) {
                    }
                    // Returning true stops the WebView from trying to load a scheme it cannot
                    // handle.
                    return true
                }
                val map: HashMap<String, String> = HashMap()
                map["phonemodel"] = Build.BRAND + "#" + Build.MODEL
                // Web URLs are loaded again by hand so every navigation carries a phonemodel
                // header in the form BRAND#MODEL. The method then returns true because the load
                // has already started.
                view!!.loadUrl(url!!, map)

                return true
            }
        }


        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // The message is force-unwrapped, so a null message throws here when debug mode is
                // on.
                if (mIsDebugMode) {
                    h5log2File(
                        "xWebView_console",
                        "line:${consoleMessage!!.lineNumber()}:content:${consoleMessage.message()}",
                        mWorkPath
                    )
                }
                return super.onConsoleMessage(consoleMessage)
            }
        }

    }


    private fun initWebViewSettings() {
        settings.apply {
            javaScriptEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            //setUseWideViewPort方法设置webview推荐使用的窗口，使html界面自适应屏幕
            //缩放操作
            setSupportZoom(true) //支持缩放
            //设置DOM storage API 是否可用
            domStorageEnabled = true;
            blockNetworkImage = false; //解决图片不显示
            cacheMode = WebSettings.LOAD_NO_CACHE//关闭webview中缓存
            allowUniversalAccessFromFileURLs = true //允许file URL中的js访问任意来源
            allowFileAccess = true // 设置可以访问文件
            allowFileAccessFromFileURLs = true //设置可以访问文件URL
            // The marker is added to the platform's default agent, not put in its place.
            userAgentString = "$userAgentString gtdcy_app_android"
            //允许https页面加载http资源
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
            javaScriptCanOpenWindowsAutomatically = true
        }
    }

    private fun jsDownloadFileFromH5(
        funKey: String,
        url: String,
        path: String,
        fileName: String
    ) {
        // mkdirs creates any missing parent folders before the downloader writes fileName into the
        // folder.
        val file = File(path)
        if (!file.exists()) file.mkdirs()
        val absolutePath = file.absolutePath
        val downloadObservable = mHttpDownloader.rxDownloadFileOkHttp(
            url,
            absolutePath,
            fileName
        )
        // Each emitted DownloadEntity is sent to the page under "state". An error sends only the
        // exception's message. Both go through callJsResponseOld, so they always reach the device
        // object.
        downloadObservable.subscribe(
            { state: DownloadEntity ->
                val responseStr = JSONObject().run {
                    put("state", state)
                    this.toString()
                }
                callJsResponseOld(funKey, responseStr, "")
            },
            { e: Throwable -> callJsResponseOld(funKey, "", e.localizedMessage) }
        )
    }

    private fun onInterruptRequest(filePath: String): WebResourceResponse? {
        // The whole file is turned into a string by Gm4.decoderStrBySm4, and that string is
        // wrapped as the response body by toWebResourceResponse.
        val decoderStrBySm4 = Gm4.decoderStrBySm4(filePath)
        return decoderStrBySm4.toWebResourceResponse()
    }

    private fun onPageEnd() {
        // This runs on every page finish, so the console is created or removed again after each
        // navigation.
        baseShowWebConsole(isShowWebConsole)
    }

    private fun onPageStart() {
        // The result of verification is ignored, and any exception it throws is swallowed, so the
        // script injection below always runs.
        try {
            //校验鉴权 key
            verification(mContext, authSdkStr)
        } catch (e: Exception) {
        }
        // The console script is evaluated before the SDK script, and both are run again on every
        // page start.
        evaluateJavascript(jsConsoleStr) { value ->
        }
        evaluateJavascript(jsSdkStr) { value ->
        }
    }

    /**
     * 添加 XWebView 支持自带的WebViewClient
     */
    fun addWebViewClient(client: XWebViewClient) {
        // This bridges the custom client to the same private start, finish and decode hooks, so
        // pages loaded through it still get injection and decoding. The client installed in the
        // constructor is replaced, along with its scheme routing.
        client.setPageStateListener(object : PageStateListener {
            override fun onInterceptRequest(filePath: String): WebResourceResponse? {
                return this@BaseXWebView.onInterruptRequest(filePath)
            }

            override fun onPageLoadEnd() {
                this@BaseXWebView.onPageEnd()
            }

            override fun onPageLoadStart() {
                this@BaseXWebView.onPageStart()
            }
        })
        setWebViewClient(client)
    }

    /**
     * 添加 JS Sdk，并设置其鉴权 key
     */
    fun addXWebViewSdk(jsBaseSdk: JsBaseSdk) {
        //设置Sdk鉴权 key
        jsBaseSdk.authKey = authSdkStr
        // authKey is set before native registration. The application context is passed in, not the
        // view's context.
        addXWebViewNativeSdk(mContext.applicationContext, jsBaseSdk)
    }

    external fun addXWebViewNativeSdk(context: Context, jsBaseSdk: JsBaseSdk): Boolean

    interface PageStateListener {
        fun onPageLoadStart()
        fun onPageLoadEnd()
        fun onInterceptRequest(filePath: String): WebResourceResponse?
    }

    /**
     * A base class for callers' own clients. While no listener is set, matched local scripts make
     * interception return null and the normal load is used.
     */
    open class XWebViewClient : WebViewClient() {

        var mPageStateListener: PageStateListener? = null

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mPageStateListener?.onPageLoadEnd()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mPageStateListener?.onPageLoadStart()
        }

        fun setPageStateListener(pageStateListener: PageStateListener) {
            this.mPageStateListener = pageStateListener
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val urlStr = request?.url.toString()
            if (urlStr.startsWith("file:///") and urlStr.endsWith(".js")) {
                val replace = urlStr.replace(".js", "_xwebview").replace("file:///", "");
                if (File(replace).exists()) {
                    return mPageStateListener?.onInterceptRequest(replace)
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            url?.let {
                if (it.startsWith("file:///") and it.endsWith(".js")) {
                    val replace = it.replace(".js", "_xwebview").replace("file:///", "");
                    if (File(replace).exists()) {
                        return mPageStateListener?.onInterceptRequest(replace)
                    }
                }
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    override fun setWebViewClient(client: WebViewClient) {
        System.currentTimeMillis()
        // 只允许本库内部调用，外部请使用 addWebViewClient
        val callClassName = Exception().stackTrace[1].className
        if (!callClassName.contains("com.rennolia.xwebview")) {
            throw Exception("setWebViewClient method only call in xWebview ,please use add addWebViewClient")
        }
        super.setWebViewClient(client)
    }

    /**
     * Called at the end of the base constructor; see the note there about initialization order.
     */
    protected abstract fun initSdk()

    /**
     * 设定 WorkPath 工作目录路径 ，本库 log 记录保存在此路径中
     *
     */
    open fun setWorkPath(workPath: String) {
        mWorkPath = workPath
    }

    fun setBackListener(mBackListener: () -> Unit) {
        this.mBackListener = mBackListener
    }

    fun setLocationStateListener(mLocateStateListener: (funKey: String, state: Int, type: String, jsClassInstanceName: String) -> Unit) {
        this.mLocateStateListener = mLocateStateListener
    }

    fun setOnRequestPermissionsListener(
        onRequestPermissionsListener: (funKey: String,
                                       requestPermissions: ArrayList<String>,
                                       jsClassInstanceName: String) -> Unit
    ) {
        this.mOnRequestPermissionsListener = onRequestPermissionsListener
    }

    fun setPutFile2CloudByUrlListener(
        mPutFile2CloudByUrlListener: (funKey: String,
                                      localPath: String,
                                      header: String,
                                      writeUrl: String,
                                      readUrl: String,
                                      jsClassInstanceName: String) -> Unit
    ) {
        this.mPutFile2CloudByUrlListener = mPutFile2CloudByUrlListener
    }

    fun setPutFile2CloudListener(mPutFile2CloudListener: (funKey: String,
                                                          localPath: String,
                                                          serverPath: String,
                                                          jsClassInstanceName: String) -> Unit) {
        this.mPutFile2CloudListener = mPutFile2CloudListener
    }

    /**
     * start scan qr code with params
     * @param funKey js call api to callback func with result params
     * @param paramsJsonStr start scan qr code with params
     * @param jsClassInstanceName js sdk instance class name
     * return true if api is supported,false if api is not supported
     */
    fun setQrScanListener(mQrScanListener: (funKey: String,
                                            paramsJsonStr: String,
                                            jsClassInstanceName: String) -> Boolean) {
        this.mQrScanListener = mQrScanListener
    }

    fun setShareWeChatListener(
        mShareWeChatListener: (funKey: String,
                               isTimeLine: Boolean,
                               title: String,
                               summary: String,
                               targetUrl: String,
                               imgPath: String,
                               jsClassInstanceName: String) -> Unit
    ) {
        this.mShareWeChatListener = mShareWeChatListener
    }

    /**
     * take a picture with params
     * @param funKey js call api to callback func with result params
     * @param paramsJsonStr take a picture with params
     * @param jsClassInstanceName js sdk instance class name
     * return true if api is supported,false if api is not supported
     */
    fun setTakePictureListener(mTakePictureListener: (funKey: String,
                                                      paramsJsonStr: String,
                                                      jsClassInstanceName: String) -> Boolean) {
        this.mTakePictureListener = mTakePictureListener
    }


    /**
     * 设置是否开启调试模式
     */
    fun setDebugMode(mMode: Boolean = true) {
        mIsDebugMode = mMode
        // setWebContentsDebuggingEnabled is static, so it turns remote debugging on or off for
        // every WebView in the process, not just this one.
        WebView.setWebContentsDebuggingEnabled(mMode) //开启webview调试
    }

    /**
     * 允许将原生 App 日志输出到 web 控制台
     */
    fun showNativeAppLog() {
        canPrintNativeAppLog = true
    }

    /**
     * 调用H5的回调 并解析
     *
     * @param jsSdkInstanceName js sdk 在 window 域内的实例名称
     * @param funKey            app需要回调的 key ，用于多功能单个方法调用及高频调用方法的回调区分
     */
    protected fun callJsResponse(
        jsSdkInstanceName: String = "device",
        funKey: String,
        successJSONStr: String, errorJSONStr: String
    ) {
        var err = errorJSONStr
        // The error is placed inside a double-quoted JS string, so its double quotes become single
        // quotes. For example, bad "x" becomes bad 'x'.
        if (!TextUtils.isEmpty(errorJSONStr)) {
            err = errorJSONStr.replace("\"", "'")
        }
        val finalErr = err
        // The script is posted to the UI thread with a 1 ms delay, so this method can be called
        // from a background thread. The strings are captured before the post.
        postDelayed({
            // The success value is inserted as a raw JS expression, so it must be valid JSON, and
            // an empty value becomes ''. For example, key k1 with {"a":1} and no error gives
            // device.callBackResult("k1",{"a":1},"").
            val jsStr = "javascript:$jsSdkInstanceName.callBackResult(\"$funKey\"," +
                    "${if (TextUtils.isEmpty(successJSONStr)) "''" else successJSONStr}," +
                    "\"$finalErr\")"
            if (mIsDebugMode) {
                h5log2File(
                    "xWebView_callJsResponse",
                    jsStr,
                    mWorkPath
                )
            }
            evaluateJavascript(jsStr) { value ->
            }
        }, 1)
    }

    /**
     * 调用H5的回调 并解析
     *
     */
    protected fun callJsResponseOld(
        funKey: String, successJSONStr: String, errorJSONStr: String
    ) {
        var err = errorJSONStr
        if (!TextUtils.isEmpty(errorJSONStr)) {
            err = errorJSONStr.replace("\"", "'")
        }
        val finalErr = err
        postDelayed({
            // This is the same as callJsResponse, except the target object is always device.
            val jsStr = "javascript:device.callBackResult(\"" + funKey + "\","+
                    "${if (TextUtils.isEmpty(successJSONStr)) "''" else successJSONStr}," +
                    "\"" + finalErr + "\")"
            if (mIsDebugMode) {
                h5log2File(
                    "xWebView_callJsResponse",
                    jsStr,
                    mWorkPath
                )
            }
            evaluateJavascript(jsStr) { value ->
            }
        }, 1)
    }

    /**
     * 提供给js读取系统保存的 键对应值
     */
    fun getJsValueByKey(key: String, defValue: String): String {
        // Reads from the same "h5App" store that putJsKeyValue writes to, and returns defValue
        // when the key is missing.
        return mContext.getString("h5App", key, defValue)
    }

    /**
     * 提供给js存入系统保存的 键值对
     */
    fun putJsKeyValue(key: String, value: String) {
        mContext.putString("h5App", key, value)
    }

    protected fun baseGoBack() {
        mBackListener?.invoke()
    }

    /**
     * 通知定位状态
     *
     * @param funKey             系统需要回调js的 id
     * @param state              定位类型，「打开定位」,或者「关闭定位」「请求定位」「添加定位监听」「移除定位监听」
     * @param jsClassInstanceName js sdk 在 window 域内的实例名称
     */
    protected fun baseLocationState(
        funKey: String,
        state: Int,
        jsClassInstanceName: String = "device"
    ) {
        (when (state) {
            0 -> "打开定位"
            1 -> "关闭定位"
            2 -> "请求定位"
            3 -> "添加定位监听"
            4 -> "移除定位监听"
            else -> {
                null
            }
        }?.let {
            mLocateStateListener?.invoke(funKey, state, it, jsClassInstanceName)
        })
    }

    protected fun baseOnHttpIntercept(
        requestUrl: String,
        requestMethod: String,
        startTime: Long,
        endTime: Long,
        duration: Long,
        requestHeaders: JSONObject,
        responseHeaders: JSONObject,
        strRequest: String,
        strResponse: String,
        respCode: Int,
        isSuccessful: Boolean
    ) {
        // Records are built only in debug mode; otherwise the call does nothing.
        if (mIsDebugMode) {
            val info = JSONObject()
            // The id is the current millisecond count with "_app" added. responseSize is always
            // reported as 0.
            info.put("id", "${System.currentTimeMillis()}_app")
            info.put("url", requestUrl)
            info.put("name", requestUrl)
            info.put("method", requestMethod)
            info.put("status", respCode)
            info.put("statusText", if (isSuccessful) "成功" else "失败")
            info.put("header", responseHeaders)
            info.put("requestType", "app")
            info.put("requestHeader", requestHeaders)
            info.put("response", strResponse)
            info.put("responseSize", 0)
            info.put("responseSizeText", "0")
            info.put("startTime", startTime)
            info.put("startTimeText", startTime.timeForKey(true))
            info.put("endTime", endTime)
            info.put("endTimeText", endTime.timeForKey(true))
            info.put("costTime", duration)
            // org.json's put with a null value removes the key, so a GET record holds only getData
            // and any other method holds only postData.
            if (requestMethod == "GET") {
                info.put("getData", strRequest)
                info.put("postData", null as String?)
            } else {
                info.put("getData", null as String?)
                info.put("postData", strRequest)
            }
            // The JSONObject is placed in the script as an object literal. The window.yConsole
            // check keeps pages without the console from throwing.
            val jsStr = "if(window.yConsole){yConsole.appnet.add($info)}"
            post {
                evaluateJavascript(jsStr) { value ->
                }
            }
        }
    }

    protected fun baseOnRequestPermission(
        funKey: String,
        requestPermissions: ArrayList<String>,
        jsClassInstanceName: String
    ) {
        mOnRequestPermissionsListener?.invoke(funKey, requestPermissions, jsClassInstanceName)
    }

    /**
     * 上传文件到云端
     *
     * @param funKey             app需要回调的 key
     * @param localPath          本地路径
     * @param serverPath         云端路径
     * @param jsClassInstanceName js sdk 在 window 域内的实例名称
     */
    protected fun basePutFile2Cloud(
        funKey: String,
        localPath: String,
        serverPath: String,
        jsClassInstanceName: String = "device"
    ) {
        mPutFile2CloudListener?.invoke(funKey, localPath, serverPath, jsClassInstanceName)
    }

    protected fun basePutFile2CloudByUrl(
        funKey: String,
        localPath: String,
        header: String,
        writeUrl: String,
        readUrl: String,
        jsClassInstanceName: String = "device"
    ) {
        mPutFile2CloudByUrlListener?.invoke(funKey, localPath, header, writeUrl, readUrl, jsClassInstanceName)
    }

    /**
     * 启动二维码扫描页面 带参数的
     *
     * @param funKey             app需要回调的 id
     * @param jsClassInstanceName js sdk 在 window 域内的实例名称
     */
    protected fun baseScanQr(
        funKey: String,
        paramsJsonStr: String,
        jsClassInstanceName: String = "device"
    ) {
        mQrScanListener?.invoke(funKey, paramsJsonStr, jsClassInstanceName)
    }

    /**
     * 是否显示web控制台
     */
    protected fun baseShowWebConsole(isOpen: Boolean) {
        post {
            if (isOpen) {
                // The console is created only if there is none yet, so repeated page finishes do
                // not stack instances.
                evaluateJavascript("if(!window.yConsole){window.yConsole = new YConsole({showSwitchButton:true,theme: 'light' });}") { value ->
                }
            } else {
                // The instance is destroyed and also unset, so the next open creates a new one.
                evaluateJavascript("if(window.yConsole){yConsole.destroy();window.yConsole=undefined}") { value ->
                }
            }
        }
    }

    /**
     * 分享 微信 H5 页面
     *
     * @param funKey             app需要回调的 key
     * @param isTimeLine         是否为分享到朋友圈
     * @param title              分享 标题
     * @param summary            分享 描述
     * @param targetUrl          分享 h5 页面 链接
     * @param imgPath            分享 链接图标 路径 本地 文件路径
     * @param jsClassInstanceName js sdk 在 window 域内的实例名称
     */
    protected fun baseShareWeChat(
        funKey: String,
        isTimeLine: Boolean,
        title: String,
        summary: String,
        targetUrl: String,
        imgPath: String,
        jsClassInstanceName: String = "device"
    ) {
        mShareWeChatListener?.invoke(
            funKey,
            isTimeLine,
            title,
            summary,
            targetUrl,
            imgPath,
            jsClassInstanceName
        )
    }

    /**
     * 打开拍照页面
     *
     * @param funKey             app需要回调的 key
     * @param jsClassInstanceName js sdk 在 window 域内的实例名称
     */
    protected fun baseTakePicture(
        funKey: String,
        paramsJsonStr: String,
        jsClassInstanceName: String = "device"
    ) {
        mTakePictureListener?.invoke(funKey, paramsJsonStr, jsClassInstanceName)
    }

    protected fun baseLog2Console(isError: Boolean, time: String, tag: String, content: String) {
        // Both debug mode and showNativeAppLog are needed before a native log line is echoed to
        // the page.
        if (mIsDebugMode && canPrintNativeAppLog) {
            console2Log(isError, time, tag, content)
        }
    }

    protected fun baseStringResponse(
        funKey: String,
        response: String,
        error: String,
        jsSdkInstanceName: String = "device"
    ) {
        callJsResponse(jsSdkInstanceName, funKey, response, error)
    }

    protected fun baseLongResponse(
        funKey: String,
        result: Long,
        error: String,
        jsSdkInstanceName: String = "device"
    ) {
        // Any result of -1 or above counts as success and is sent as state; for example, -1 gives
        // {"state":-1}. Values below -1 send the error string with an empty result.
        if (result >= -1L) {
            val responseJson = JSONObject()
            responseJson.put("state", result)
            val responseStr: String = responseJson.toString()
            callJsResponse(jsSdkInstanceName, funKey, responseStr, "")
        } else {
            callJsResponse(jsSdkInstanceName, funKey, "", error)
        }
    }

    protected fun baseJsonArrayResponse(
        funKey: String,
        results: JSONArray,
        error: String,
        jsSdkInstanceName: String = "device"
    ) {
        var realResult = ""
        // A non-empty error stops the array from being sent, so the page gets either results or an
        // error.
        if (TextUtils.isEmpty(error)) {
            realResult = results.toString()
        }
        callJsResponse(jsSdkInstanceName, funKey, realResult, error)
    }

    /**
     * A public path for host code to finish a callback for a given page object once its listener
     * has done its work.
     */
    fun onJsResult(funKey: String, successJson: String, errJson: String, jsClassInstanceName: String) {
        callJsResponse(jsClassInstanceName, funKey, successJson, errJson)
    }

}
