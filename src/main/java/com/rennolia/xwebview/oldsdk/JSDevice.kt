/*
 * Exposes a set of @JavascriptInterface methods that let page script in an XWebView reach
 * key-value storage, files, SQLite databases, HTTP and app details. Most methods take a funKey and
 * answer later through jsListener (jsOnLongResponse, jsOnStringResponse or jsOnJsonArrayResponse)
 * under that same funKey, while a few simple queries return their value directly. Database work
 * follows an order: initDB registers an H5Sqlite under a generated dbKey in mH5SQLites, openDB
 * opens it, the query and change methods look it up by that key, and closeDB closes it and drops
 * the key. Every HTTP call shares the header maps and user agent held here and goes through
 * rxJava2Server on a lazily built OkHttp client. Key-value methods use Context extensions with the
 * store name "h5App" unless the page passes its own store name.
 */
package com.rennolia.xwebview.oldsdk

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import bitmaputil.BitmapUtils
import com.rennolia.xwebview.ByteArrayToHexString
import com.rennolia.xwebview.XWebView
import com.rennolia.xwebview.clearAll
import com.rennolia.xwebview.deleteStringByKey
import com.rennolia.xwebview.getAllString
import com.rennolia.xwebview.getSerialNumber
import com.rennolia.xwebview.getString
import com.rennolia.xwebview.putString
import com.rennolia.xwebview.timeFormat
import com.rennolia.xwebview.util.H5Sqlite
import com.rennolia.xwebview.util.http.HttpDownloader
import com.rennolia.xwebview.util.http.HttpLogInterceptor
import com.rennolia.xwebview.util.http.SSLSocketClient
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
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
 * Bridge object whose constructor arguments live as long as it does: xWebView supplies workPath
 * and apiVersion, context supplies system services, package info and key-value storage, and
 * jsListener receives replies, log lines and UI requests. jsListener is a var, so assigning a new
 * one redirects replies that read the property later, but the Send*Success and Send*Error objects
 * built by send2Server* keep the listener that was current when the call was made.
 */
