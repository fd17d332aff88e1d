/*
 * Downloads a URL into a file, either blocking through HttpURLConnection or asynchronously through
 * a shared OkHttpClient, and exposes the results as RxJava Single or Observable streams. The
 * blocking path reads the whole body into memory and reports a Boolean to a callback. The Single
 * wrappers turn that Boolean into success or error, optionally followed by unzipping. The OkHttp
 * paths stream the body to disk in 100 KiB chunks, emitting DownloadEntity items for rounded
 * progress and then one completed item. Headers in mHttpHeads go onto every OkHttp request, and an
 * existing target file is reported as finished without any network call.
 */
package com.rennolia.xwebview.core.util.http

import com.rennolia.xwebview.core.util.ZipUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JSONObject.put can throw JSONException, for instance for a NaN progress value, which is why the
 * annotation declares it.
 */
@Throws(JSONException::class)
fun DownloadEntity.toJsonStr():String{
    return JSONObject().apply {
        put("state",downloadCompleteState)
        put("progress",progress)
        put("fileName",fileName)
    }.toString()
}

class HttpDownloader(var mOkHttpClient: OkHttpClient) {

    /**
     * Read when a request is built at subscription time, so entries added before subscribing take
     * effect even for Observables created earlier.
     */
    var mHttpHeads = HashMap<String, String>()

    /**
     * Set as User-Agent by rxJavaDownload before mHttpHeads are applied, so a User-Agent entry in
     * mHttpHeads takes precedence.
     */
    private var mHttpUA = ""

