package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorriren.datalibrary.api.UploadApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class CollcetRepo {

    // Uploads a local image or video file to OSS through a signed temporary URL
    // and returns the key when the upload succeeds, otherwise null.
    suspend fun uploadFileToOss(key: String,zdxlh: String,filePath: String): String? {
        var file = File(filePath)
        // Only a lowercase ".mp4" suffix counts as video; every other file is sent as
        // "image/jpeg", and the same type goes to both the signing call and the PUT.
        var fileType = if (filePath.endsWith(".mp4")) {
            "video/mp4" // 视频类型
        } else {
            "image/jpeg" // 默认是图片类型
        }
        var repo: String? = null
        // A missing file returns null without requesting a signed URL.
        if (file.exists()){
            var client = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
            var prepare = client.getSignedUrl(key,zdxlh,fileType)
            if (prepare.isSucces()){
                var temporaryUrl = prepare.data
                var builder = Request.Builder()
                val mediaType = fileType.toMediaTypeOrNull()
                // The whole file is held in memory as the request body.
                val fileBytes = file.readBytes()
                val requestBody = fileBytes.toRequestBody(mediaType)
                // The upload itself runs on the IO dispatcher and yields the HTTP status code
                var response = withContext(Dispatchers.IO){
                    val request = builder.url(temporaryUrl).put(requestBody).build()
                    OkHttpClient().newCall(request).execute().use { it.code }
                }
                // Only status 200 counts as success; any other code, including other 2xx, leaves
                // the result null.
                if (response == 200) {
                    repo = key
                    LogUtils.iTag("上传", key)
                }
            }
            else{
                ToastUtils.showShort("获取临时路径失败")
            }
        }
        return repo
    }
}