@Suppress("unused")
@Deprecated("使用新版JSSDK")
class JSDevice(
    private val xWebView: XWebView,
    private val context: Context,
    var jsListener: JsListener
) {

    /**
     * Counter that initDB pre-increments into each dbKey, so two initDB calls for the same dbName
     * get different keys (1, 2, ...). It only grows, closeDB does not lower it, and rawQuery puts
     * its current value into its unknown-key message.
     */
    private var mDbIndex = 0
    /**
     * Registry of databases by dbKey. initDB is the only place that adds an entry and closeDB the
     * only place that removes one. Each DB method checks containsKey before use, so a key that was
     * never created or is already closed gets a "not exists" reply instead of a database call.
     */
    private var mH5SQLites = HashMap<String, H5Sqlite>()

    /**
     * Per-page request headers. httpSetHeads empties and refills this map while holding its lock,
     * and rxJava2Server copies it into each request under the same lock, so a request sees either
     * the old set or the new one.
     */
    private var mHttpHeads = HashMap<String, String>()
    /**
     * Headers supplied by native code through httpSetUnitedHeads. Assignment stores the caller's
     * map itself, so later changes the caller makes to that map show up in requests built
     * afterwards. rxJava2Server adds these after mHttpHeads.
     */
    private var mUnitedHttpHeads = HashMap<String, String>()
    /**
     * User-Agent value that rxJava2Server sets on each request. setUserAgent replaces it, and
     * because the value is read when a request is built, the change affects only requests made
     * after the call.
     */
    private var mHttpUA = "gtdcy_app_android_h5"

    companion object {
        private const val TAG = "JSDevice"
        private const val dbNotOpenException = "the db is not open state"
        /**
         * Code that getDBState sends when the registered database reports isOpen as false.
         */
        private const val dbNotOpen = -9999L
        /**
         * Code that insertDB and updateDB send when converting the values or the database call
         * throws. The exception text goes in the message slot.
         */
        private const val dbExceptionCode = -1000L
        /**
         * Success code for replies that carry no count, such as getDBState when the database is
         * open.
         */
        private const val dbSuccessCode = 0L
        /**
         * Code that the long-reply DB methods send when dbKey is not in mH5SQLites, together with
         * a message built from dbKey and dbKeyIndexNotExist.
         */
        private const val dbKeyIndexNotCode = -2000L
        private const val dbKeyIndexNotExist = "the dbKey is not  exists"
    }

    /**
     * Turns a JSON array of {key, value, type} objects into ContentValues for insertDB and
     * updateDB. For example, [{"key":"age","type":"int","value":"3"}] puts the Int 3 under "age".
     * Type names must match exactly in lower case. An object whose type is not one of int, float,
     * double, long, boolean or string matches no branch and is skipped without error. Malformed
     * JSON or a non-object element makes the org.json call throw, and the callers turn that into
     * dbExceptionCode.
     */
    private fun cJsonArray2ContentValues(contentValuesJsonArrayString: String): ContentValues {
        val dbContentValues = ContentValues()
        val jsArray = JSONArray(contentValuesJsonArrayString)
        jsArray.also { jsonArray ->
            for (index in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(index)
                // All three fields must be present. One missing field aborts the whole conversion
                // with the exception below, so nothing from this array reaches the database.
                if (jsonObject.has("key") && jsonObject.has("value") && jsonObject.has("type")) {
                    val key = jsonObject.getString("key")
                    val value = jsonObject.getString("value")
                    val type = jsonObject.getString("type")
                    when (type) {
                        "int" -> {
                            // The literal text "null" or an empty value is stored as that string
                            // instead of being parsed. For example, {type:"int", value:""} stores
                            // "" under the key, while a non-numeric value such as "abc" makes
                            // toInt throw NumberFormatException and the caller replies with
                            // dbExceptionCode.
                            if (value == "null" || TextUtils.isEmpty(value)) {
                                dbContentValues.put(key, value)
                            } else {
                                dbContentValues.put(key, value.toInt())
                            }
                        }
                        "float" -> {
                            if (value == "null" || TextUtils.isEmpty(value)) {
                                dbContentValues.put(key, value)
                            } else {
                                dbContentValues.put(key, value.toFloat())
                            }
                        }
                        "double" -> {
                            if (value == "null" || TextUtils.isEmpty(value)) {
                                dbContentValues.put(key, value)
                            } else {
                                dbContentValues.put(key, value.toDouble())
                            }
                        }
                        "long" -> {
                            if (value == "null" || TextUtils.isEmpty(value)) {
                                dbContentValues.put(key, value)
                            } else {
                                dbContentValues.put(key, value.toLong())
                            }
                        }
                        "boolean" -> {
                            if (value == "null" || TextUtils.isEmpty(value)) {
                                dbContentValues.put(key, value)
                            } else {
                                // Kotlin toBoolean is true only for "true" in any letter case. Any
                                // other text, such as "1" or "yes", becomes false without an
                                // error.
                                dbContentValues.put(key, value.toBoolean())
                            }
                        }
                        "string" -> dbContentValues.put(key, value)
                    }
                } else {
                    // Thrown with the offending object in the message, and caught by insertDB or
                    // updateDB.
                    throw Exception("$jsonObject,the json object must have key,value,type")
                }
            }
        }
        return dbContentValues
    }

    /**
     * 自定义超时时间
     */
    private val mHttpClient by lazy { getOkHttpClient() }
    /**
     * Created eagerly, unlike the client, so setHttpLogPath can configure it before any request
     * forces the client to be built.
     */
    private val mHttpLogInterceptor = HttpLogInterceptor()
    /**
     * Builds the client for rxJava2Server. The interceptor's log lines go to the console as
     * non-error entries, and its per-request details (URL, method, times, headers, bodies, HTTP
     * code, success flag) go to jsListener.jsHttpInterceptListener. Any exception thrown here
     * escapes through the lazy mHttpClient into rxJava2Server's create block, where RxJava turns
     * it into an error for the request.
     */
    private fun getOkHttpClient(): OkHttpClient {
        mHttpLogInterceptor.setHttpInterceptorLogListener { tag, content ->
            jsListener.log2Console(false, tag = tag, content = content)
        }
        mHttpLogInterceptor.setInterceptListener { url, method, requestTime, responseTime, costTime, requestHeader, responseHeader, strRequest, strResponse, httpCode, isSuccess ->
            jsListener.jsHttpInterceptListener(
                url,
                method,
                requestTime,
                responseTime,
                costTime,
                requestHeader,
                responseHeader,
                strRequest,
                strResponse,
                httpCode,
                isSuccess
            )
        }
        val sslSocketClient = SSLSocketClient
        val sslSocketFactory = sslSocketClient.getSSLSocketFactory()
        val mTrustManger = sslSocketClient.getTheTrustManager()
        // OkHttp's sslSocketFactory(factory, trustManager) overload needs an X509TrustManager, so
        // the list from SSLSocketClient must hold exactly one and it must have that type. An empty
        // list, two entries or another type throws IllegalStateException, which names the list
        // contents.
        val x509TrustManager: X509TrustManager = if (mTrustManger.size == 1 && (mTrustManger[0] is X509TrustManager)) {
            mTrustManger[0] as X509TrustManager
        } else {
            throw IllegalStateException("Unexpected default trust managers:" + mTrustManger.contentToString())
        }
        // Each of connect, read and write may take up to 60 seconds, so a stalled server can hold
        // a request for a minute per phase before onFailure runs.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(mHttpLogInterceptor)
            .sslSocketFactory(sslSocketFactory, x509TrustManager)
            .hostnameVerifier(sslSocketClient.getHostnameVerifier())
            .build()
    }

    /**
     * One MD5 instance shared by getFileMd5 and getStrMd5. digest() returns the hash and resets
     * the instance, and getFileMd5 also resets it on failure, so input from one call is not mixed
     * into the next hash.
     */
    private val messageDigest: MessageDigest by lazy { MessageDigest.getInstance("MD5") }
    /**
     * Download client, built on first use like mHttpClient, but without the log interceptor, so
     * downloads do not reach the HTTP log listeners.
     */
    private val mDownloadOkHttpClient: OkHttpClient by lazy { getDownloadOkHttpClient() }
    /**
     * Downloader used by downloadFile and created the first time a download starts.
     */
    private val mHttpDownloader by lazy { HttpDownloader(mDownloadOkHttpClient) }

    /**
     * Same TLS setup, trust-manager check and 60-second timeouts as getOkHttpClient, but no
     * interceptor is added.
     */
    private fun getDownloadOkHttpClient(): OkHttpClient {
        val sslSocketClient = SSLSocketClient
        val sslSocketFactory = sslSocketClient.getSSLSocketFactory()
        val mTrustManger = sslSocketClient.getTheTrustManager()
        val x509TrustManager: X509TrustManager = if (mTrustManger.size == 1 && (mTrustManger[0] is X509TrustManager)) {
            mTrustManger[0] as X509TrustManager
        } else {
            throw IllegalStateException("Unexpected default trust managers:" + mTrustManger.contentToString())
        }
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .sslSocketFactory(sslSocketFactory, x509TrustManager)
            .hostnameVerifier(sslSocketClient.getHostnameVerifier())
            .build()

    }

    /**
     * The location methods differ only in the number they pass to jsListener.locationState:
     * startLocation 0, stopLocation 1, requestLocation 2, addLocationListener 3,
     * removeLocationListener 4. No reply is sent from here.
     */
    @JavascriptInterface
    fun addLocationListener(funKey: String) {
        log2Console(content = "call addLocationListener funKey:$funKey ")
        jsListener.locationState(funKey, 3)
    }

    /**
     * Clears every entry in the "h5App" store and returns clearAll's result straight to the
     * caller. Stores written through putKeyValue2App under other names are not touched.
     */
    @JavascriptInterface
    fun clearAllKeyValue(funKey: String): Boolean {
        log2Console(content = "call clearAllKeyValue,funKey:$funKey")
        return context.clearAll("h5App")
    }

    /**
     * Closes the database and removes its key, then replies with code 0 and an empty message.
     * After this the same dbKey gives dbKeyIndexNotCode everywhere, so using the database again
     * needs a new initDB and openDB.
     */
    @JavascriptInterface
    fun closeDB(funKey: String, dbKey: String) {
        log2Console(content = "call closeDB,pamams:dbKey:$dbKey")
        // jsListener is declared non-null, so this block runs on every call. The same ?.also
        // pattern appears in most methods below.
        jsListener?.also {
            var code = 0L
            var errorMsg = ""
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey]!!.also { xSqLite ->
                    xSqLite.closeDB()
                    mH5SQLites.remove(dbKey)
                }
            } else {
                errorMsg = "$dbKey,$dbKeyIndexNotExist"
                code = dbKeyIndexNotCode
            }
            it.jsOnLongResponse(funKey, code, errorMsg)
        }

    }

    /**
     * @return 有网络返回true
     */
    @JavascriptInterface
    fun connectNet(funKey: String): Boolean {
        log2Console(content = "call connectNet,funKey:$funKey")
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isAvailable
            ?: false
    }

    /**
     * 拷贝文件
     */
    @Suppress("RedundantHigherOrderMapUsage")
    @JavascriptInterface
    fun copyFile(funKey: String, srcPath: String, destPath: String) {
        log2Console(content = "call copyFile,funKey:$funKey,srcPath:$srcPath,destPath:$destPath")
        jsListener?.also {
            val srcFile = File(srcPath)
            if (!srcFile.exists()) {
                it.jsOnLongResponse(funKey, -1, "srcFile $srcPath is not exist")
                return
            }
            val destFile = File(destPath)
            // Only an existing regular file blocks the copy. An existing directory at destPath
            // passes this check, then FileOutputStream fails on it and the IOException handler
            // below replies -1.
            if (destFile.exists() && destFile.isFile) {
                it.jsOnLongResponse(funKey, -1, "destFile $destPath is  exists")
                return
            }
            val destFileParentPath = destFile.parentFile.absolutePath
            // mkdirs returns false when the directories already exist. The result is not checked,
            // and opening the output stream below is what reports any real failure.
            File(destFileParentPath).mkdirs()

            try {
                // The nested use blocks close both streams even when read or write throws. The
                // catch then replies -1 with the exception message, or with toString() when the
                // message is null.
                FileInputStream(srcFile).use { fl ->
                    FileOutputStream(destFile).use { fo ->
                        val b = ByteArray(1024)
                        var len = fl.read(b)
                        while (len != -1) {
                            fo.write(b, 0, len)
                            len = fl.read(b)
                        }
                    }
                }
                it.jsOnLongResponse(funKey, 0, "")
            } catch (e: IOException) {
                it.jsOnLongResponse(funKey, -1, e.message ?: e.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * 创建文件路径
     */
    @Suppress("RedundantHigherOrderMapUsage")
    @JavascriptInterface
    fun createPath(funKey: String, path: String): Boolean {
        log2Console(content = "call createPath funKey:$funKey ,path:$path")
        return try {
            File(path).run { mkdirs() || isDirectory }
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun deleteByKey(funKey: String, key: String) {
        log2Console(content = "call deleteByKey,funKey:$funKey,pamams:key:$key")
        context.deleteStringByKey("h5App", key)
    }

    @JavascriptInterface
    fun deleteDB(
        funKey: String,
        dbKey: String,
        table: String,
        whereClause: String,
        whereArgs: Array<String>?
    ) {
        log2Console(content = "call deleteDB,pamams:dbKey:$dbKey,table:$table")
        jsListener?.also {
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey]!!.also { xSqLite ->
                    xSqLite.delete(table, whereClause, whereArgs).also { affectFows ->
                        it.jsOnLongResponse(funKey, affectFows.toLong(), "")
                    }
                }
            } else {
                it.jsOnLongResponse(funKey, dbKeyIndexNotCode, "$dbKey,$dbKeyIndexNotExist")
            }
        }
    }

    @Suppress("RedundantHigherOrderMapUsage")
    @JavascriptInterface
    fun deletePathOrFile(funKey: String, path: String): Boolean {
        log2Console(content = "call deletePathOrFile funKey:$funKey ,path:$path")
        return try {
            File.separator
            val dFile = File(path)
            dFile.delete()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 路径为文件夹返回true，文件或不存在返回false
     */
    @JavascriptInterface
    fun dirOrFile(funKey: String, path: String): Boolean {
        log2Console(content = "call dirOrFile funKey:$funKey ,path:$path")
        return try {
            File(path).isDirectory
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun dismissDebugConsoleButton(funKey: String) {
        log2Console(content = "call dismissDebugConsoleButton,funKey:$funKey")
        jsListener.showWebDebugConsole(funKey, false)

    }

    @JavascriptInterface
    fun downloadFile(
        funKey: String,
        url: String,
        path: String,
        fileName: String,
        needProgress: Boolean = false
    ) {
        log2Console(content = "call downloadFile,funKey:$funKey,pamams:url:$url,path:$path,fileName:$fileName")
        jsListener?.also { _ ->
            val saveFile = File(path)
            if (!saveFile.exists()) {
                saveFile.mkdirs()
            }
            mHttpDownloader
                .rxDownloadFileOkHttp(
                    url, saveFile.absolutePath, fileName, needProgress
                )
                .subscribe(
                    {
                        val downObj = JSONObject()
                        // Fields are read from the downloader's item as they are. This reply is
                        // raw JSON, not wrapped in single quotes like the other string replies.
                        downObj.put("state", it.downloadCompleteState)
                        downObj.put("progress", it.progress)
                        downObj.put("fileName", it.fileName)
                        jsListener.jsOnStringResponse(funKey, downObj.toString(), "")
                    },
                    {
                        jsListener.jsOnStringResponse(funKey, "", it.localizedMessage)
                    }
                )
        }


    }

    @JavascriptInterface
    fun execSql(funKey: String, dbKey: String, sqlStr: String) {
        log2Console(content = "call execSql,pamams:dbKey:$dbKey,execSql:$sqlStr")
        if (mH5SQLites.containsKey(dbKey)) {
            mH5SQLites[dbKey]!!.also { xSqLite ->
                xSqLite.execSql(sqlStr) { code: Long, message: String ->
                    if (jsListener != null)
                        jsListener?.jsOnLongResponse(funKey, code, message)
                }
            }
        } else
            jsListener?.jsOnLongResponse(
                funKey,
                dbKeyIndexNotCode,
                "$dbKey,$dbKeyIndexNotExist"
            )
    }

    /**
     * 获取json格式的全部key-value
     */
    @JavascriptInterface
    fun getAllKeyValue(funKey: String): String {
        //{"key",value}
        log2Console(content = "call getAllKeyValue,funKey:$funKey")
        val valueMaps = context.getAllString("h5App")
        val jsons = JSONObject()
        valueMaps.entries.forEach {
            jsons.put(it.key, it.value)
        }
        return jsons.toString()
    }

    /**
     * 获取app包名
     * @param funKey String
     * @return String
     */
    @JavascriptInterface
    fun getAppPackageName(funKey: String): String {
        return try {
            val packageManager = context
                .applicationContext
                .packageManager
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.message
            ""
        }
    }

    /**
     * 获取app version code,28以上取long版本Code
     * @param funKey String
     * @return Long
     */
    @JavascriptInterface
    fun getAppVersionCode(funKey: String): Long {
        return try {
            val packageManager = context
                .applicationContext
                .packageManager
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.message
            0L
        }
    }

    /**
     * 获取app version name
     * @param funKey String
     * @return String
     */
    @JavascriptInterface
    fun getAppVersionName(funKey: String): String {
        return try {
            val packageManager = context
                .applicationContext
                .packageManager
            val packageInfo =
                packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.message
            ""
        }
    }

    @JavascriptInterface
    fun getDBState(funKey: String, dbKey: String) {
        log2Console(content = "call getDBState,pamams:dbKey:$dbKey")
        jsListener?.also {
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey]!!.also { xSqLite ->
                    xSqLite.isOpen.also { dbState ->
                        if (dbState) {
                            it.jsOnLongResponse(funKey, dbSuccessCode, "")
                        } else {
                            it.jsOnLongResponse(funKey, dbNotOpen, "")
                        }
                    }
                }
            } else {
                jsListener?.jsOnLongResponse(
                    funKey,
                    dbKeyIndexNotCode,
                    "$dbKey,$dbKeyIndexNotExist"
                )
            }
        }
    }

    @JavascriptInterface
    fun getDBVersion(funKey: String, dbKey: String) {
        log2Console(content = "call getDBVersion,pamams:dbKey:$dbKey")
        jsListener?.also {
            var errorMessage = ""
            var version = dbSuccessCode
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey]!!.also { xSqLite ->
                    version = xSqLite.getDBVersion().toLong()
                }
            } else {
                errorMessage = "$dbKey,$dbKeyIndexNotExist"
                version = dbKeyIndexNotCode
            }

            it.jsOnLongResponse(funKey, version, errorMessage)
        }

    }

    @JavascriptInterface
    fun getFileMd5(funKey: String, filePath: String) {
        log2Console(content = "call getFileMd5,funKey:$funKey,pamams:filePath:$filePath")
        jsListener?.also {
            var inputStream: DigestInputStream? = null
            try {
                inputStream = DigestInputStream(
                    BufferedInputStream(
                        FileInputStream(filePath)
                    ),
                    messageDigest
                )

                val buffer = ByteArray(1024)
                // The loop body is empty on purpose: reading alone feeds the digest, and the
                // buffer contents are thrown away.
                while (inputStream.read(buffer) != -1) {}
                messageDigest.digest().also { dataS ->
                    JSONObject().apply {
                        put("MD5", dataS.ByteArrayToHexString())
                    }
                    it.jsOnStringResponse(
                        funKey,
                        "'${dataS.ByteArrayToHexString()}'",
                        ""
                    )
                }
            } catch (e: Exception) {
                // Clears any partial input from the shared digest, so the next getFileMd5 or
                // getStrMd5 call starts from an empty state.
                messageDigest.reset()
                e.printStackTrace()
                it.jsOnStringResponse(funKey, "", e.localizedMessage)
            } finally {
                // Closing is done separately in finally so the file handle is released on success
                // and on failure. A close error is only printed and does not change the reply
                // already sent.
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    @JavascriptInterface
    fun getFileSize(funKey: String, filePath: String) {
        log2Console(content = "call getFileSize,funKey:$funKey,pamams:filePath:$filePath")
        jsListener?.also {
            try {
                File(filePath).length().also { length ->
                    JSONObject().apply {
                        put("size", length)
                    }
                    it.jsOnStringResponse(
                        funKey,
                        "'$length'",
                        ""
                    )
                }
            } catch (e: Exception) {
                it.jsOnStringResponse(funKey, "", e.localizedMessage)
            }
        }

    }

    /**
     * @param funKey String
     * @return String
     */
    @JavascriptInterface
    fun getSn(funKey: String): String {
        return getSerialNumber()
    }

    @Suppress("RedundantHigherOrderMapUsage")
    @JavascriptInterface
    fun getStrBase64Decoder(funKey: String, contentStr: String) {
        log2Console(content = "call getStrBase64Decoder,funKey:$funKey,pamams:contentStr:$contentStr")
        jsListener?.also {
            try {
                val bytes = contentStr.toByteArray()
                val decode = Base64.decode(bytes, Base64.DEFAULT)
                val result = decode.decodeToString().trim().replace("\n", "")
                it.jsOnStringResponse(funKey, "'$result'", "")
            } catch (e: Exception) {
                it.jsOnStringResponse(funKey, "", e.localizedMessage)
            }
        }

    }

    @Suppress("RedundantHigherOrderMapUsage")
    @JavascriptInterface
    fun getStrBase64Encoder(funKey: String, contentStr: String) {
        log2Console(content = "call getStrBase64Encoder,funKey:$funKey,pamams:contentStr:$contentStr")
        jsListener?.also {
            try {
                val bytes = contentStr.toByteArray()
                val decode = Base64.encode(bytes, Base64.DEFAULT)
                val result = decode.decodeToString().trim().replace("\n", "")
                it.jsOnStringResponse(funKey, "'$result'", "")
            } catch (e: Exception) {
                it.jsOnStringResponse(funKey, "", e.localizedMessage)
            }
        }

    }

    @JavascriptInterface
    fun getStrMd5(funKey: String, contentStr: String) {
        log2Console(content = "call getStrMd5,funKey:$funKey,pamams:contentStr:$contentStr")
        jsListener?.also {
            try {
                val digest = messageDigest.digest(contentStr.toByteArray())
                val sb = StringBuffer()
                for (b in digest) {
                    val str = Integer.toHexString(b.toInt() and 0xFF)
                    if (str.length < 2) {
                        sb.append(0)
                    }
                    sb.append(str)
                }
                JSONObject().apply {
                    put("MD5", sb.toString())
                }
                it.jsOnStringResponse(
                    funKey,
                    "'$sb'",
                    ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                it.jsOnStringResponse(funKey, "", e.localizedMessage)
            }
        }

    }

    /**
     * @param key default sp name is h5App
     * @return value
     */
    @JavascriptInterface
    fun getValueByKey(funKey: String, key: String, default: String): String {
        log2Console(content = "call getValueByKey,pamams:key:$key,default:$default")
        return context.getString("h5App", key, default)
    }

    /**
     * @param spName setting the sp name
     * @param key
     * @return value
     */
    @JavascriptInterface
    fun getValueByKey2App(
        funKey: String,
        spName: String,
        key: String,
        default: String
    ): String {
        log2Console(content = "call getValueByKeyApp,pamams:key:$key,default:$default")
        return context.getString(spName, key, default)
    }

    @JavascriptInterface
    fun getWorkPath(funKey: String): String {
        log2Console(content = "call getWorkPath,funKey:$funKey")
        return xWebView.workPath
    }

    /**
     * X-WebView扩展new x 版本sdk
     */
    @JavascriptInterface
    fun getXApiVersion(funKey: String): Int {
        xWebView.apiVersion.also {
            log2Console(content = "call getXApiVersion,funKey:$funKey,xWebViewVersion:$it")
            return it
        }
    }

    @JavascriptInterface
    fun goBack() {
        jsListener.goBack()
    }

    @JavascriptInterface
    fun goTakePicture(funKey: String, paramsJsonStr: String) {
        log2Console(content = "call goTakePicture funKey:$funKey ,paramsJson:$paramsJsonStr")
        jsListener.jsTakePicture(funKey, paramsJsonStr)
    }

    /**
     * 设置http 请求头
     * @param funKey String
     * @param heads String
     */
    @JavascriptInterface
    fun httpSetHeads(funKey: String, heads: String) {
        log2Console(content = "call httpSetHeads,funKey:$funKey,heads:$heads")
        jsListener?.also {
            try {
                synchronized(mHttpHeads) {
                    mHttpHeads.clear()
                    val jsonArray = JSONArray(heads)
                    jsonArray.also { jArray ->
                        for (index in 0 until jArray.length()) {
                            jArray.getJSONObject(index).also { jObj ->
                                val key = jObj.getString("key")
                                val value = jObj.getString("value")
                                mHttpHeads[key] = value
                            }
                        }
                    }
                }
                it.jsOnLongResponse(funKey, mHttpHeads.size.toLong(), "")
            } catch (e: Exception) {
                it.jsOnLongResponse(funKey, -1, e.message!!)
            }
        }

    }

    /**
     * Not a JavaScript method. Native code calls it to set headers that rxJava2Server adds to
     * every request after the page's own headers.
     */
    fun httpSetUnitedHeads(unitedHttpHeads: HashMap<String, String>) {
        mUnitedHttpHeads = unitedHttpHeads
    }

    @JavascriptInterface
    fun initDB(funKey: String, dbPath: String, dbName: String) {
        log2Console(content = "call initDB,pamams:dbPath:$dbPath, dbName:$dbName ")
        val sqLite = H5Sqlite(dbPath, dbName)
        val currentTimeStamp = System.currentTimeMillis().toString()
        // Takes four digits from the millisecond timestamp, at positions length-5 to length-2, so
        // the last digit is skipped. For "1234567890123" this is substring(8, 12) = "9012", which
        // gives a dbKey such as "notes_1_9012".
        val oneTimeSuffix = currentTimeStamp.substring(
            currentTimeStamp.length - 5,
            currentTimeStamp.length - 1
        )
        val dbKey = "${dbName}_${++mDbIndex}_$oneTimeSuffix"
        mH5SQLites[dbKey] = sqLite
        jsListener?.also {
            it.jsOnStringResponse(
                funKey,
                JSONObject().apply {
                    put("state:", true)
                    put("dbKey", dbKey)
                }.toString(), ""
            )
        }
    }

    /**
     * json数组转  new ContentValues
     * [{key:"key",type:"string",value:"value"},{key:"Int",type:"Int",value:"0"}]
     * type Global:string,int,double,long,float,boolean
     * 数据空情况都作为String插入,value= null String
     */
    @Suppress("ConvertArgumentToSet")
    @JavascriptInterface
    fun insertDB(
        funKey: String,
        dbKey: String,
        table: String,
        nullColumnHack: String,
        contentValuesJsonArrayString: String
    ) {
        log2Console(content = "call insertDB,pamams:dbKey:$dbKey,table:$table")
        jsListener?.also {
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        val values = cJsonArray2ContentValues(contentValuesJsonArrayString)
                        xSqLite!!.insert(table, nullColumnHack, values).also { code ->
                            it.jsOnLongResponse(funKey, code, "")
                        }
                    } catch (e: Exception) {
                        it.jsOnLongResponse(funKey, dbExceptionCode, e.localizedMessage)
                    }
                }
            } else {
                it.jsOnLongResponse(funKey, dbKeyIndexNotCode, "$dbKey,$dbKeyIndexNotExist")
            }

        }

    }

    /**
     * 判断是否存在
     * @param funKey String
     * @param path String
     * @return Boolean
     */
    @JavascriptInterface
    fun isExists(funKey: String, path: String): Boolean {
        log2Console(content = "call isExists funKey:$funKey ,path:$path")
        return try {
            File(path).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 返回路径下的文件名，以|分隔
     */
    @JavascriptInterface
    fun listFiles(funKey: String, path: String): String {
        log2Console(content = "call listFiles funKey:$funKey ,path:$path")
        val parentFiles = File(path)
        val files: Array<File> = parentFiles.listFiles() ?: emptyArray()
        var fileNames = ""
        files.forEachIndexed { index, file ->
            fileNames += if (index != 0) "|${file.name}" else file.name
        }
        return fileNames
    }

    /**
     * Not exposed to JavaScript. It is used by each bridge method to log its call, and the time
     * and tag default to now and "fromApp".
     */
    fun log2Console(
        isError: Boolean = false,
        time: String = System.currentTimeMillis().timeFormat(),
        tag: String = "fromApp",
        content: String
    ) {
        jsListener.log2Console(isError, time, tag, content)
    }

    @JavascriptInterface
    fun openDB(funKey: String, dbKey: String, create: Boolean) {
        log2Console(content = "call openDB,pamams:dbKey:$dbKey, create:$create ")
        if (mH5SQLites.containsKey(dbKey)) {
            mH5SQLites[dbKey]!!.also { xSqLite ->
                xSqLite.openDB(create) { code: Long, message: String ->
                    jsListener?.also {
                        it.jsOnLongResponse(funKey, code, message)
                    }
                }
            }
        } else {
            jsListener?.jsOnLongResponse(
                funKey,
                dbKeyIndexNotCode,
                "$dbKey,$dbKeyIndexNotExist"
            )
        }

    }

    @JavascriptInterface
    fun putFile2Cloud(funKey: String, localPath: String, serverPath: String) {
        log2Console(
            content = "call putFile2Cloud,funKey:$funKey,pamams:localPath:$localPath," +
                    "serverPath:$serverPath"
        )
        jsListener.putFile2Cloud(funKey, localPath, serverPath)
    }

    @JavascriptInterface
    fun putFile2CloudByUrl(
        funKey: String,
        localPath: String,
        header: String,
        writeUrl: String,
        readUrl: String
    ) {
        log2Console(
            content = "call putFile2CloudByUrl,funKey:$funKey,pamams:localPath:$localPath," +
                    "header:$header,writeUrl:$writeUrl,readUrl:$readUrl"
        )
        jsListener.putFile2CloudByUrl(funKey, localPath, header, writeUrl, readUrl)
    }

    /**
     * @param key default sp name is h5App
     * @param value value
     */
    @JavascriptInterface
    fun putKeyValue(funKey: String, key: String, value: String) {
        log2Console(content = "call putKeyValue,funKey:$funKey,pamams:key:$key,value:$value")
        context.putString("h5App", key, value)
    }

    /**
     * @param spName setting the sp name
     * @param key
     * @param value value
     */
    @JavascriptInterface
    fun putKeyValue2App(funKey: String, spName: String, key: String, value: String) {
        log2Console(content = "call putKeyValueApp,funKey:$funKey,pamams:key:$key,value:$value")
        context.putString(spName, key, value)
    }

    @Suppress("ConvertArgumentToSet")
    @JavascriptInterface
    fun queryDB(
        funKey: String,
        dbKey: String,
        distinct: Boolean = false,
        table: String,
        columns: Array<String>,
        selection: String,
        selectionArgs: Array<String>,
        groupBy: String,
        having: String,
        orderBy: String,
        limit: String
    ) {
        log2Console(content = "call queryDB,pamams:dbKey:$dbKey")
        jsListener?.also {
            var msg = ""
            var rJArray = JSONArray()
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    rJArray = xSqLite!!.query(
                        distinct,
                        table,
                        columns,
                        selection,
                        selectionArgs,
                        groupBy,
                        having,
                        orderBy,
                        limit
                    )
                }
            } else {
                msg = "$dbKey,$dbKeyIndexNotExist"
            }
            it.jsOnJsonArrayResponse(funKey, rJArray, msg)
        }

    }

    @JavascriptInterface
    fun rawQuery(funKey: String, dbKey: String, querySql: String) {
        log2Console(content = "call rawQuery,pamams:dbKey:$dbKey,querySql:$querySql")
        jsListener?.also {
            var msg = ""
            var rJArray = JSONArray()
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        rJArray = xSqLite!!.rawQuery(querySql, emptyArray())
                        it.jsOnJsonArrayResponse(funKey, rJArray, msg)
                        // also is inline, so this return leaves rawQuery itself and prevents the
                        // second reply at the end. The same pattern is used in the three rawQuery
                        // variants below.
                        return
                    } catch (e: Exception) {
                        msg = e.localizedMessage
                    }
                }
            } else {
                msg = "$dbKey,$dbKeyIndexNotExist,dbName:$mDbIndex"
            }
            it.jsOnJsonArrayResponse(funKey, rJArray, msg)
        }

    }

    @JavascriptInterface
    fun rawQueryOnlyColumnName(funKey: String, dbKey: String, querySql: String) {
        log2Console(content = "call rawQueryOnlyType,pamams:dbKey:$dbKey,querySql:$querySql")
        jsListener?.also {
            var msg = ""
            var rJArray = JSONArray()
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        rJArray = xSqLite!!.rawQueryOnlyColumnName(querySql, emptyArray())
                        it.jsOnJsonArrayResponse(funKey, rJArray, msg)
                        return
                    } catch (e: Exception) {
                        msg = e.localizedMessage
                    }
                }
            } else {
                msg = "$dbKey,$dbKeyIndexNotExist"
            }
            it.jsOnJsonArrayResponse(funKey, rJArray, msg)
        }

    }

    @JavascriptInterface
    fun rawQueryOnlyColumnNameType(funKey: String, dbKey: String, querySql: String) {
        log2Console(content = "call rawQueryOnlyColumnNameType,pamams:dbKey:$dbKey,querySql:$querySql")
        jsListener?.also {
            var msg = ""
            var rJArray = JSONArray()
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        rJArray =
                            xSqLite!!.rawQueryOnlyColumnNameType(querySql, emptyArray())
                        it.jsOnJsonArrayResponse(funKey, rJArray, msg)
                        return
                    } catch (e: Exception) {
                        msg = e.localizedMessage
                    }
                }
            } else {
                msg = "$dbKey,$dbKeyIndexNotExist"
            }
            it.jsOnJsonArrayResponse(funKey, rJArray, msg)
        }

    }

    @JavascriptInterface
    fun rawQueryWithType(funKey: String, dbKey: String, querySql: String) {
        log2Console(content = "call rawQueryWithType,pamams:dbKey:$dbKey,querySql:$querySql")
        jsListener?.also {
            var msg = ""
            var rJArray = JSONArray()
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        rJArray = xSqLite!!.rawQueryWithType(querySql, emptyArray())
                        it.jsOnJsonArrayResponse(funKey, rJArray, msg)
                        return
                    } catch (e: Exception) {
                        msg = e.localizedMessage
                    }
                }
            } else {
                msg = "$dbKey,$dbKeyIndexNotExist"
            }
            it.jsOnJsonArrayResponse(funKey, rJArray, msg)
        }

    }

    @JavascriptInterface
    fun readTextFSdcard(funKey: String, path: String, fileName: String): String {
        log2Console(content = "call readTextFSdcard funKey:$funKey  ,path:$path,fileName:$fileName")
        return File(path).apply {
            if (!exists()) {
                mkdirs()
            }
        }.run {
            try {
                File(this, fileName).readText(Charset.forName("UTF-8"))
            } catch (e: Exception) {
                ""
            }
        }
    }


    @JavascriptInterface
    fun removeLocationListener(funKey: String) {
        log2Console(content = "call removeLocationListener funKey:$funKey ")
        jsListener.locationState(funKey, 4)
    }

    @JavascriptInterface
    fun requestLocation(funKey: String) {
        log2Console(content = "call requestLocation funKey:$funKey ")
        jsListener.locationState(funKey, 2)
    }

    /**
     * Adapts OkHttp's asynchronous Callback to the RxJava emitter created in rxJava2Server. It
     * emits the body text once on success and an error otherwise, and the url is added to error
     * text so the page can tell which request failed.
     */
    private class RxJava2ServerCallback(
        private val rxEmitter: ObservableEmitter<String>,
        private val url: String
    ) : Callback {

        /**
         * Network failures such as timeouts or refused connections arrive here. onComplete after
         * onError has no effect, because the emitter has already ended.
         */
        override fun onFailure(call: Call, e: IOException) {
            rxEmitter.onError(Throwable("IOException: $url ## ${e.message.toString()}"))
            rxEmitter.onComplete()
        }

        /**
         * A 2xx status emits the whole body as one string. Any other status is thrown and turned
         * into an error, so a 404 gives "!isSuccessful: <url> ## 404 Not Found". finally closes
         * the response in both cases.
         */
        override fun onResponse(call: Call, response: Response) {
            try {
                when {
                    response.isSuccessful -> {
                        rxEmitter.onNext(response.body!!.string())
                    }
                    else -> {
                        throw Exception("${response.code} ${response.message}")
                    }
                }
            } catch (e: Exception) {
                rxEmitter.onError(Throwable("!isSuccessful: $url ## ${e.message.toString()}"))
            } finally {
                response.close()
                rxEmitter.onComplete()
            }
        }
    }

    /**
     * Builds and sends one HTTP request on an RxJava io thread and reports the body text to
     * onSuccess or the error message to onError. Headers are applied in this order: User-Agent,
     * appv (getAppVersionName), phonemodel as "BRAND#MODEL", the page headers from mHttpHeads,
     * then the native headers from mUnitedHttpHeads. Both callbacks run on an io thread, not the
     * main thread.
     */
    fun rxJava2Server(
        hasRequestBody: Boolean = false,
        url: String,
        methodName: String = "GET",
        requestJson: String = "",
        bodyType: String = "json",
        onSuccess: ((String) -> Unit),
        onError: ((String) -> Unit)
    ) {
        Observable
            .create<String> { emitter ->
                val requestBuilder = Request.Builder()
                    .url(url)
                    .header("User-Agent", mHttpUA)
                    .header("appv", getAppVersionName(""))
                    .header("phonemodel", "${Build.BRAND}#${Build.MODEL}")
                val requestBulderB: Request.Builder
                if (hasRequestBody) {
                    // bodyType chooses the body: "json" and "text" send requestJson as UTF-8 text
                    // with that media type, and "form" expects an array like
                    // [{"key":"a","value":"1"}]. Any other type, including the "" that the
                    // body-less callers pass, reports an error.
                    val requestBody: RequestBody = when (bodyType) {
                        "json" -> {
                            RequestBody.create(
                                "application/json;charset=utf-8".toMediaTypeOrNull(), requestJson
                            )
                        }
                        "text" -> {
                            RequestBody.create(
                                "text/plain;charset=utf-8".toMediaTypeOrNull(), requestJson
                            )
                        }
                        "form" -> {
                            val formBody = FormBody.Builder()
                            try {
                                JSONArray(requestJson).also { bodyArr ->
                                    for (index in 0 until bodyArr.length()) {
                                        bodyArr.getJSONObject(index).run {
                                            formBody.add(
                                                getString("key"),
                                                getString("value")
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A bad form array ends the stream here. Building continues with
                                // whatever pairs were added, but the isDisposed check below stops
                                // the request from being sent.
                                emitter.onError(Throwable("this http method post method body form, example[{key:formkey,value:formvalue},{key:formkey2,value:formvalue2}]"))
                                emitter.onComplete()
                            }
                            formBody.build()
                        }
                        else -> {
                            emitter.onError(Throwable("this method the body type only use json or form or text "))
                            emitter.onComplete()
                            // An empty body is made only so this when has a value. The error above
                            // has already disposed the emitter, so the request is never enqueued.
                            RequestBody.create(null, "".toByteArray())
                        }
                    }
                    requestBulderB = when (methodName) {
                        "DELETE" -> {
                            requestBuilder.delete(requestBody)
                        }
                        "PATCH" -> {
                            requestBuilder.patch(requestBody)
                        }
                        "POST" -> {
                            requestBuilder.post(requestBody)
                        }
                        "PUT" -> {
                            requestBuilder.put(requestBody)
                        }
                        else -> {
                            // Unsupported methods with a body, such as GET, report an error here.
                            // Despite the message text, the GET built below is not sent, because
                            // the emitter is already disposed.
                            emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                            emitter.onComplete()
                            requestBuilder.get()
                        }
                    }
                } else {
                    // Without a body only DELETE and GET are allowed. Any other method reports an
                    // error and, for the same reason as above, sends nothing.
                    requestBulderB = when (methodName) {
                        "DELETE" -> {
                            requestBuilder.delete()
                        }
                        "GET" -> {
                            requestBuilder.get()
                        }
                        else -> {
                            emitter.onError(Throwable("this http method $methodName not support,use default http method get"))
                            emitter.onComplete()
                            requestBuilder.get()
                        }
                    }
                }
                // The lock matches httpSetHeads, so the headers are not copied while that method
                // is clearing and refilling the map. addHeader appends, so a name present in both
                // maps is sent twice.
                synchronized(mHttpHeads) {
                    mHttpHeads.entries.forEach {
                        requestBulderB.addHeader(it.key, it.value)
                    }
                }
                mUnitedHttpHeads.entries.forEach {
                    requestBulderB.addHeader(it.key, it.value)
                }
                // After any onError above the emitter counts as disposed, and this return keeps an
                // invalid request from being sent. It also skips the network call when the
                // subscriber has already gone.
                if (emitter.isDisposed) return@create
                // enqueue hands the call to OkHttp's own threads, so this create block ends at
                // once and RxJava2ServerCallback delivers the outcome later.
                mHttpClient.newCall(requestBulderB.build())
                    .enqueue(RxJava2ServerCallback(emitter, url))
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onSuccess(it) },
                { onError(it.message.toString()) }
            )
    }

    @Suppress("ConvertArgumentToSet")
    @JavascriptInterface
    fun saveBase64Img(
        funKey: String,
        base64Img: String,
        format: String,
        path: String,
        fileName: String
    ): Boolean {

        val bitmap = BitmapUtils.base64ToBitmap(base64Img)
        val filePath = "${File.separator}$path${File.separator}$fileName"
        // 文件创建失败时继续尝试写入，格式不支持时返回创建结果
        var fileReady = true
        File(filePath).apply {
            if (!exists()) {
                try {
                    createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                    fileReady = false
                }
            }
        }
        // Only "jpg", "png" and "webp" lead to an image write. Any other format returns before
        // saveBitmap, so the file may be left empty.
        val type = when (format) {
            "jpg" -> Bitmap.CompressFormat.JPEG
            "png" -> Bitmap.CompressFormat.PNG
            "webp" -> Bitmap.CompressFormat.WEBP
            else -> {
                return fileReady
            }
        }
        // The return value is whatever BitmapUtils.saveBitmap reports, whatever fileReady is.
        return BitmapUtils.saveBitmap(bitmap, type, 100, filePath)
    }

    @JavascriptInterface
    fun send2ServerDelete(funKey: String, url: String) {
        log2Console(content = "call send2ServerDelete,funKey:$funKey,url:$url")
        jsListener?.also { jsListener ->
            rxJava2Server(
                url = url,
                methodName = "DELETE",
                requestJson = "",
                bodyType = "",
                onSuccess = SendDeleteSuccess(jsListener, funKey),
                onError = SendDeleteError(jsListener, funKey)
            )
        }
    }

    /**
     * Success reply shared by the body-less DELETE: it sends the response text between single
     * quotes with an empty error, like the other string replies in this class.
     */
    private class SendDeleteSuccess(
        private val jsListener: JsListener,
        private val funKey: String
    ) : Function1<String, Unit> {

        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Error reply for the body-less DELETE: it sends empty data and puts the message from
     * rxJava2Server in the error slot.
     */
    private class SendDeleteError(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }
    }

    @JavascriptInterface
    fun send2ServerDelete(funKey: String, url: String, requestBody: String, bodyType: String) {
        log2Console(content = "call send2ServerDelete,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        jsListener?.also { jsListener ->
            rxJava2Server(
                hasRequestBody = true,
                url,
                methodName = "DELETE",
                requestJson = requestBody,
                bodyType = bodyType,
                SendDeleteBodySuccess(jsListener, funKey),
                SendDeleteBodyError(jsListener, funKey)
            )
        }
    }

    /**
     * Same reply shape as SendDeleteSuccess, used by the DELETE that sends a body.
     */
    private class SendDeleteBodySuccess(
        private val jsListener: JsListener,
        private val funKey: String
    ) : Function1<String, Unit> {

        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Same reply shape as SendDeleteError, used by the DELETE that sends a body.
     */
    private class SendDeleteBodyError(
        private val jsListener: JsListener,
        private val funKey: String
    ) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }
    }

    @JavascriptInterface
    fun send2ServerGet(funKey: String, url: String) {
        log2Console(content = "call send2ServerGet,funKey:$funKey,url:$url")
        jsListener?.also { jsListener ->
            rxJava2Server(
                url = url,
                methodName = "GET",
                requestJson = "",
                bodyType = "",
                onSuccess = SendGetSuccess(jsListener, funKey),
                onError = SendGetError(jsListener, funKey)
            )
        }
    }

    /**
     * Sends the GET response text between single quotes with an empty error.
     */
    private class SendGetSuccess(
        private val jsListener: JsListener,
        private val funKey: String
    ) : Function1<String, Unit> {
        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Sends empty data with the GET error message.
     */
    private class SendGetError(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }

    }

    @JavascriptInterface
    fun send2ServerPatch(funKey: String, url: String, requestBody: String, bodyType: String) {
        log2Console(content = "call send2ServerPatch,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        jsListener?.also { jsListener ->
            rxJava2Server(
                hasRequestBody = true,
                url,
                methodName = "PATCH",
                requestJson = requestBody,
                bodyType = bodyType,
                SendPatchSuccess(jsListener, funKey),
                SendPatchError(jsListener, funKey)
            )
        }
    }

    /**
     * Sends the PATCH response text between single quotes.
     */
    private class SendPatchSuccess(
        private val jsListener: JsListener,
        private val funKey: String
    ) :
        Function1<String, Unit> {
        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Sends empty data with the PATCH error message.
     */
    private class SendPatchError(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }
    }

    @JavascriptInterface
    fun send2ServerPost(funKey: String, url: String, requestBody: String, bodyType: String) {
        log2Console(content = "call send2ServerPost,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        jsListener?.also { jsListener ->
            rxJava2Server(
                hasRequestBody = true,
                url,
                methodName = "POST",
                requestJson = requestBody,
                bodyType = bodyType,
                SendPostSuccess(jsListener, funKey),
                SendPostError(jsListener, funKey)
            )
        }
    }

    /**
     * Sends the POST response text between single quotes.
     */
    private class SendPostSuccess(
        private val jsListener: JsListener,
        private val funKey: String
    ) :
        Function1<String, Unit> {
        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Sends empty data with the POST error message.
     */
    private class SendPostError(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }
    }

    @JavascriptInterface
    fun send2ServerPut(funKey: String, url: String, requestBody: String, bodyType: String) {
        log2Console(content = "call send2ServerPut,funKey:$funKey,url:$url,requestBody:$requestBody,bodyType:$bodyType")
        jsListener?.also { jsListener ->
            rxJava2Server(
                hasRequestBody = true,
                url,
                methodName = "PUT",
                requestJson = requestBody,
                bodyType = bodyType,
                SendPutSuccess(jsListener, funKey),
                SendPutError(jsListener, funKey)
            )
        }
    }

    /**
     * Sends the PUT response text between single quotes.
     */
    private class SendPutSuccess(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(resultData: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "'$resultData'",
                ""
            )
        }
    }

    /**
     * Sends empty data with the PUT error message.
     */
    private class SendPutError(private val jsListener: JsListener, private val funKey: String) :
        Function1<String, Unit> {
        override fun invoke(errorMessage: String) {
            jsListener.jsOnStringResponse(
                funKey,
                "",
                errorMessage
            )
        }

    }

    /**
     * Passes the log root path to the interceptor. This works before the HTTP client exists,
     * because the interceptor is created eagerly.
     */
    fun setHttpLogPath(rootPath: String) {
        mHttpLogInterceptor.setHttpLogPath(rootPath)
    }

    /**
     * Changes the User-Agent only for requests built after this call, since rxJava2Server reads
     * mHttpUA while building each request.
     */
    fun setUserAgent(ua: String) {
        mHttpUA = ua
    }

    @JavascriptInterface
    fun showDebugConsoleButton(funKey: String) {
        log2Console(content = "call showDebugConsoleButton,funKey:$funKey")
        jsListener.showWebDebugConsole(funKey, true)
    }

    @JavascriptInterface
    fun startLocation(funKey: String) {
        log2Console(content = "call startLocation funKey:$funKey ")
        jsListener.locationState(funKey, 0)
    }

    @JavascriptInterface
    fun startScanQr(funKey: String, paramsJsonStr: String) {
        log2Console(content = "call startScanQr funKey:$funKey  ,paramsJson:$paramsJsonStr")
        jsListener.jsScanQr(funKey, paramsJsonStr)

    }

    @JavascriptInterface
    fun stopLocation(funKey: String) {
        log2Console(content = "call stopLocation funKey:$funKey ")
        jsListener.locationState(funKey, 1)
    }

    @JavascriptInterface
    fun string2QrBase64(funKey: String, qrValue: String, width: Int = 200, height: Int = 200): String {
        return ""
    }

    @JavascriptInterface
    fun updateDB(
        funKey: String,
        dbKey: String,
        table: String,
        contentValuesJsonArrayString: String,
        whereClause: String,
        whereArgs: Array<String>
    ) {
        log2Console(content = "call updateDB,pamams:dbKey:$dbKey,table:$table")
        jsListener?.also {
            if (mH5SQLites.containsKey(dbKey)) {
                mH5SQLites[dbKey].also { xSqLite ->
                    try {
                        val values = cJsonArray2ContentValues(contentValuesJsonArrayString)
                        xSqLite!!.update(table, values, whereClause, whereArgs).also { code ->
                            it.jsOnLongResponse(funKey, code.toLong(), "")
                        }
                    } catch (e: Exception) {
                        it.jsOnLongResponse(funKey, dbExceptionCode, e.localizedMessage)
                    }
                }
            } else {
                it.jsOnLongResponse(funKey, dbKeyIndexNotCode, "$dbKey,$dbKeyIndexNotExist")
            }
        }
    }

    /**
     * 字符串写入指定路径的文件
     */
    @JavascriptInterface
    fun writeText2Sdcard(
        funKey: String,
        path: String,
        fileName: String,
        strString: String
    ): Boolean {
        log2Console(content = "call writeText2Sdcard funKey:$funKey ")
        return try {
            File(path).apply {
                if (!exists()) {
                    mkdirs()
                }
            }.also { dir ->
                File(dir, fileName).writeText(strString, Charset.forName("UTF-8"))
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun wxShare(
        funKey: String,
        isTimeLine: Boolean,
        title: String,
        summary: String,
        targetUrl: String,
        imgPath: String
    ) {
        jsListener.jsShareWeChat(funKey, isTimeLine, title, summary, targetUrl, imgPath)
    }

}
