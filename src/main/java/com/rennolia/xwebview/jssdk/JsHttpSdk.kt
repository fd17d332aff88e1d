/*
 * Lets JavaScript in a WebView make HTTP requests through OkHttp and hands each result back to the
 * page through the JsSdkListener, tagged with the caller's funKey. Every @JavascriptInterface
 * send2Server* method passes its arguments to rxJava2Server. That method builds the request from
 * URL, method, body type and headers, enqueues it on one shared, lazily built client, and reports
 * either the body text or an error string. Headers replaced from JS by httpSetHeads and headers
 * supplied natively by httpSetUnitedHeads are added to every request, after the fixed User-Agent,
 * appv and phonemodel headers. One log interceptor instance sends its output both to the page
 * console and to an optional native listener.
 */
package com.rennolia.xwebview.jssdk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.util.http.HttpLogInterceptor
import com.rennolia.xwebview.util.http.SSLSocketClient
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * mContext is only used to look up the app's package info for the appv header; mJsListener
 * receives every reply, and when it is null the JS-facing methods do nothing beyond logging.
 */
class JsHttpSdk(var mContext: Context, mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {
    /**
     * Replaced as a whole by httpSetHeads. The same map instance is locked both there and while
     * headers are copied into a request, so a request never sees a half-rebuilt set.
     */
    var httpHeads = HashMap<String, String>()
        private set
    /**
     * Holds the caller's map itself, not a copy, so later changes to that map show up in later
     * requests. It is read without a lock.
     */
    private var unitedHttpHeads = HashMap<String, String>()
    /**
     * Read each time a request is built, so setUserAgent only affects requests built after the
     * call.
     */
    private var mHttpUA = "gtdcy_app_android_h5"
    /**
     * A single instance is installed in the client and also receives the log path from
     * setHttpLogPath.
     */
    private var mHttpLogInterceptor = HttpLogInterceptor()
    /**
     * Optional native observer of each intercepted exchange; while it is null those records are
     * dropped.
     */
    private var mHttpInterceptListener: ((requestUrl: String,
                                          requestMethod: String,
                                          tookMs: Long,
                                          startTimeMs: Long,
                                          endTimeMs: Long,
                                          requestHeaders: JSONObject,
                                          responseHeaders: JSONObject,
                                          requestBody: String,
                                          responseBody: String,
                                          statusCode: Int,
                                          isSuccess: Boolean) -> Unit)? = null
    /**
     * Built on first use inside rxJava2Server. If getOkHttpClient throws, Kotlin's lazy retries on
     * the next access, and that request's emitter reports the exception as an error.
     */
    private val mHttpClient by lazy {
        getOkHttpClient()
    }

    private fun getOkHttpClient(): OkHttpClient {
        // Interceptor log lines go to the page console with the first flag false, which separates
        // them from the true-flagged call logs written by the JS entry points.
        mHttpLogInterceptor.setHttpInterceptorLogListener {
                i, s ->
                mJsListener?.log2Console(false, tag = i, content = s)
        }
        // The field is read on every intercepted exchange rather than captured here, so a listener
        // set after the client exists still receives records.
        mHttpLogInterceptor.setInterceptListener {
                requestUrl,
                requestMethod,
                tookMs,
                startTimeMs,
                endTimeMs,
                requestHeaders,
                responseHeaders,
                requestBody,
                responseBody,
                statusCode,
                isSuccess
            ->
            mHttpInterceptListener?.invoke(
                requestUrl,
                requestMethod,
                tookMs,
                startTimeMs,
                endTimeMs,
                requestHeaders,
                responseHeaders,
                requestBody,
                responseBody,
                statusCode,
                isSuccess
            )
        }

        val sslSocketFactory = SSLSocketClient.getSSLSocketFactory()
        // 2.第二个参数是一个X509的trustManager,他可以帮助我们去校验远程的证书是否合法
        val theTrustManager = SSLSocketClient.getTheTrustManager()
        // OkHttp's sslSocketFactory overload needs exactly one X509TrustManager. Any other shape
        // throws here, and no client is built.
        return if (theTrustManager.size != 1 || theTrustManager[0] !is X509TrustManager) {
            throw IllegalStateException(
                "Unexpected default trust managers:" + theTrustManager.contentToString()
            )
        } else {
            val trustManager = theTrustManager[0] as X509TrustManager
            // Each timeout is 60 seconds. Every request passes through mHttpLogInterceptor before
            // it reaches the network.
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(mHttpLogInterceptor)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build()
        }
    }


    /**
     * funKey is ignored. The result is "" when the package is not found or its versionName is
     * null, so the appv header is then sent empty rather than failing the request.
     */
    fun getAppVersionName(funKey: String): String {
        var versionName = ""
        try {
            versionName = mContext.applicationContext.packageManager.getPackageInfo(mContext.packageName,0).versionName ?: ""
        } catch (ex: PackageManager.NameNotFoundException) {
            // the version name stays empty when the package is not found
        }
        return versionName
    }

    /**
     * Not synchronized. Headers from both maps are added with addHeader, so a name that appears in
     * both is sent twice.
     */
    fun httpSetUnitedHeads(unitedHttpHeads: HashMap<String, String>) {
        this.unitedHttpHeads = unitedHttpHeads
    }

    /**
     * Expects a JSON array such as [{"key":"token","value":"abc"}]. On success it replies with the
     * number of distinct keys, here 1; a repeated key keeps its last value.
     */
    @JavascriptInterface
    fun httpSetHeads(funKey: String, heads: String) {
        log2Console(true, content = "call httpSetHeads,funKey:$funKey,heads:$heads")
        mJsListener?.let { listener ->
            try {
                synchronized(httpHeads) {
                    // The old set is cleared before parsing starts, so a malformed array leaves
                    // the map empty or holding only the entries read before the failure.
                    httpHeads.clear()
                    val jsons = JSONArray(heads)
                    for( i in 0 until jsons.length()) {
                        val dic = jsons.getJSONObject(i)
                        val key = dic.getString("key")
                        val value = dic.getString("value")
                        httpHeads[key] = value
                    }
                }
                listener.jsOnLongResponse(funKey, httpHeads.size.toLong(),"",jsClassInstanceName)
            } catch (ex: Exception) {
                // A parse or field error replies -1 with the exception message in place of a
                // count.
                listener.jsOnLongResponse(funKey, -1, ex.message!!,jsClassInstanceName)
            }
        }
    }

    /**
     * Runs one request asynchronously and calls exactly one of onSuccess or onError. With the
     * defaults it sends a bodiless GET. requestJson is the raw body for json and text, or a
     * key/value JSON array for form.
     */
    fun rxJava2Server(
        hasRequestBody: Boolean = false,
        url: String,
        methodName: String = "GET",
        requestJson: String = "",
        bodyType: String = "json",
        onSuccess: (String/*sJsonStr*/) -> Unit,
        onError: (String) -> Unit
) {
        // subscribeOn(Schedulers.io()) runs this block on an IO thread. The network call itself
        // then runs on OkHttp's dispatcher through enqueue, and the emitter outlives this block.
        val observable = Observable.create<String> { _emitter ->
            val requestBuilder = Request.Builder().url(url).header("User-Agent", mHttpUA)
                .header("appv", getAppVersionName(""))
                .header("phonemodel", Build.BRAND + "#" + Build.MODEL)
            if (hasRequestBody) {
                // The bodyType match is exact and case-sensitive, so "JSON" falls through to the
                // unsupported-type error.
                val requestBody = when(bodyType) {
                    "json" -> {
                        RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(),requestJson)
                    }
                    "form" -> {
                        // Each array element becomes one form field; for example
                        // [{"key":"a","value":"1"}] encodes as a=1.
                        val builder = FormBody.Builder()
                        try {
                            val jsons = JSONArray(requestJson)
                            for( i in 0 until jsons.length()) {
                                val dic = jsons.getJSONObject(i)
                                val key = dic.getString("key")
                                val value = dic.getString("value")
                                builder.add(key, value)
                            }
                        } catch (ex:Exception) {
                            // On a malformed array the error is emitted while the partly filled
                            // builder is still built. The disposed check below then stops the
                            // request from being sent.
                            _emitter.onError(Throwable("this http $methodName post method body form, example[{key:formkey,value:formvalue},{key:formkey2,value:formvalue2}]"))
                            _emitter.onComplete()
                        }
                        builder.build()
                    }
                    "text" -> {
                        RequestBody.create("text/plain;charset=utf-8".toMediaTypeOrNull(),requestJson)
                    }
                    else -> {
                        _emitter.onError(Throwable("this method the body type only use json or form or text "))
                        _emitter.onComplete()
                        // An empty placeholder body only keeps the when expression typed; it is
                        // never sent because the emitter is already disposed.
                        RequestBody.create(null, ByteArray(0))
                    }
                }
                // After onError the emitter reports itself disposed, so this return skips method
                // selection and sending whenever body construction failed.
                if (_emitter.isDisposed) return@create
                // Only POST, PUT, PATCH and DELETE accept a body. A GET with hasRequestBody true
                // takes the error branch, and the fallback get() is never sent because of the
                // check that follows.
                when (methodName) {
                    "POST" -> {
                        requestBuilder.post(requestBody)
                    }
                    "PUT" -> {
                        requestBuilder.put(requestBody)
                    }
                    "PATCH" -> {
                        requestBuilder.patch(requestBody)
                    }
                    "DELETE" -> {
                        requestBuilder.delete(requestBody)
                    }
                    else -> {
                        _emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                        _emitter.onComplete()
                        requestBuilder.get()
                    }
                }
            } else {
                // Without a body only GET and DELETE are accepted; any other name is reported as
                // an error.
                when (methodName) {
                    "GET" -> {
                        requestBuilder.get()
                    }
                    "DELETE" -> {
                        requestBuilder.delete()
                    }
                    else -> {
                        _emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                        _emitter.onComplete()
                        requestBuilder.get()
                    }
                }
            }
            // Stops here when the method name was rejected above.
            if (_emitter.isDisposed) return@create
            synchronized(httpHeads) {
                for (entry in httpHeads) {
                    requestBuilder.addHeader(entry.key, entry.value)
                }
            }

            for (entry in unitedHttpHeads) {
                requestBuilder.addHeader(entry.key, entry.value)
            }

            val request = requestBuilder.build()
            // enqueue returns at once. The callback below terminates the emitter on an OkHttp
            // thread.
            val call = mHttpClient.newCall(request)
            call.enqueue(object : Callback {
                // Covers connection failures, timeouts and cancellation; the IOException reaches
                // onError as its message or its toString().
                override fun onFailure(call: Call, e: IOException) {
                    _emitter.onError(e)
                    _emitter.onComplete()
                    call?.cancel()
                }

                // A 2xx reply emits the body text. A non-2xx reply with an empty reason phrase
                // emits the body, or "url,errorcode:code" when the body is empty too, for example
                // ".../items,errorcode:404". Any other failure emits the reason phrase.
                override fun onResponse(call: Call, response: Response) {
                    try {
                        response?.let {
                            if (it.isSuccessful) {
                                // string() reads the whole body into memory and closes it.
                                val sJsonStr = it.body!!.string()
                                _emitter.onNext(sJsonStr)
                            } else if (TextUtils.isEmpty(it.message)) {
                                it.body!!.let { body ->
                                    var errStr = body.string()
                                    if (TextUtils.isEmpty(errStr)) {
                                        errStr = "$url,errorcode:" + it.code
                                    }
                                    _emitter.onError(Throwable(errStr))
                                }
                            } else {
                                // The body is never read on this path, so the response is closed
                                // here to release the connection.
                                it.close()
                                _emitter.onError(Throwable(it.message))
                            }
                        }
                    } catch (e: IOException) {
                        // Catches a failure while reading the body text.
                        _emitter.onError(e)
                    }
                    // Runs on every path; after an onError it has no effect because the emitter
                    // has already terminated.
                    _emitter.onComplete()
                    call?.cancel()
                }
            })
        }.observeOn(Schedulers.io())//定义观察者工作的线程
            .subscribeOn(Schedulers.io())//定义被观察者工作的线程
        // The returned Disposable is not kept, so a request cannot be cancelled from here. Errors
        // without a message are passed on as their toString().
        observable.subscribe({ sJsonStr ->
            onSuccess(sJsonStr)
        }, { error -> onError(error.message ?: error.toString()) })
    }

    /**
     * Bodiless GET. The reply carries the body with an empty error, or an empty body with the
     * error text.
     */
    @JavascriptInterface
    fun send2ServerGet(
        funKey: String,
        url: String
    ) {
        log2Console(true, content = "call send2ServerGet,funKey:$funKey,url:$url")
        mJsListener?.let { listener ->
            rxJava2Server(
                url = url,
                onSuccess = { sJsonStr ->
                            listener.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    listener.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    @JavascriptInterface
    fun send2ServerDelete(
        funKey: String,
        url: String
    ) {
        // Bodiless DELETE; the overload that also takes requestBody and bodyType sends a body.
        log2Console(true, content = "call send2ServerDelete,funKey:$funKey,url:$url")
        mJsListener?.let {
            rxJava2Server(
                url = url,
                methodName = "DELETE",
                onSuccess = { sJsonStr ->
                    it.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    it.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    /**
     * POST whose bodyType selects json, form or text encoding of requestBody; replies the same way
     * as send2ServerGet.
     */
    @JavascriptInterface
    fun send2ServerPost(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String
    ) {
        log2Console(true, content = "call send2ServerPost,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.let {
            rxJava2Server(
                hasRequestBody = true,
                url = url,
                methodName = "POST",
                requestJson = requestBody,
                bodyType = bodyType,
                onSuccess = { sJsonStr ->
                    it.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    it.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    /**
     * PUT with the same body handling and replies as send2ServerPost.
     */
    @JavascriptInterface
    fun send2ServerPut(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String
    ) {
        log2Console(true, content = "call send2ServerPut,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.let {
            rxJava2Server(
                hasRequestBody = true,
                url = url,
                methodName = "PUT",
                requestJson = requestBody,
                bodyType = bodyType,
                onSuccess = { sJsonStr ->
                    it.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    it.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    /**
     * PATCH with the same body handling and replies as send2ServerPost.
     */
    @JavascriptInterface
    fun send2ServerPatch(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String
    ) {
        log2Console(true, content = "call send2ServerPatch,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.let {
            rxJava2Server(
                hasRequestBody = true,
                url = url,
                methodName = "PATCH",
                requestJson = requestBody,
                bodyType = bodyType,
                onSuccess = { sJsonStr ->
                    it.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    it.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    /**
     * DELETE with a body, encoded the same way as send2ServerPost.
     */
    @JavascriptInterface
    fun send2ServerDelete(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String
    ) {
        log2Console(true, content = "call send2ServerDelete,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.let {
            rxJava2Server(
                hasRequestBody = true,
                url = url,
                methodName = "DELETE",
                requestJson = requestBody,
                bodyType = bodyType,
                onSuccess = { sJsonStr ->
                    it.jsOnStringResponse(funKey, sJsonStr, "",jsClassInstanceName)
                },
                onError = { errStr ->
                    it.jsOnStringResponse(funKey, "", errStr,jsClassInstanceName)
                }
            )
        }
    }

    /**
     * Can be called at any time, because the interceptor reads mHttpInterceptListener for each
     * exchange, and a new listener replaces the previous one.
     */
    fun setHttpInterceptListener(httpInterceptListener: (requestUrl: String,
                                                         requestMethod: String,
                                                         tookMs: Long,
                                                         startTimeMs: Long,
                                                         endTimeMs: Long,
                                                         requestHeaders: JSONObject,
                                                         responseHeaders: JSONObject,
                                                         requestBody: String,
                                                         responseBody: String,
                                                         statusCode: Int,
                                                         isSuccess: Boolean) -> Unit) {
        mHttpInterceptListener = httpInterceptListener
    }

    /**
     * Passes the path straight to the shared interceptor.
     */
    fun setHttpLogPath(rootPath:String) {
        mHttpLogInterceptor.setHttpLogPath(rootPath)
    }

    /**
     * Changes the User-Agent for every request built after this call.
     */
    fun setUserAgent(ua :String) {
        mHttpUA = ua
    }

    companion object {
        private const val TAG = "JsHttpSdk"
    }
}
