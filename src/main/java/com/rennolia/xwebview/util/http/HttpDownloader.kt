/*
 * Downloads a URL to a file and reports the result by callback, as an RxJava Single, or as a
 * stream of DownloadEntity progress values. downlaodFile reads the whole response through
 * HttpURLConnection on the calling thread, and both Single wrappers build on it; one of them then
 * extracts the file with ZipUtil.unZip. The two Observable methods call the shared OkHttpClient
 * asynchronously, add every entry of mHttpHeads, and stream the body to disk in 100 KiB chunks.
 * They treat an existing target file as already downloaded.
 */
package com.rennolia.xwebview.util.http

import com.rennolia.xwebview.util.ZipUtil
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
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
 * DownloadEntity转成Json字符串
 * return json 字符串
 */
fun DownloadEntity.toJsonStr():String{
    val json = JSONObject()
    json.put("state",this.downloadCompleteState)
    json.put("progress",this.progress)
    json.put("fileName",this.fileName)
    return json.toString()
}

class HttpDownloader(var mOkHttpClient: OkHttpClient) {
    companion object {
        private const val TAG = "HttpDownloader"
    }


    /**
     * Added to every request built by rxDownloadFileOkHttp and rxJavaDownload. addHeader appends
     * rather than replaces, so a User-Agent entry here is sent alongside mHttpUA in
     * rxJavaDownload.
     */
    var mHttpHeads: HashMap<String, String> = hashMapOf()
    private var mHttpUA: String = "gtdcy_app_android_h5"

