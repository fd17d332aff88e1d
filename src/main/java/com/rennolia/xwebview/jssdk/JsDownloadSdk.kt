/*
 * Lets a WebView page download files over HTTP. Each JavaScript-callable method fixes one HTTP
 * method and whether a body is sent, then hands off to rxJavaDownload. rxJavaDownload builds an
 * OkHttp request, streams the response into path/fileName and reports back through the listener
 * under the caller's funKey. Extra headers set by httpSetHeads are kept in mHttpHeads, which is
 * locked on itself and copied before each request. One funKey can get several replies: optional
 * progress entries, then one finished entry built with true and 1.0, or a single error string. A
 * file already present at the target skips the network entirely.
 */
package com.rennolia.xwebview.jssdk

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.JavascriptInterface

import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.util.http.DownloadEntity
import com.rennolia.xwebview.util.http.HttpDownloader
import com.rennolia.xwebview.util.http.SSLSocketClient
import com.rennolia.xwebview.util.http.toJsonStr

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.util.HashMap
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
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

/**
 * HTTP请求类，支持GET DELETE PUT POST PATCH， 适配https
 * */
class JsDownloadSdk
    (
    //上下文
    var mContext: Context,
    mJsListener: JsSdkListener
) : JsBaseSdk(mJsListener) {
    // Sent as User-Agent on every request. It is read each time a request is assembled, so
    // setUserAgent affects only requests built after the change.
    private var mHttpUA = "gtdcy_app_android_h5" //網絡請求的User-Agent
    // Code in this class synchronizes on this map instance. httpSetHeads replaces its contents,
    // and rxJavaDownload copies it under the same lock, so a concurrent update cannot change it
    // mid-iteration.
    var mHttpHeads :HashMap<String,String> = HashMap()

    // Built on first access only, by getDownloadOkHttpClient.
    private val mDownloadOkHttpClient: OkHttpClient by lazy { getDownloadOkHttpClient() }
    // Built on first access, from the lazily created client above.
    private val mHttpDownloader: HttpDownloader by lazy { HttpDownloader(mDownloadOkHttpClient) }

    // Builds an OkHttp client with 60-second connect, read and write timeouts. It uses the socket
    // factory, trust managers and hostname verifier from SSLSocketClient, and throws
    // IllegalStateException if the trust-manager array has any shape other than a single
    // X509TrustManager.
    private fun getDownloadOkHttpClient():OkHttpClient{
        val sslSocketFactory: SSLSocketFactory = SSLSocketClient.getSSLSocketFactory()
        val trustManage:Array<TrustManager> = SSLSocketClient.getTheTrustManager()
        val client:OkHttpClient
        // OkHttp's sslSocketFactory overload needs one X509TrustManager. An empty array, more than
        // one manager, or a different manager type all fail here before any request is built.
        if (trustManage.size != 1 || trustManage[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + trustManage.contentToString())
        } else {
            val trustManager:X509TrustManager = trustManage[0] as X509TrustManager
            client = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .build()
        }
        return client
    }


    // Downloads url into File(path, fileName). The create block runs on an io thread because of
    // subscribeOn, and the network reply arrives on an OkHttp callback thread. observeOn(io)
    // delivers to the consumers, so onSuccess and onError also run on an io thread. onSuccess
    // fires once per emitted entry, progress entries included. onError receives the throwable's
    // message, or its toString when the message is null.
    private fun rxJavaDownload(
        hasRequestBody: Boolean = false,
        url: String,
        methodName: String = "GET",
        requestJson: String = "",
        bodyType: String = "json",
        path: String, fileName: String, needProgress: Boolean = false,
        onSuccess: (sJsonStr: String) -> Unit,
        onError: (errorStr: String) -> Unit
    ) {
        // Any exception thrown inside this block, such as build() rejecting a malformed url, is
        // passed by Observable.create to onError instead of escaping.
        Observable.create<DownloadEntity> { e ->
            val builder: Request.Builder = Request.Builder()
                .header("User-Agent", mHttpUA)  //默認添加ua
                .header("appv", getAppVersionName("")) //默認添加appv版本號
                .header("phonemodel", "${Build.BRAND}#${Build.MODEL}") //默認添加phonemodel
            // The existence check ignores the file's size and content. Any file already at this
            // path is reported as a finished download, and no request is sent.
            val file = File(path, fileName)
            if (file.exists()) {
                e.onNext(
                    DownloadEntity(
                        true, 1.0,
                        fileName
                    )
                )
                e.onComplete()
            } else {
                // Creates the missing directories so RandomAccessFile can later open the target
                // inside them.
                val downloadFile = File(path)
                if (!downloadFile.exists()) {
                    downloadFile.mkdirs()
                }
                // bodyType is read only when hasRequestBody is true. Without a body, only GET and
                // DELETE are accepted, in the else branch below.
                val requestBuilder: Request.Builder = if (hasRequestBody) {
                    val requestBody: RequestBody = when (bodyType) {
                        "text" -> {
                            RequestBody.create(
                                "text/plain;charset=utf-8".toMediaTypeOrNull(),
                                requestJson
                            )
                        }
                        "json" -> {
                            RequestBody.create(
                                "application/json;charset=utf-8".toMediaTypeOrNull(),
                                requestJson
                            )
                        }
                        "form" -> {
                            // Form bodies expect requestJson to be a JSON array of objects, each
                            // with string fields key and value. For example,
                            // [{"key":"a","value":"1"}] becomes one form field a=1.
                            val formBodyBuilder = FormBody.Builder()
                            try {
                                val jsonArray = JSONArray(requestJson)
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    formBodyBuilder.add(
                                        jsonObject.getString("key"),
                                        jsonObject.getString("value")
                                    )
                                }
                            } catch (error: Exception) {
                                val errMsg =
                                    "this http method $methodName  body form, example[{key:formkey,value:formvalue},{key:formkey2,value:formvalue2}]"
                                // The request is never sent if the form JSON fails to parse or an
                                // entry lacks key or value. The emitter ignores the onComplete
                                // that follows onError.
                                e.onError(Throwable(errMsg))
                                e.onComplete()
                                return@create
                            }
                            formBodyBuilder.build()
                        }
                        else -> {
                            // Any other bodyType, including the empty string, is rejected before a
                            // request exists.
                            val errMsg =
                                "this method the body type only use json or form or text "
                            e.onError(Throwable(errMsg))
                            e.onComplete()
                            return@create
                            RequestBody.create(
                                null,
                                ""
                            )
                        }
                    }
                    // With a body, only these four methods are accepted. Any other method name is
                    // rejected without a network call.
                    when (methodName) {
                        "POST" -> {
                            builder.post(requestBody)
                        }
                        "PUT" -> {
                            builder.put(requestBody)
                        }
                        "DELETE" -> {
                            builder.delete(requestBody)
                        }
                        "PATCH" -> {
                            builder.patch(requestBody)
                        }
                        else -> {
                            val errMsg =
                                "this http method $methodName not support,use default http method get"
                            e.onError(Throwable(errMsg))
                            e.onComplete()
                            return@create
                            builder.get()
                        }
                    }
                } else {
                   // Without a body, only GET and DELETE are allowed. The error raised for other
                   // names is the same message used in the body branch.
                   if (methodName == "GET") {
                        builder.get()
                    } else if (methodName == "DELETE") {
                       builder.delete()
                    } else {
                       val errMsg = "this http method $methodName not support,use default http method get"
                       e.onError(Throwable(errMsg))
                       e.onComplete()
                       return@create
                       builder.get()
                   }
                }
                // Copies the map under its lock, so the header loops below iterate a private map.
                val heads = synchronized(mHttpHeads) { HashMap(mHttpHeads) }
                for ((key, value) in heads) {
                    requestBuilder.addHeader(key, value)
                }
                // header添加
                for ((key, value) in heads) {
                    builder.header(key, value)
                }

                // The url is applied last. If the URL is malformed, build() throws, and the create
                // block turns that into onError.
                val request = builder.url(url).build()
                // enqueue returns at once. The emitter stays open until the callback below issues
                // its terminal events.
                getDownloadOkHttpClient().newCall(request).enqueue(object : Callback {
                    // Covers connection failures and timeouts. The target file has not been opened
                    // yet at this point, so nothing is left on disk.
                    override fun onFailure(call: Call, e1: IOException) {
                        e.onError(e1)
                        e.onComplete()
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        // Only 2xx codes are written to disk. Any other code becomes an error
                        // carrying the code and url.
                        if (response.isSuccessful) {
                            var randomAccessFile: RandomAccessFile? = null
                            try {
                                val responseBody = response.body!!
                                // contentLength is -1 when the server gives no length. In that
                                // case no progress entries are sent, only the final one.
                                val total = responseBody.contentLength()
                                // The buffer is 100 KiB (102400 bytes). A read may return fewer
                                // bytes than that.
                                val buf = ByteArray(1024 * 100)
                                val inputStream = responseBody.byteStream()

                                // 这部分是建议你使⽤流来⽀持可以⾮常⼤的⽂件
                                randomAccessFile = RandomAccessFile(file, "rw")
                                // Writing starts at offset 0. The file did not exist at the
                                // earlier check, so there is nothing to resume from.
                                var currentLength = 0
                                var lastProgress = 0.0
                                randomAccessFile.seek(currentLength.toLong())
                                while (true) {
                                    val read = inputStream.read(buf)
                                    if (read == -1) {
                                        break
                                    }
                                    randomAccessFile.write(buf, 0, read)
                                    // 如果需要获取进度 根据需求进行设计回调，这里获取比值
                                    if (needProgress) {
                                        if (total > -1) {
                                            // currentLength grows only when progress is wanted and
                                            // the length is known. A progress entry is considered
                                            // only when this read crosses a 1 MiB boundary. With
                                            // full 102400-byte reads, the 11th read moves
                                            // currentLength from 1,024,000 to 1,126,400, and
                                            // dividing by 1,048,576 changes from 0 to 1.
                                            currentLength += read
                                            // 这里使用一定频率进行回调
                                            if (currentLength / (1024 * 1024) != (currentLength - read) / (1024 * 1024)) {
                                                // The ratio is rounded half-up to two decimals. With
                                                // total = 10,485,760, the example above gives
                                                // 1,126,400 / 10,485,760.5 ≈ 0.1074, which becomes
                                                // 0.11. Adding 0.5 makes this a floating-point
                                                // division rather than an integer one.
                                                val progress = BigDecimal(currentLength / (total + 0.5))
                                                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                                                    .toDouble()
                                                // Skips an entry when rounding gives the same value
                                                // as the last one sent, so the page does not get
                                                // repeats.
                                                if (progress != lastProgress) {
                                                    lastProgress = progress
                                                    e.onNext(
                                                        DownloadEntity(false, progress,fileName))
                                                }
                                            }
                                        }
                                    }
                                }
                                // The body is closed before the final entry is emitted.
                                response.body!!.close()
                                randomAccessFile.close()
                                // The finished entry is always sent, whether or not needProgress
                                // was set.
                                e.onNext(DownloadEntity(true, 1.0, fileName))
                            } catch (e2: Exception) {
                                // On any failure while streaming, the partial file is deleted.
                                // This keeps the existence check above from reporting it as
                                // complete on a later call.
                                randomAccessFile?.close()
                                response.close()
                                file.delete()
                                e.onError(e2)
                            }
                        } else {
                            response.close()
                            // The message joins the HTTP status code and the url. No file was
                            // created on this path.
                            e.onError(Exception("错误码:" + response.code.toString() + ",url:" + url))
                        }
                        // Runs after both success and failure. After onError, the emitter ignores
                        // this call.
                        e.onComplete()
                    }
                })
            }
        }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { entity -> onSuccess(entity.toJsonStr()) },
                Consumer { error -> onError(error.message ?: error.toString()) }
            )
    }


    // Replaces every custom header with the pairs in heads, a JSON array of {key, value} objects.
    // On success it replies to funKey with the new count; on failure it replies with -1 and the
    // exception message.
    @JavascriptInterface
    fun httpSetHeads(
        funKey: String,
        heads: String
    ) {
        log2Console(msg = "call download httpSetHeads,funKey:$funKey,heads:$heads")
        // Nothing happens, and no reply is sent, when mJsListener is null.
        mJsListener?.apply {
            try {
                val count = synchronized(mHttpHeads) {
                    // The map is cleared before parsing. A malformed entry therefore leaves only
                    // the pairs that came before it, and later requests send just those.
                    mHttpHeads.clear()
                    val jsonArray = JSONArray(heads)
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val key = jsonObject.getString("key")
                        val value = jsonObject.getString("value")
                        // With duplicate keys, the later value replaces the earlier one, so the
                        // reported count counts each key once.
                        mHttpHeads[key] = value
                    }
                    mHttpHeads.size.toLong()
                }
                // Requests already holding their header copy are unaffected. Only requests that
                // copy the map after this point see the new set.
                jsOnLongResponse(funKey, count, "",jsClassInstanceName)
            } catch (e: Exception) {
                val msg = e.message!!
                jsOnLongResponse(funKey, -1, msg,jsClassInstanceName)
            }
        }
    }

    // Returns the app's versionName, or "" when the package lookup fails or the name is null.
    // funKey is not used. The result is sent as the appv header.
    fun  getAppVersionName(funKey: String):String {
        var versionName = ""
        try {
            // ---get the package info---
            val pm: PackageManager = mContext.applicationContext.packageManager
            // Looks up this app's own package with flags 0, which is enough to read versionName.
            val pi: PackageInfo = pm.getPackageInfo(mContext.packageName, 0)
            versionName = pi.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            val msg = e.message
            return versionName
        }
        return versionName
    }


    /**
     * 下載
    **/
    @JavascriptInterface
    fun downloadFile(
        funKey: String,
        url: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // No methodName is passed, so the default GET applies. With hasRequestBody false, the
        // default bodyType is never read.
        log2Console(msg = "call downloadFile,funKey:$funKey,pamams:url:$url,path:$path,fileName:$fileName")
        mJsListener?.apply {
            log2Console(msg = "call downloadFile,funKey:$funKey,url:$url")
            mJsListener?.apply {
                rxJavaDownload(
                    hasRequestBody = false,
                    url = url,
                    path = path, fileName = fileName, needProgress = needProgress,
                    onSuccess = {
                        sJsonStr ->  jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName)
                    },
                    onError = { errStr->jsOnStringResponse(funKey, "", errStr, jsClassInstanceName);}
                )
            }
        }
    }


    /**
     * android發送網絡請求get 方法
     *
     * @param funKey            結果回調key
     * @param url               地址
     * @param needProgress      是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerGetDownload(
        funKey: String,
        url: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // Same request as downloadFile: GET without a body. The empty bodyType is never read on
        // this path.
        log2Console(msg = "call send2ServerGetDownload,funKey:$funKey,url:$url")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = false,
                url = url,
                methodName = "GET", requestJson = "", bodyType = "",
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = { sJsonStr -> jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName) },
                onError = { errStr -> jsOnStringResponse(funKey, "", errStr, jsClassInstanceName) }
            )
        }
    }


    /***
     * android發送網絡請求post 方法
     *
     * @param funKey 結果回調key
     * @param url    url
     * @param requestBody 請求體字符串
     * @param bodyType  body内容類型 supoort(json、form、text)
     * @param needProgress 是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerPostDownload(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // POST with a body. bodyType must be json, form or text, or the page gets an error reply
        // without any network call.
        log2Console(msg = "call send2ServerPostDownload,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = true,
                url = url,
                methodName = "POST", requestJson = requestBody, bodyType = bodyType,
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = {
                        sJsonStr -> jsOnStringResponse(funKey,sJsonStr, "", jsClassInstanceName)
                },
                onError = { errStr -> jsOnStringResponse(funKey, "", errStr, jsClassInstanceName) }
            )
        }
    }

    /**
     * android發送網絡請求patch 方法
     *
     * @param funKey            結果回調key
     * @param url               地址
     * @param requestBody       body 內容
     * @param bodyType          body内容類型 supoort(json、form、text)
     * @param needProgress      是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerPatchDownload(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // PATCH with a body, under the same bodyType rules as the POST variant.
        log2Console(msg = "call send2ServerPatchDownload,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = true,
                url = url,
                methodName = "PATCH", requestJson = requestBody, bodyType = bodyType,
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = {
                        sJsonStr -> jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName)
                },
                onError = {errStr -> jsOnStringResponse(funKey, "", errStr, jsClassInstanceName)}
            )
        }
    }
    /**
     * android發送網絡請求delete 方法
     *
     * @param funKey            結果回調key
     * @param url               地址
     * @param requestBody       body 內容
     * @param bodyType          body内容類型 supoort(json、form、text)
     * @param needProgress      是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerDeleteDownload(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // DELETE with a body. It shares its name with the body-less overload below and differs
        // only in argument count.
        log2Console(msg = "call send2ServerDeleteDownload,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = true,
                url = url,
                methodName = "DELETE", requestJson = requestBody, bodyType = bodyType,
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = {
                        sJsonStr -> jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName)
                },
                onError = {errStr -> jsOnStringResponse(funKey, "", errStr, jsClassInstanceName)}
            )
        }
    }
    /**
     * android發送網絡請求delete 方法
     *
     * @param funKey            結果回調key
     * @param url               地址
     * @param needProgress      是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerDeleteDownload(
        funKey: String,
        url: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // DELETE without a body. This is one of only two methods rxJavaDownload accepts when
        // hasRequestBody is false.
        log2Console(msg = "call send2ServerDeleteDownload,funKey:$funKey,url:$url")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = false,
                url = url,
                methodName = "DELETE", requestJson = "", bodyType = "",
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = {
                        sJsonStr -> jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName)
                },
                onError = {errStr -> jsOnStringResponse(funKey, "", errStr, jsClassInstanceName)}
            )
        }
    }
    /***
     * android發送網絡請求put 方法
     *
     * @param funKey 結果回調key
     * @param url    url
     * @param requestBody 請求體字符串
     * @param bodyType  body内容類型 supoort(json、form、text)
     * @param needProgress 是否需要返回下載進度【默認 false】
     */
    @JavascriptInterface
    fun send2ServerPutDownload(
        funKey: String,
        url: String,
        requestBody: String,
        bodyType: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        // PUT with a body. bodyType must be json, form or text.
        log2Console(msg = "call send2ServerPutDownload,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        mJsListener?.apply {
            rxJavaDownload(
                hasRequestBody = true,
                url = url,
                methodName = "PUT", requestJson = requestBody, bodyType = bodyType,
                path = path, fileName = fileName, needProgress = needProgress,
                onSuccess = {
                        sJsonStr -> jsOnStringResponse(funKey, sJsonStr, "", jsClassInstanceName)
                },
                onError = { errStr ->
                    jsOnStringResponse(funKey, "", errStr, jsClassInstanceName)
                }
            )
        }
    }


    /**
     * 設置網絡請求的ua標識
     * @param ua ua
     */
     fun setUserAgent(ua: String) {
        // This method has no @JavascriptInterface, so only native code can change the User-Agent.
        mHttpUA = ua
    }

    companion object {
        private const val TAG = "JsDownloadSdk"
    }

    // Returns the live map, not a copy. Callers that modify it should synchronize on it, as the
    // rest of this class does.
    fun getHttpHeads(): HashMap<String, String> {
        return mHttpHeads
    }
}