    /**
     * Runs on the calling thread and overwrites path/fileName. The listener gets false if the URL
     * cannot be built or opened, or if any read or write fails; a null or malformed urlStr fails
     * at URL construction.
     */
    fun downlaodFile(urlStr: String?, path: String, fileName: String, listener:(success: Boolean) -> Unit) {

        var inputStream: InputStream? = null
        try {
            // Getting inputStream performs the request, and a status of 400 or above makes it
            // throw, so error responses end here with false.
            inputStream = (URL(urlStr).openConnection() as HttpURLConnection).inputStream
        } catch (e: Exception) {
            listener(false)
            e.printStackTrace()
            return
        }

        var output: FileOutputStream? = null

        try {
            val file = File(path, fileName)
            if (!file.exists()) {
                file.createNewFile()
            }
            output = FileOutputStream(file)

            // readBytes buffers the entire response in memory, so the file size is bounded by
            // available heap.
            val ioByte = inputStream.readBytes()

            output.write(ioByte)
            output.close()


            // An exception thrown inside the listener, such as from the unzip step in
            // rxDownloadFileAndUnZip, lands in the catch below, which calls the listener again
            // with false.
            listener(true)


        } catch (e: Exception) {
            listener(false)
            e.printStackTrace()
        } finally {
            try {
                output?.close()
            } catch (e: Exception) {
                listener(false)
                e.printStackTrace()
            }
        }

        try {
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The blocking download runs at subscription, on the subscribing thread; success emits the
     * File at path/fileName.
     */
    fun rxDownloadFile(urlStr: String?, path: String, fileName: String): Single<File> {
        return Single.create(SingleOnSubscribe<File> { emitter ->

            downlaodFile(urlStr, path, fileName) {
                if (it) emitter.onSuccess(File(path, fileName))
                else emitter.onError(Throwable("download err"))
            }

        })
    }

    fun rxDownloadFileAndUnZip(urlStr: String?, path: String, fileName: String, pwd: String, unZipPath: String): Single<Boolean> {
        return Single.create(SingleOnSubscribe<Boolean> { emitter ->

            downlaodFile(urlStr, path, fileName) {
                if (it) {
                    val zipFile = File(path, fileName)
                    // If unZip throws, the catch in downlaodFile calls this listener again with
                    // false, so the Single ends with an error instead of true.
                    ZipUtil.unZip(zipFile, pwd, unZipPath)
                    emitter.onSuccess(true)
                } else emitter.onError(Throwable("download err"))
            }

        })
    }


    /**
     * Emissions come from OkHttp's callback thread. With needProgress true and a known content
     * length, DownloadEntity(false, progress) items precede the final DownloadEntity(true, 1.0).
     */
    fun rxDownloadFileOkHttp(url: String, path: String, fileName: String, needProgress: Boolean = false): Observable<DownloadEntity> {
        return Observable.create(ObservableOnSubscribe { emitter ->

            val file = File(path, fileName)
            // An existing file counts as downloaded and no request is made, so a stale file must
            // be deleted to force a fresh download.
            if (file.exists()) {
                emitter.onNext(DownloadEntity(true, 1.0, fileName))
                emitter.onComplete()
                return@ObservableOnSubscribe

            }

            // A malformed url makes url() throw inside create, which RxJava delivers as onError.
            val builder = Request.Builder().url(url)


            for (entry in mHttpHeads) {
                builder.addHeader(entry.key, entry.value)
            }
            val request = builder.build()

            // enqueue returns at once; the Observable ends only from one of these callbacks, and
            // nothing here cancels the call on disposal.
            mOkHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    emitter.onError(e)
                    emitter.onComplete()
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    if (response.isSuccessful) {
                        var randomFile: RandomAccessFile? = null
                        try {
                            val responseBody = response.body!!
                            // contentLength is -1 when the server declares no length, which turns
                            // off progress reporting below.
                            val len = responseBody!!.contentLength()
                            val stream = responseBody!!.byteStream()
                            randomFile = RandomAccessFile(file, "rw")
                            // The file did not exist at subscription time, so writing from offset
                            // 0 fills a fresh file sequentially.
                            randomFile.seek(0)
                            val byte = ByteArray(1024 * 100)
                            var length = 0
                            var sum = 0
                            var oldProgress = 0.0
                            var progress = 0.0
                            while (true) {
                                length = stream!!.read(byte)
                                if (length == -1) {
                                    break
                                }
                                randomFile.write(byte,0, length)

                                if (needProgress && len > -1) {
                                    sum += length
                                    if (length > 0) {
                                        oldProgress = progress
                                        // Adding 0.5 makes the divisor a Double and keeps the
                                        // ratio below 1. For example, sum 512000 of len 1024000
                                        // gives 0.49999975, which rounds half-up to 0.50, and sum
                                        // equal to len gives about 0.9999995, which rounds to
                                        // 1.00.
                                        progress = BigDecimal(sum / (len + 0.5)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

                                        // Only changes in the rounded value are emitted, so there
                                        // are at most about 100 intermediate items, however many
                                        // chunks arrive.
                                        if (progress != oldProgress) {
                                            emitter.onNext(DownloadEntity(false, progress, fileName))
                                        }
                                    }
                                }


                            }

                            response.body?.close()
                            randomFile.close()
                            // Emitted whether or not progress was requested, so a successful
                            // download always ends with exactly one item flagged complete.
                            emitter.onNext(DownloadEntity(true, 1.0, fileName))

                        } catch (e: Exception) {
                            response.body?.close()
                            try { randomFile?.close() } catch (ignored: IOException) { }
                            // Removing the partial file keeps the existing-file shortcut from
                            // reporting a truncated download as complete on the next subscription.
                            file.delete()
                            emitter.onError(e)

                        }
                    } else {
                        // Responses outside 200 to 299 become an error whose message carries the
                        // status code and URL.
                        response.body?.close()
                        emitter.onError(Exception("错误码:${response.code},url:$url"))
                    }
                    emitter.onComplete()
                }

            })
        })
    }







