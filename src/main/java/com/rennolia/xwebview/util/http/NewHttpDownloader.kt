/*
 * Downloads a remote file into a directory and optionally extracts it, using either a blocking
 * HttpURLConnection call that reports through a callback or an asynchronous OkHttp call, each
 * wrapped in RxJava types. The Single variants run the blocking download on the subscribing thread
 * and turn the callback into success or error. The OkHttp variants skip the network when the
 * target file already exists, and extraction is chained after the download stream completes. The
 * zip helpers only wrap ZipUtil calls so that thrown exceptions become stream errors.
 */
package com.rennolia.xwebview.util.http

import com.rennolia.xwebview.util.ZipUtil

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

/**
 * 关于Okhttp的文件操作 ，采用了RxJavaq
 */
class NewHttpDownloader(var mOkHttpClient: OkHttpClient) {
    /*
    * 从服务器下载文件
    * @param urlStr    网络文件地址
    * @param path      文件保存目录
    * @param fileName  文件保存名称
    * @param listener  下载监听接口
    * Boolean  true:success false:failure
    * kotlin 闭包函数
    * * */
    fun downlaodFile(urlStr: String?, path: String, fileName: String, listener: (Boolean,Throwable?) -> Unit) {

        // Blocking: the listener is called on the caller's thread, and a failure always passes the
        // caught exception.
        var conn: HttpURLConnection
        var input: InputStream? = null
        var fileOutputStream: FileOutputStream? = null
        val url: URL
        try {
            // A null or malformed urlStr throws here and is reported by the outer catch.
            url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            input = conn.inputStream
            try {
                val file = File(path, fileName)
                // The parent directory must already exist; otherwise the exception goes to the
                // inner catch and the listener gets false.
                if (!file.exists()) file.createNewFile()
                fileOutputStream = FileOutputStream(file)
                // The whole response body is buffered in memory before being written.
                fileOutputStream.write(input.readBytes())
                fileOutputStream.close()
                listener(true,null)
            } catch (e: Exception) {
                listener(false,e)
                e.printStackTrace()
            } finally {
                try {
                    fileOutputStream?.close()
                } catch (e: Exception) {
                    listener(false,e)
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            listener(false,e)
            e.printStackTrace()
        }finally {
            try {
                input?.close()
            }catch (e:Exception){
                e.printStackTrace()
            }

        }

    }

    fun rxDownloadFile(urlStr: String?, path: String, fileName: String): Single<File> {
        return Single.create { emitter ->
            downlaodFile(urlStr, path, fileName) { isSucess,e ->
                if (isSucess) emitter.onSuccess(File(path, fileName)) else emitter.onError(e!!)
            }
        }
    }

    fun rxDownloadFileAndUnZip(urlStr: String?, path: String, fileName: String, pwd: String, unZipPath: String): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            downlaodFile(urlStr, path, fileName){ isSuccess,e ->
                if (isSuccess) {
                    // The unZip result is ignored. If unZip throws, the exception leaves this
                    // listener and lands in downlaodFile's inner catch. That catch calls the
                    // listener again with false, so the Single errors instead of succeeding.
                    ZipUtil.unZip(File(path, fileName), pwd, unZipPath)
                    emitter.onSuccess(true)
                }else {
                    emitter.onError(e!!)
                }
            }
        }
    }
    fun rxDownloadFileOkHttp(url:String,path: String, fileName: String):Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            val file =  File(path, fileName)
            // Any existing file counts as already downloaded; its size and content are not
            // checked.
            if (file.exists()) {
                emitter.onNext(true)
                emitter.onComplete()
            }else{
                val request =Request.Builder().url(url).build()
                // Callbacks run on an OkHttp dispatcher thread, so events are emitted there.
                mOkHttpClient.newCall(request).enqueue(object : Callback{
                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onError(e!!)
                        emitter.onComplete()
                    }
                    override fun onResponse(call: Call, response: Response){
                        if (response.isSuccessful){
                            try {
                                val `is` = response.body!!.byteStream()
                                // The body is read fully into memory; if reading or writing fails,
                                // the partial file is deleted.
                                FileOutputStream(file).use { fos -> fos.write(`is`.readBytes()) }
                            } catch (e: Exception) {
                                file.delete()
                                emitter.onError(e)
                                // Returning here skips onNext and onComplete after the error.
                                return
                            } finally {
                                response.body!!.close()
                            }
                            emitter.onNext(true)
                        }else{
                            // A non-2xx response is closed and reported with its status code.
                            response.close()
                            emitter.onError(Exception("错误码:${response.code}"))
                        }
                        emitter.onComplete()
                    }
                })
            }
        }
    }
    fun rxDownloadFileOkHttpAndUnZip(urlStr: String, path: String, fileName: String, pwd: String, unZipPath: String): Observable<Boolean> {
        // concatWith subscribes to extraction only after the download completes, so a download
        // error stops extraction. Extraction also runs when the file already existed.
        return rxDownloadFileOkHttp(urlStr,path,fileName).concatWith(ObservableSource {
            it.onNext(ZipUtil.unZip(File(path, fileName), pwd, unZipPath))
            it.onComplete()
        })
    }

    fun rxUnZip(file: File, password: String?, path: String): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // ZipUtil's boolean result becomes the Single's value, and a thrown exception
                // becomes its error.
                emitter.onSuccess(ZipUtil.unZip(file, password, path))
            } catch (e: Exception) {
                emitter.onError(e!!)
            }
        }
    }

    fun rxZip(zipFilePath: String, zipFileName: String, password: String, pathOrFileName: String, isFolder: Boolean): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // Same wrapping as rxUnZip, for creating an archive from a path or file.
                emitter.onSuccess(ZipUtil.Zip(zipFilePath, zipFileName, password, pathOrFileName, isFolder))
            } catch (e: Exception) {
                emitter.onError(e!!)
            }
        }
    }
}
