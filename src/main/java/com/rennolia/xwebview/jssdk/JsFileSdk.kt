/*
 * Exposes file-system operations to JavaScript in a WebView through @JavascriptInterface methods,
 * each of which takes a funKey naming the call and first logs it with log2Console. The quick
 * checks and reads/writes return their result directly and turn any exception into false or an
 * empty string. Zip, unzip, size and copy return nothing and instead report through mJsListener's
 * jsOnLongResponse or jsOnStringResponse, passing funKey and jsClassInstanceName so the page can
 * match each reply to its request. Those four do nothing at all when mJsListener is null.
 */
package com.rennolia.xwebview.jssdk

import android.util.Base64
import android.webkit.JavascriptInterface

import com.rennolia.xwebview.base.JsBaseSdk
import com.rennolia.xwebview.jssdk.listener.JsSdkListener
import com.rennolia.xwebview.util.ZipUtil

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

import org.json.JSONObject

/*
* @describe 文件Sdk
*/

class JsFileSdk(mJsListener: JsSdkListener) : JsBaseSdk(mJsListener) {

    @JavascriptInterface
    fun isExists(funKey: String, path: String): Boolean {

        log2Console(msg = "call isExists funKey:${funKey} ,path:${path}")
        // Stays false if File or exists() throws, so an error looks the same as a missing path.
        var tempVal = false
        try {
            tempVal = File(path).exists()
        } catch (e: Exception) {

        }
        return tempVal
    }
    @JavascriptInterface
    fun deletePathOrFile(funKey: String, path: String): Boolean {
        log2Console(msg = "call deletePathOrFile funKey:${funKey} ,path:${path}")
        var tempVal = false
        try {
            val sp = File.separator
            // delete() removes a file or an empty directory only; a non-empty directory gives
            // false.
            tempVal = File(path).delete()
        } catch (e: Exception) {

        }
        return tempVal
    }

    @JavascriptInterface
    fun dirOrFile(funKey: String, path: String): Boolean {
        log2Console(msg = "call dirOrFile funKey:${funKey} ,path:${path}")
        var tempVal = false
        try {
            // isDirectory is false both for regular files and for missing paths, so pair with
            // isExists to tell them apart.
            tempVal = File(path).isDirectory
        } catch (e: Exception) {

        }
        return tempVal
    }

    @JavascriptInterface
    fun listFiles(funKey: String, path: String): String {
        log2Console(msg = "call listFiles funKey:${funKey} ,path:${path}")
        var tempVal = ""
        // listFiles() returns null when path is not a readable directory; that case returns "",
        // the same as an empty directory.
        val list = File(path).listFiles() ?: return tempVal
        // Names joined with "|"
        for ((index, file) in list.withIndex()) {
            val fileName = file.name
            // Entries a, b, c give "a|b|c"; the order is whatever listFiles() returns.
            if (index != 0) {
                tempVal += "|" + fileName
            } else {
                tempVal += fileName
            }
        }
        return tempVal
    }

    @JavascriptInterface
    fun createPath(funKey: String, path: String): Boolean {
        log2Console(msg = "call createPath funKey:${funKey} ,path:${path}")
        var tempVal = false
        try {
            val file = File(path)
            // mkdirs() returns false when the directory already exists, so the isDirectory check
            // makes an existing directory count as success.
            tempVal = file.mkdirs() || file.isDirectory
        } catch (e: Exception) {

        }
        return tempVal
    }

    @JavascriptInterface
    fun readTextFSdcard(funKey: String, path: String, fileName: String): String {
        log2Console(msg = "call readTextFSdcard funKey:${funKey}  ,path:${path},fileName:${fileName}")
        val cfgFile = File(path)
        // Reading has the side effect of creating the directory; the file is still absent then, so
        // readText throws and "" is returned.
        if (!cfgFile.exists()) {
            cfgFile.mkdirs()
        }
        val file = File(cfgFile, fileName)
        return try {
            // Any failure yields "", which cannot be told apart from an empty file.
            file.readText(charset = Charset.forName("UTF-8"))
        } catch (e: Exception) {
            ""
        }
    }

    @JavascriptInterface
    fun readImgBase64FSdcard(funKey: String, path: String, fileName: String): String {
        log2Console(msg = "call readImgFSdcard funKey:${funKey}  ,path:${path},fileName:${fileName}")
        val cfgFile = File(path)
        // Unlike readTextFSdcard, no directory is created here.
        val file = File(cfgFile, fileName)
        return try {
            val imgByte = file.readBytes()
            // Base64.DEFAULT inserts line breaks in the output, so the page receives multi-line
            // text.
            Base64.encodeToString(imgByte, Base64.DEFAULT)
        } catch (e: Exception) {
            ""
        }
    }