    /**
     * Uses the same streaming download as rxDownloadFileOkHttp, with a caller-chosen method and
     * body. With hasRequestBody, bodyType text, json or form allows PUT, POST, PATCH or DELETE.
     * Without it, only GET or DELETE is allowed. Any other combination emits an error without
     * sending a request, and methodName must match exactly, so lowercase names are rejected.
     */
    fun rxJavaDownload(hasRequestBody: Boolean = false, url: String, methodName: String = "GET", requestJson: String = "", bodyType: String = "json", path: String, fileName: String, needProgress: Boolean = false): Observable<DownloadEntity> {
        return Observable.create(ObservableOnSubscribe { emitter ->

            val file = File(path, fileName)
            // This check runs before method and body are validated, so invalid parameters still
            // report success when the file is present.
            if (file.exists()) {
                emitter.onNext(DownloadEntity(true, 1.0, fileName))
                emitter.onComplete()
                return@ObservableOnSubscribe

            }

            val builder = Request.Builder().header("User-Agent", mHttpUA)





            val requestBuilder = if (hasRequestBody) {
                //post put patch delete
                val requestBody = when (bodyType) {
                    "text" -> RequestBody.create("text/plain;charset=utf-8".toMediaTypeOrNull(), requestJson)
                    "json" -> RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), requestJson)
                    "form" -> {
                        // requestJson must be a JSON array of objects with string key and value
                        // fields, e.g. [{"key":"a","value":"1"}] yields the form field a=1.
                        val formBuilder = FormBody.Builder()

                        try {

                            JSONArray(requestJson).let {
                                for (countNum in 0 until it.length()) {
                                    val item = it.getJSONObject(countNum)
                                    formBuilder.add(item.getString("key"), item.getString("value"))
                                }
                            }
                        } catch (e: Exception) {
                            // Malformed JSON or a missing key or value field stops here, before
                            // any request is sent.
                            emitter.onError(Throwable("this http method post method body form, example[{key:formkey,value:formvalue},{key:formkey2,value:formvalue2}]"))
                            emitter.onComplete()
                            return@ObservableOnSubscribe
                        }
                        formBuilder.build()
                    }
                    else -> {
                        emitter.onError(Throwable("this method the body type only use json or form or text "))
                        emitter.onComplete()
                        return@ObservableOnSubscribe

                        RequestBody.create(null, ByteArray(0))

                    }
                }
                // OkHttp's builder methods return the same builder, so requestBuilder and builder
                // are one request under construction.
                when (methodName) {
                    "PUT" -> builder.put(requestBody)
                    "POST" -> builder.post(requestBody)
                    "PATCH" -> builder.patch(requestBody)
                    "DELETE" -> builder.delete(requestBody)
                    else -> {
                        emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                        emitter.onComplete()
                        return@ObservableOnSubscribe
                        builder.get()

                    }
                }
            } else {
                //get and delete
                when (methodName) {
                    "GET" -> builder.get()
                    "DELETE" -> builder.delete()
                    else -> {
                        emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                        emitter.onComplete()
                        return@ObservableOnSubscribe
                        builder.get()
                    }
                }
            }

            for (entry in mHttpHeads) {
                requestBuilder.addHeader(entry.key, entry.value)
            }


            // header replaces any value already set under that name, so each mHttpHeads entry ends
            // up once and overrides the earlier User-Agent.
            for (entry in mHttpHeads) {
                builder.header(entry.key, entry.value)
            }
            val request = builder.url(url).build()

            mOkHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    emitter.onError(e)
                    emitter.onComplete()
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    if (response.isSuccessful) {
                        var randomFile: RandomAccessFile? = null
                        try {
                            val responseBody = response.body!!
                            val len = responseBody!!.contentLength()
                            val stream = responseBody!!.byteStream()
                            randomFile = RandomAccessFile(file, "rw")
                            randomFile.seek(0)
                            val byte = ByteArray(1024 * 100)
                            var length = 0
                            var sum = 0
                            var oldProgress = 0.0
                            var progress = 0.0
                            while (true) {
                                length = stream!!.read(byte)
                                if (length == -1) {
                                    break
                                }
                                randomFile.write(byte,0, length)

                                // Same rule as rxDownloadFileOkHttp: progress is reported only
                                // with needProgress and a declared length, on each change of the
                                // ratio rounded to two places.
                                if (needProgress && len > -1) {
                                    sum += length
                                    if (length > 0) {
                                        oldProgress = progress
                                        progress = BigDecimal(sum / (len + 0.5)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()

                                        if (progress != oldProgress) {
                                            emitter.onNext(DownloadEntity(false, progress, fileName))
                                        }
                                    }
                                }


                            }
                            response.body?.close()
                            randomFile.close()
                            emitter.onNext(DownloadEntity(true, 1.0, fileName))

                        } catch (e: Exception) {
                            response.body?.close()
                            try { randomFile?.close() } catch (ignored: IOException) { }
                            // Deleted for the same reason as in rxDownloadFileOkHttp: a leftover
                            // partial file would be treated as complete next time.
                            file.delete()
                            emitter.onError(e)

                        }
                    } else {
                        response.body?.close()
                        emitter.onError(Exception("错误码:${response.code},url:$url"))
                    }
                    emitter.onComplete()
                }

            })
        })
    }


}
