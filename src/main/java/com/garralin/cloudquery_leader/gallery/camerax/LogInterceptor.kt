/*
 * Wraps each OkHttp call: it times the round trip, reads the whole response body into memory, and
 * logs the URL, request, request parameters and response text when logOpen is set. It then hands
 * back a response rebuilt from the same bytes. interceptLog picks how to read parameters by
 * method. GET query strings and POST form bodies become a map that map2Stirng flattens. Other POST
 * bodies are written out as UTF-8 text, and any other method logs no parameters.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.base.util.LogUtil2
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.io.IOException

/**
 * 日志拦截器
 */
class LogInterceptor : Interceptor {
    var TAG = "rennolia_H5HttpRequest"

    /**
     * Both fields are public vars, so a caller can change the tag or turn logging off for one
     * interceptor instance.
     */
    var logOpen = true   //控制整个Log打印开关，true：打印；false：不打印

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        val t1 = System.currentTimeMillis() //请求发起的时间

        // t1 is taken before proceed and t2 after it, so the logged time covers the rest of the
        // chain, including the network exchange.
        val response = chain.proceed(chain.request())
        val t2 = System.currentTimeMillis() //收到响应的时间
        //response.body().string()之后，response中的流会被关闭，
        //所以需要用读出的内容创建出一个新的response给应用层处理
        //响应头，响应体相关信息
        val mediaType = response.body!!.contentType()
        // The body is always read in full, even when logOpen is false, and bytes() closes it.
        val bytes = response.body!!.bytes()
        // The charset comes from the response Content-Type, falling back to UTF-8 when there is no
        // media type or no charset parameter.
        val content = String(bytes, mediaType?.charset() ?: Charsets.UTF_8)

        //-------打印日志----------
        if (logOpen) {
            LogUtil2.d(TAG, "\n")
            LogUtil2.d(TAG, "----------Start----------------")
            LogUtil2.d(TAG, "url " + request.url)
            LogUtil2.d(TAG, "| " + request)
            interceptLog(request)
            LogUtil2.d(TAG, "| Response:$content")
            val useTime = t2 - t1
            LogUtil2.d(TAG, "----------End:" + useTime + "毫秒----------")
            LogUtil2.d(TAG, "\n")
        }
        // The original body is already consumed, so callers get a fresh body built from the same
        // bytes and content type.
        return response.newBuilder()
                .body(bytes.toResponseBody(mediaType))
                .build()
    }

    //打印请求消息
    private fun interceptLog(request: Request) {
        val method = request.method
        var result = ""
        if ("GET" == method && request.url.encodedQuery != null) { //对于Get请求，将Url中的参数和参数值拼接打印
            var query = request.url.encodedQuery
            // The query is split on "&" and each piece on "=". For example, "a=1&b" gives a→1 and
            // b→"". Because the map is keyed by name, a repeated name keeps only its last value.
            val paramsArray = query!!.split("&".toRegex()).toTypedArray()
            val params = HashMap<String, String>()
            for (param in paramsArray) {
                val pair = param.split("=".toRegex()).toTypedArray()
                params[pair[0]] = if (pair.size > 1) pair[1] else ""
            }
            result += map2Stirng(params)
            LogUtil2.print(TAG, "interceptLog:getRequest:$result ")
        } else if ("POST" == method) { //对于post请求来说，打印的是body体的参数
            // Form bodies are read field by field. Any other body type is serialised whole by
            // postBodyToString.
            if (request.body is FormBody) { //若是表单提交
                result += postFormBodyToString(request)
            } else { //若是直接上传body
                result += postBodyToString(request)
            }
            LogUtil2.print(TAG, "interceptLog:postRequest:$result ")
        } else {
            return
        }
    }

    /**
     * Turns {a=1, b=2} into "a:1,b:2," with a trailing comma. The order follows HashMap iteration,
     * not the order of the request.
     */
    private fun map2Stirng(source: Map<String, String>): String {
        //将map拼接成key:value,的字符串
        var tmp = ""
        val builder = StringBuilder()
        for ((key, value) in source) {
            tmp = "$key:$value,"
            builder.append(tmp)
        }
        return builder.toString()
    }

    // 如果为post请求，获取post body内容
    private fun postBodyToString(request: Request): String {
        request.newBuilder().build()
        val buffer = Buffer()
        // writeTo copies the request body into an in-memory buffer, which is then decoded as UTF-8
        // whatever the body's content type.
        request.body!!.writeTo(buffer)
        return buffer.readUtf8()
    }

    //如果为表单提交，获取表单内容
    private fun postFormBodyToString(request: Request): String {
        val builder = HashMap<String, String>()
        val formBody = request.body
        if (formBody is FormBody) {
            for (i in 0 until formBody.size) {
                // Encoded names and values are used, so percent-escapes appear in the log exactly
                // as they are sent.
                builder[formBody.encodedName(i)] = formBody.encodedValue(i)
            }
        }
        return map2Stirng(builder)
    }
}
