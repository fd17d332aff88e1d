/*
 * Provides file creation, OkHttp downloads, the version-check request to the update server, and
 * two lazily compiled patterns for pulling quoted values out of text. Each network call builds a
 * fresh OkHttpClient, and the version request carries the language tag from Config.
 */
package com.lanlanix.device.util

import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

object FileUtil {

    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        // 如果存在，是文件则返回true，是目录则返回false
        if (file.exists()) return file.isFile
        val dir = file.parentFile
        // This returns false if the parent exists but is not a directory, or if mkdirs cannot
        // create it. A path with no parent, such as a bare relative name, is rejected on the next
        // check.
        if (dir != null && !if (dir.exists()) dir.isDirectory else dir.mkdirs()) {
            return false
        }
        if (dir == null) return false
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    fun download(url: String, responseCallback: Callback) {
        val request = Request
            .Builder()
            .url(url)
            .build()
        // enqueue runs the request asynchronously, and the callback is invoked on an OkHttp
        // thread, not the caller's.
        OkHttpClient().newCall(request).enqueue(responseCallback)
    }

    @Throws(JSONException::class)
    fun getVersionCall(sn : String, type : String, version : String): Call{
        val okHttpClient = OkHttpClient()
        val jsonObject = JSONObject()
        jsonObject.put("device_sn" , sn)
        jsonObject.put("device_type" , type)
        jsonObject.put("version_num" , version)
        val jsonStr = jsonObject.toString()

        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = jsonStr.toRequestBody(mediaType)

        val request = Request
            .Builder()
            .url(System.getProperty("survey.server", "https://device-update.example") + "/api/version/get")
            .header("lan" , Config.getLanguageStr())
            .post(body)
            .build()
        // The Call is returned unstarted, so the caller chooses execute or enqueue. The server
        // base comes from the survey.server system property when it is set.
        return okHttpClient.newCall(request)
    }

    private val attachmentPatternLazy = lazy {
        // The lookbehind and lookahead leave out the delimiters, and the lazy quantifier stops at
        // the first closing quote. In URI="a.bin" NAME="b" this matches a.bin, and the NAME
        // pattern matches b.
        Pattern.compile("(?<=URI=\").*?(?=\")")
    }

    private val namePatternLazy = lazy {
        Pattern.compile("(?<=NAME=\").*?(?=\")")
    }

    val attachmentPattern: Pattern by attachmentPatternLazy
    val name: Pattern by namePatternLazy
}
