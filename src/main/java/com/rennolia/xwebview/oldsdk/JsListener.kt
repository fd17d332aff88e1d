/*
 * Declares callbacks an implementer supplies for picture taking, QR scanning, cloud uploads,
 * WeChat sharing, location state, HTTP traffic reporting, a debug console and going back. Most
 * methods take a funKey string first, and the interface holds no state or call order.
 */
package com.rennolia.xwebview.oldsdk

import com.rennolia.xwebview.timeFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface JsListener {


    fun jsTakePicture(funKey: String, paramsJsonStr: String)
    fun jsOnLongResponse(funKey: String, result: Long, error: String)
    fun putFile2Cloud(funKey: String, localPath: String, serverPath: String)
    fun putFile2CloudByUrl(funKey: String, localPath: String, header: String, writeUrl: String, readUrl: String)
    fun jsOnStringResponse(funKey: String, response: String, error: String)
    fun jsOnJsonArrayResponse(funKey: String, results: JSONArray, error: String)
    fun jsShareWeChat(
        funKey: String,
        isTimeLine: Boolean,
        title: String,
        summary: String,
        targetUrl: String,
        imgPath: String
    )

    fun locationState(funKey: String, state: Int)

    fun jsScanQr(funKey: String, paramsJsonStr: String)

    @Throws(JSONException::class)
    fun jsHttpInterceptListener(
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
    )

    fun showWebDebugConsole(funKey: String, isShow: Boolean)

    /**
     * Kotlin evaluates the time default at each call, and content comes after defaulted
     * parameters, so skipping defaults means passing it by name.
     */
    fun log2Console(
        isError: Boolean = false,
        time: String = System.currentTimeMillis().timeFormat(),
        tag: String = "fromApp",
        content: String
    )

    fun goBack()

}
