package com.garralin.cloudquery_leader.workbench

import android.content.Context
import com.garralin.cloudquery_leader.app.OSSAndOBS
import com.garralin.cloudquery_leader.app.PubDef
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File

/**
 * Uploads the files of the H5 pages and the correction photos: to the cloud store that the
 * applied OSS/OBS permission names, or to a signed write URL. Success hands back where the file
 * now is (the object key, or the read URL).
 */
class ObsSdk(private val context: Context, private val applyOss: PubDef.ApplyOss?) {

    private val client by lazy { OkHttpClient() }

    /** Puts a file under [serverPath] in the bucket; type 1 photo, 2 video, 3 audio. Blocks. */
    fun putOBSFile(localPath: String, serverPath: String, type: Int, done: (String) -> Unit, failed: (String) -> Unit) {
        if (applyOss == null || !File(localPath).exists()) {
            failed(if (applyOss == null) "未获取到上传权限" else "文件不存在:$localPath")
            return
        }
        val store = OSSAndOBS(context, applyOss)
        store.setOnOSSAndOBSListener(object : OSSAndOBS.OnOSSAndOBSListener {
            override fun onSuccess() = done(serverPath)
            override fun onFailure(reason: String?) = failed(reason ?: "")
        })
        store.putFile(localPath, serverPath, type)
    }

    /** PUTs a file to a signed [writeUrl] with the headers given as a JSON object; success gives [readUrl]. Blocks. */
    fun putFileByUrl(localPath: String, header: String, writeUrl: String, readUrl: String, onSuccess: (String) -> Unit, onError: (String) -> Unit) {
        val file = File(localPath)
        if (!file.exists()) {
            onError("文件不存在:$localPath")
            return
        }
        try {
            val builder = Request.Builder().url(writeUrl)
            var contentType: String? = null
            if (header.isNotEmpty()) {
                val json = JSONObject(header)
                json.keys().forEach { key ->
                    builder.header(key, json.getString(key))
                    if (key.equals("Content-Type", true)) contentType = json.getString(key)
                }
            }
            builder.put(file.asRequestBody(contentType?.toMediaTypeOrNull()))
            client.newCall(builder.build()).execute().use { response ->
                if (response.isSuccessful) onSuccess(readUrl) else onError("上传失败:" + response.code)
            }
        } catch (e: Exception) {
            onError(e.message ?: e.toString())
        }
    }
}
