package com.rennolia.xwebview.util.http

import org.json.JSONObject

/**
 * DownloadEntity转成Json字符串
 * return json 字符串
 */
fun DownloadEntity.toJsonStr():String{
    val json = JSONObject()
    json.put("state",this.downloadCompleteState)
    // put throws JSONException if progress is NaN or infinite.
    json.put("progress",this.progress)
    json.put("fileName",this.fileName)
    return json.toString()
}
