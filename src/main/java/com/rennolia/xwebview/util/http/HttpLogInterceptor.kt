/*
 * Logs each HTTP exchange that passes through the OkHttp chain and hands the details to optional
 * listeners. intercept forwards the request unchanged and times the call. It peeks at the response
 * body, then, if logging is on, builds a text form of the request parameters through interceptLog.
 * It writes a framed block to h5log2File under mRootPath, sends the same lines to
 * mOnHttpInterceptorLogListener, and passes the structured values to mOnInterceptListener. The
 * setters change the state that every later intercept call reads.
 */
package com.rennolia.xwebview.util.http

import android.os.Environment
import com.rennolia.xwebview.h5log2File
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.File
import java.io.IOException

class HttpLogInterceptor : Interceptor {

    private val TAG = "H5HttpRequest"
    /**
     * When false, intercept skips all logging and listener calls but still returns the rebuilt
     * response.
     */
    private var mLogState = true                //日志状态
    /**
     * Its absolute path is passed to every h5log2File write, so setHttpLogPath redirects all later
     * writes.
     */
    private var mRootPath: File = File(Environment.getExternalStorageDirectory(), "")
    var mOnHttpInterceptorLogListener: ((tag: String, text: String) -> Unit)? = null
    /**
     * It receives the request and response bodies with newlines removed and double quotes turned
     * into single quotes, while the log lines keep the raw text.
     */
    var mOnInterceptListener: ((url: String, method: String, startTime: Long, endTime: Long, duration: Long,
                                requestHeaderJson: JSONObject, responseHeaderJson: JSONObject,
                                requestBodyStr: String, responseBodyStr: String,
                                code: Int, isSuccessful: Boolean) -> Unit)?=null

    fun setLogState(state: Boolean) {
        mLogState = state
    }

    /**
     * 记录请求的入参
     */
    @Throws(IOException::class)
    private fun interceptLog(request: Request): String {
        val method = request.method
        val result: String
        // For GET only the encoded query string is logged and no body is read; any method other
        // than GET or POST yields an empty string.
        if ("GET" == method) {
            if (request.url.encodedQuery != null) {
                result = request.url.encodedQuery!!
                h5log2File(TAG, "interceptLog:getRequest:$result ", mRootPath.absolutePath)
            } else {
                result = ""
            }
        } else if ("POST" == method) {
            // FormBody post表单提交
            if (request.body is FormBody) {
                result = postFormBodyToString(request)
                h5log2File(TAG, "interceptLog:postRequest:$result ", mRootPath.absolutePath)
            } else {
                result = postBodyToString(request)
                h5log2File(TAG, "interceptLog:postRequest:$result ", mRootPath.absolutePath)
            }
        } else {
            result = ""
        }
        return result
    }

    /**
     * map拼接为字符串
     */
    private fun map2Stirng(map: Map<String, String>): String {
        val sb = StringBuilder()
        // Each entry becomes key:value followed by a comma, so the result keeps a trailing comma,
        // and an empty map gives an empty string.
        for ((key, value) in map) {
            sb.append("$key:$value,")
        }
        return sb.toString()
    }

    /**
     * body拼接
     */
    private fun postBodyToString(request: Request): String {
        // writeTo serializes the body into an in-memory buffer, which is decoded as UTF-8; a POST
        // with no body makes the !! throw.
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        copy.body!!.writeTo(buffer)
        return buffer.readUtf8()
    }