    /**
     * 下载文件
     * @param urlStr 地址
     * @param fileName 文件名
     * @param listener 下载回调
     */
    fun downlaodFile(urlStr: String?, path: String, fileName: String, listener: ((result: Boolean) -> Unit)) {
        var fos: FileOutputStream? = null
        var ins: InputStream? = null
        try {
            val url = URL(urlStr)
            ins = (url.openConnection() as HttpURLConnection).inputStream
            val file: File = File(path, fileName)
            // createNewFile needs the parent directory to exist; if it is missing, this throws and
            // the listener gets false.
            if (!file.exists()) {
                file.createNewFile()
            }
            fos = FileOutputStream(file)
            fos.write(ins.readBytes())
            fos.close()
            listener(true)
        } catch (e: Exception) {
            listener(false)
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
                listener(false)
                e.printStackTrace()
            }
            try {
                ins?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * The download runs inside Single.create on the subscribing thread. Success emits the File at
     * path/fileName; failure emits a Throwable with the message download err.
     */
    fun rxDownloadFile(urlStr: String?, path: String, fileName: String): Single<File> {
        return Single.create<File> { singleEmiter ->
            downlaodFile(
                urlStr,
                path,
                fileName,
                {
                    if (it) singleEmiter.onSuccess(
                        File(
                            path,
                            fileName
                        )
                    ) else singleEmiter.onError(Throwable("download err"))
                })
        }
    }

    /**
     * Downloads to path/fileName and then extracts it into unZipPath with pwd, all on the
     * subscribing thread.
     */
    fun rxDownloadFileAndUnZip(
        urlStr: String?,
        path: String,
        fileName: String,
        pwd: String,
        unZipPath: String
    ): Single<Boolean> {
        return Single.create<Boolean> { singleEmiter ->
            downlaodFile(
                urlStr,
                path,
                fileName,
                {
                    if (it) {
                        // The Single emits true after unZip returns; only a failed download leads
                        // to onError.
                        ZipUtil.unZip(File(path, fileName), pwd, unZipPath)
                        singleEmiter.onSuccess(true)
                    } else singleEmiter.onError(Throwable("download err"))
                })
        }
    }

    /**
     * rxjava 带进度的下载，使用的是okhttp的异步请求
     */
    fun rxDownloadFileOkHttp(
        url: String,
        path: String, fileName: String,
        needProgress: Boolean = false
    ): Observable<DownloadEntity> {
        return Observable.create { emitter ->
            val exisitFile = File(path, fileName)
            // No request is made when a file with this name exists: one finished entity with
            // progress 1.0 is emitted, whatever the file's size or content.
            if (exisitFile.exists()) {
                emitter.onNext(DownloadEntity(true, 1.0, fileName))
                emitter.onComplete()
            } else {
                //创建okhttp的请求对象
                val reqBuilder = Request.Builder().url(url)
                mHttpHeads.entries.forEach {
                    reqBuilder.addHeader(it.key, it.value)
                }
                val request: Request = reqBuilder.build()
                //异步调用
                mOkHttpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onError(e)
                        emitter.onComplete()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            var fileOutputStream: RandomAccessFile? = null
                            try {
                                // contentLength is -1 when the server sends no length, and that
                                // switches progress reporting off below.
                                val total: Long = response.body!!.contentLength()
                                var sum: Int = 0
                                val inputStream = response.body!!.byteStream()
                                val file = File(path, fileName)
                                fileOutputStream = RandomAccessFile(file, "rw")
                                fileOutputStream.seek(0)
                                var buf = ByteArray(100 * 1024)

                                var len: Int = -1
                                var lastProgress = 0.0
                                while (inputStream.read(buf).also { len = it } != -1) {
                                    fileOutputStream.write(buf, 0, len)
                                    if (needProgress && total > -1) {
                                        sum += len
                                        // Progress is computed only when the running sum crosses a
                                        // 1 MiB boundary. Take total 10,485,760 bytes and full
                                        // 102,400-byte reads: the eleventh read takes sum from
                                        // 1,024,000 to 1,126,400. The quotients 0 and 1 differ, so
                                        // progress is 1126400 / 10485760.5, about 0.1074, which
                                        // rounds to 0.11.
                                        if (sum / (1024 * 1024) != (sum - len) / (1024 * 1024)) {
                                            // Adding 0.5 to the Long total makes the division
                                            // floating-point.
                                            val bd = BigDecimal(sum / (total + 0.5))
                                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                            val progress = bd.toDouble()
                                            // Two-place rounding can give the same value at
                                            // consecutive boundaries on large files; such repeats
                                            // are not emitted.
                                            if (progress != lastProgress) {
                                                lastProgress = progress
                                                emitter.onNext(
                                                    DownloadEntity(
                                                        false,
                                                        progress,
                                                        fileName
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // Both streams are closed before the final entity, so the file is
                                // complete on disk when the observer sees state true.
                                response.body!!.close()
                                fileOutputStream.close()
                                emitter.onNext(
                                    DownloadEntity(
                                        true,
                                        1.0,
                                        fileName
                                    )
                                )

                            } catch (e: Exception) {
                                // The partial file must be removed, because the existence check
                                // above would otherwise report it as finished on the next call.
                                File(path, fileName).delete()
                                emitter.onError(e)
                            } finally {
                                fileOutputStream?.close()
                                response.close()
                            }
                        } else {
                            response.close()
                            // A non-2xx response writes nothing and fails with the status code and
                            // URL in the message.
                            emitter.onError(Exception("错误码:${response.code},url:${url}"))
                        }
                        // Reached on both the success and the error paths. After onError the
                        // create emitter is already terminated, so this call matters only after a
                        // successful download.
                        emitter.onComplete()
                    }
                })
            }
        }
    }

    /**
     * Works like rxDownloadFileOkHttp, but it also picks the method and body and always sends
     * mHttpUA as User-Agent. With hasRequestBody false, only GET and DELETE are accepted. With it
     * true, only PUT, POST, PATCH and DELETE are accepted, with a body built from requestJson as
     * text, json or form. So hasRequestBody true with the default GET ends in an error before any
     * request.
     */
    fun rxJavaDownload(
        hasRequestBody: Boolean = false, url: String, methodName: String = "GET",
        requestJson: String = "", bodyType: String = "json",
        path: String, fileName: String,
        needProgress: Boolean = false
    ): Observable<DownloadEntity> {
        return Observable.create<DownloadEntity> { emitter ->
            val exisitFile = File(path, fileName)
            if (exisitFile.exists()) {
                emitter.onNext(DownloadEntity(true, 1.0, fileName))
                emitter.onComplete()
            } else {

                //创建okhttp的请求对象
                val reqBuilder = Request.Builder().header("User-Agent", mHttpUA)
                // OkHttp builder methods return the same builder, so reqBuilder used below already
                // carries the method, body and headers set in these let blocks.
                reqBuilder.let {
                    if (hasRequestBody) {
                        var httpRequestBody = when (bodyType) {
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
                                // form expects a JSON array of objects, each with string fields
                                // key and value, such as [{"key":"a","value":"1"}]. Each pair
                                // becomes one form field, in array order.
                                val builder = FormBody.Builder()
                                try {
                                    val jsonObject = JSONArray(requestJson)
                                    var len = jsonObject.length()
                                    for (i in 0 until len) {
                                        val ojs = jsonObject.getJSONObject(i)
                                        builder.add(ojs.getString("key"), ojs.getString("value"))
                                    }
                                } catch (e: Exception) {
                                    // Any parse failure, including a missing key or value field,
                                    // ends the Observable with this error and returns from the
                                    // create block, so no request is sent.
                                    emitter.onError(Throwable("this http method post method body form, example[{key:formkey,value:formvalue},{key:formkey2,value:formvalue2}]"))
                                    emitter.onComplete()
                                    return@create
                                }

                                builder.build()
                            }
                            else -> {
                                emitter.onError(Throwable("this method the body type only use json or form or text "))
                                emitter.onComplete()
                                return@create
                                // The empty body only keeps the when expression typed as a
                                // RequestBody; it is not reached after the error has been emitted.
                                RequestBody.create(null, byteArrayOf())
                            }
                        }
                        return@let when (methodName) {
                            "PUT" -> {
                                it.put(httpRequestBody)
                            }
                            "POST" -> {
                                it.post(httpRequestBody)
                            }
                            "PATCH" -> {
                                it.patch(httpRequestBody)
                            }
                            "DELETE" -> {
                                it.delete(httpRequestBody)
                            }
                            else -> {
                                // The error is emitted and the block returns before any request is
                                // built or sent.
                                emitter.onError(Throwable("this http method ${methodName} not support,use default http method get"))
                                emitter.onComplete()
                                return@create
                                it.get()
                            }
                        }
                    } else {
                        var builder = when (methodName) {
                            "GET" -> {
                                it.get()
                            }
                            "DELETE" -> {
                                it.delete()
                            }
                            else -> {
                                emitter.onError(Throwable("this http method ${methodName} not support,use default http method get"))
                                emitter.onComplete()
                                return@create
                                it.get()
                            }
                        }
                        return@let builder
                    }
                }.let {
                    mHttpHeads.entries.forEach { entry ->
                        it.addHeader(entry.key, entry.value)
                    }
                }

                val request: Request = reqBuilder.url(url).build()
                //异步调用
                mOkHttpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onError(e)
                        emitter.onComplete()
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            var fileOutputStream: RandomAccessFile? = null
                            try {
                                val total: Long = response.body!!.contentLength()
                                var sum: Int = 0
                                val inputStream = response.body!!.byteStream()
                                // The body is written to the same File that was checked for
                                // existence at the start.
                                fileOutputStream = RandomAccessFile(exisitFile, "rw")
                                fileOutputStream.seek(0)
                                var buf = ByteArray(100 * 1024)

                                var len: Int = -1
                                var lastProgress = 0.0
                                while (inputStream.read(buf).also { len = it } != -1) {
                                    fileOutputStream.write(buf, 0, len)
                                    if (needProgress && total > -1) {
                                        sum += len
                                        if (sum / (1024 * 1024) != (sum - len) / (1024 * 1024)) {
                                            val bd = BigDecimal(sum / (total + 0.5))
                                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                            val progress = bd.toDouble()
                                            if (progress != lastProgress) {
                                                lastProgress = progress
                                                emitter.onNext(
                                                    DownloadEntity(
                                                        false,
                                                        progress,
                                                        fileName
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                response.body!!.close()
                                fileOutputStream.close()
                                emitter.onNext(
                                    DownloadEntity(
                                        true,
                                        1.0,
                                        fileName
                                    )
                                )

                            } catch (e: Exception) {
                                // Deleting the partial file keeps the existence check from
                                // treating it as finished later.
                                exisitFile.delete()
                                emitter.onError(e)
                            } finally {
                                fileOutputStream?.close()
                                response.close()
                            }
                        } else {
                            response.close()
                            emitter.onError(Exception("错误码:${response.code},url:${url}"))
                        }
                        emitter.onComplete()
                    }
                })
            }
        }
    }
}