    @JavascriptInterface
    fun writeText2Sdcard(
        funKey: String,
        path: String,
        fileName: String,
        strString: String
    ): Boolean {
        log2Console(msg = "call writeText2Sdcard funKey:${funKey} ")
        var tempVal = false
        try {
            val cfgFile = File(path)
            if (!cfgFile.exists()) {
                cfgFile.mkdirs()
            }
            val file = File(cfgFile, fileName)
            // writeText replaces any existing content; tempVal becomes true only after the write
            // completes.
            file.writeText(strString, charset = Charset.forName("UTF-8"))
            tempVal = true
        } catch (e: Exception) {

        }
        return tempVal
    }
    @JavascriptInterface
    fun zipFile(
        funKey: String,
        zipPath: String,
        zipName: String,
        fileNameOrPath: String,
        pwd: String,
        isFolder: Boolean
    ) {
        log2Console(
            msg = "call zipFile funKey:${funKey} ,zipPath:${zipPath},zipName:${zipName},fileNameOrPath:${fileNameOrPath},isFolder:${isFolder}"
        )
        // Result codes: 0 when the zip observable emits true, -1 when it emits false, -2 with a
        // message on error.
        mJsListener?.run {
            try {
                // Both subscribeOn and observeOn use the IO scheduler, so the zipping and the
                // jsOnLongResponse callbacks run off the calling thread.
                ZipUtil.rxZip(zipPath, zipName, pwd, fileNameOrPath, isFolder).observeOn(
                    Schedulers.io()
                ).subscribeOn(Schedulers.io()).subscribe({
                    if (it) {
                        jsOnLongResponse(
                            funKey,
                            0,
                            "",
                            jsClassInstanceName
                        )
                    } else {
                        jsOnLongResponse(
                            funKey,
                            -1,
                            "",
                            jsClassInstanceName
                        )
                    }
                }) { t ->
                    run {
                        jsOnLongResponse(
                            funKey,
                            -2,
                            t.localizedMessage,
                            jsClassInstanceName
                        )
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions thrown synchronously while building or subscribing, before
                // any emission.
                jsOnLongResponse(funKey, -2, e.localizedMessage, jsClassInstanceName)
            }
        }
    }

    @JavascriptInterface
    fun unZipFile(
        funKey: String,
        zipPath: String,
        zipName: String,
        path: String,
        pwd: String,
    ) {
        log2Console(
            msg = "call unZipFile funKey:${funKey} ,zipPath:${zipPath},zipName:${zipName},path:${path}"
        )
        mJsListener?.run {
            try {
                // The archive is zipPath/zipName, and it is extracted into path; the result codes
                // match zipFile.
                ZipUtil.rxUnZip(File(zipPath, zipName), pwd, path).observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io()).subscribe({
                        if (it) {
                            jsOnLongResponse(
                                funKey,
                                0,
                                "",
                                jsClassInstanceName
                            )
                        } else {
                            jsOnLongResponse(
                                funKey,
                                -1,
                                "",
                                jsClassInstanceName
                            )
                        }
                    }) { t ->
                        run {
                            jsOnLongResponse(
                                funKey,
                                -2,
                                t.localizedMessage,
                                jsClassInstanceName
                            )
                        }
                    }
            } catch (e: Exception) {
                jsOnLongResponse(funKey, -2, e.localizedMessage, jsClassInstanceName)
            }
        }
    }


    @JavascriptInterface
    fun getFileSize(funKey: String, filePath: String) {


        log2Console(msg = "call getFileSize,funKey:$funKey,pamams:filePath:${filePath}")
        mJsListener?.run {
            try {
                // File.length() returns 0 for a missing file rather than throwing, so a missing
                // file reports size 0.
                val size = File(filePath).length()
                val otherObj = JSONObject()
                otherObj.put("size", size)
                // The size is sent wrapped in single quotes, e.g. 2048 becomes '2048'.
                jsOnStringResponse(funKey, "'$size'", "", jsClassInstanceName)

            } catch (e: Exception) {
                jsOnStringResponse(
                    funKey,
                    "",
                    e.localizedMessage,
                    jsClassInstanceName
                )
            }
        }
    }

    @JavascriptInterface
    fun copyFile(funKey: String, srcPath: String, destPath: String) {
        log2Console(
            msg = "call copyFile,funKey:${funKey},srcPath:${srcPath},destPath:${destPath}"
        )
        mJsListener?.run {
            val srcFile = File(srcPath)
            if (!srcFile.exists()) {
                // Every failure path replies -1 with a message; success replies 0.
                jsOnLongResponse(
                    funKey,
                    -1,
                    "srcFile ${srcPath} is not exist",
                    jsClassInstanceName
                )
                return@run
            }

            val destFile = File(destPath)
            // Only an existing regular file blocks the copy; an existing directory at destPath
            // passes here, then opening it for output throws and is reported as -1.
            if (destFile.exists() && destFile.isFile) {
                jsOnLongResponse(
                    funKey,
                    -1,
                    "destFile ${destPath} is  exists",
                    jsClassInstanceName
                )
                return@run
            }

            // Parent directories are created so that FileOutputStream can open the destination.
            File(destFile.parentFile.absolutePath).mkdirs()
            try {
                // use closes both streams even when a read or write throws; data moves in
                // 1024-byte chunks.
                FileInputStream(srcFile).use { inputStream ->
                    FileOutputStream(destFile).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var length: Int
                        // also assigns the byte count before the comparison; read returns -1 only
                        // at end of stream.
                        while (inputStream.read(buffer).also { length = it } != -1) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }
                jsOnLongResponse(funKey, 0, "", jsClassInstanceName)
            } catch (e: IOException) {
                // Only IOException is caught; a null message falls back to toString().
                jsOnLongResponse(funKey, -1, e.message ?: e.toString(), jsClassInstanceName)
                e.printStackTrace()
            }
        }
    }

}