    /**
     * post表单提交
     */
    private fun postFormBodyToString(request: Request): String {
        val map = LinkedHashMap<String, String>()
        if (request.body is FormBody) {
            val body = request.body as FormBody
            // Repeated names are merged: fields a=1, a=2, b=3 give the map {a:"1,2", b:"3"},
            // printed as "a:1,2,b:3,"; names and values stay URL-encoded.
            for (i in 0 until body.size) {
                val encodeKey = body.encodedName(i)
                val encodeVal = body.encodedValue(i)
                map[encodeKey] = map[encodeKey]?.let { "$it,$encodeVal" } ?: encodeVal
            }
        }
        return map2Stirng(map)
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The measured duration in milliseconds covers proceed, so it includes the network call
        // and every interceptor later in the chain.
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(chain.request())
        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime

        // peekBody copies at most 1,048,576 bytes without consuming the original body, so the
        // caller can still read it; longer bodies appear cut off in the log.
        val responseStr = response.peekBody(1024 * 1024).string()

        val responseContentLength= response.body!!.contentLength()
        if(mLogState){
            val requestStr = interceptLog(request)
            // For example, {"a":1} followed by a newline becomes {'a':1}; these cleaned strings go
            // only to mOnInterceptListener.
            val requestBody = requestStr.replace("\n", "").replace("\"","'")
            val responseBody = responseStr.replace("\n", "").replace("\"","'")
            val requestHeaderJson = JSONObject()
            val requestHeaders: Map<String, List<String>> = request.headers.toMultimap()
            // Each header name maps to its list of values.
            requestHeaders.forEach { (k, v) -> requestHeaderJson.put(k,v)}
            val responseHeaderJson = JSONObject()
            val responseHeaders: Map<String, List<String>> = response.headers.toMultimap()
            responseHeaders.forEach { (k, v) -> responseHeaderJson.put(k,v)}

            // The listener gets the same lines as the file log, except that a blank line is also
            // sent after the End marker.
            if (mOnHttpInterceptorLogListener != null) {
                mOnHttpInterceptorLogListener?.invoke(TAG, "\n")
                mOnHttpInterceptorLogListener?.invoke(TAG, "----------Start----------------")
                mOnHttpInterceptorLogListener?.invoke(TAG, "url " + request.url)
                mOnHttpInterceptorLogListener?.invoke(TAG, "requestHead: " + requestHeaderJson)
                mOnHttpInterceptorLogListener?.invoke(TAG, "| $request")
                mOnHttpInterceptorLogListener?.invoke(TAG, "| $requestStr")
                mOnHttpInterceptorLogListener?.invoke(TAG, "respHead: " + responseHeaderJson)
                mOnHttpInterceptorLogListener?.invoke(TAG, "|RespCode:" + response.code + "| Response:" + responseStr)
                mOnHttpInterceptorLogListener?.invoke(TAG, "----------End:" + duration + "毫秒----------")
                mOnHttpInterceptorLogListener?.invoke(TAG, "\n")
            }
            // The file block is written whenever mLogState is true, whether or not any listener is
            // set.
            h5log2File(TAG, "\n", mRootPath.absolutePath)
            h5log2File(TAG, "----------Start----------------", mRootPath.absolutePath)
            h5log2File(TAG, "url " + request.url, mRootPath.absolutePath)
            h5log2File(TAG, "requestHead: " + requestHeaderJson, mRootPath.absolutePath)
            h5log2File(TAG, "| $request", mRootPath.absolutePath)
            h5log2File(TAG, "| $requestStr", mRootPath.absolutePath)
            h5log2File(TAG, "respHead: " + responseHeaderJson, mRootPath.absolutePath)
            h5log2File(TAG, "|RespCode:" + response.code + "| Response:" + responseStr, mRootPath.absolutePath)
            h5log2File(TAG, "----------End:" + duration + "毫秒----------", mRootPath.absolutePath)

            if (mOnInterceptListener != null) {
                mOnInterceptListener?.invoke(
                    request.url.toString(), request.method, startTime, endTime, duration,
                    requestHeaderJson, responseHeaderJson,
                    requestBody, responseBody, response.code, response.isSuccessful
                )
            }
        }

        // The response is rebuilt around the same body, which is still unread because it was only
        // peeked.
        val newResponse = response.newBuilder()
            .body(response.body) //log打印完后实例化
            .build()
        return newResponse
    }


    fun setHttpInterceptorLogListener(onHttpInterceptorLogListener: (String, String) -> Unit){
        mOnHttpInterceptorLogListener = onHttpInterceptorLogListener
    }


    fun setHttpLogPath(rootPath: String) {
        mRootPath = File(rootPath)
    }

    fun setInterceptListener(onInterceptListener: (url: String, method: String,
                                                   startTime: Long, endTime: Long, duration: Long,
                                                   requestHeaderJson: JSONObject, responseHeaderJson: JSONObject,
                                                   requestBodyStr: String, responseBodyStr: String,
                                                   code: Int, isSuccessful: Boolean)->Unit ){
        mOnInterceptListener = onInterceptListener
    }
}
