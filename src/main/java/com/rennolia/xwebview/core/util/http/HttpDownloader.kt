package com.rennolia.xwebview.core.util.http

import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun DownloadEntity.toJsonStr():String{
    return JSONObject().apply {
        put("state",downloadCompleteState)
        put("progress",progress)
        put("fileName",fileName)
    }.toString()
}
