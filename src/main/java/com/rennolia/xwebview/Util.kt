/*
 * Top-level helpers for an Android WebView app. They cover storage-permission checks, hex and
 * timestamp formatting, loading an image into an ImageView off the main thread, cookie and asset
 * helpers, zip extraction and single-entry reading wrapped in RxJava Singles, appending log lines
 * to daily text files, and typed SharedPreferences access. Both log writers build a dated file
 * name with timeFormatYMD and hand the append to writeTextAppendFile. The SharedPreferences
 * helpers default the file name to the package name, and put dispatches by runtime type to putInt,
 * putString or putBoolean, which commit synchronously.
 */
package com.rennolia.xwebview

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.rennolia.xwebview.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.Writer
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Declared as var, so reassigning it changes what hasPermissions checks on its next call.
 */
var PERMISSIONS_REQUIRED =
    arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

/**
 * 判断是否有读写权限
 */
fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
    // all returns true only when every listed permission is granted, and also returns true if the
    // array is empty.
    ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
}

/**
 * Each byte becomes two uppercase hex digits, high nibble first. For byte -1, toInt gives -1; shr
 * 4 keeps it -1 and the 0x0f mask yields 15, so the result is "FF". The mask strips sign
 * extension, and an empty array gives "".
 */
fun ByteArray.ByteArrayToHexString() : String{
    val ss = arrayOf(
        "0",
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "A",
        "B",
        "C",
        "D",
        "E",
        "F"
    )
    var ret = ""
    for (i in this.indices) {
        ret += ss[this[i].toInt() shr 4 and 0x0f]
        ret += ss[this[i].toInt() and 0x0f]
    }
    return ret
}

fun Long.timeFormat() : String{
    // The receiver is epoch milliseconds; SimpleDateFormat formats a Number as millis in the
    // default time zone.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    return simpleDateFormat.format(this)
}

fun Long.timeFormatYMD() : String{
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    return simpleDateFormat.format(this)
}

/**
 * The default pattern uses hh, a 12-hour clock, so 13:05 prints hour "01". Passing true switches
 * to HH, so 13:05 prints "13".
 */
fun Long.timeForKey(isTwentyFiveHours :Boolean = false) : String{
    val simpleDateFormat = SimpleDateFormat("yyyyMMddhhmmss", Locale.CHINA)
    val simpleDateFormatH24 = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
    return if(isTwentyFiveHours) simpleDateFormatH24.format(this) else simpleDateFormat.format(
        this
    )
}

fun getSerialNumber() :String{
    //获取序列号,获取失败时返回空字符串
    var serialNumber = ""
    try {
        // Looks up SystemProperties reflectively and reads the "ro.serialno" property; get is
        // static, so the class passed as receiver is not used.
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        serialNumber = get.invoke(c, "ro.serialno") as String
    } catch (e: Exception) {
        // Any failure, such as the class or method not being found, is only printed, and the empty
        // default is returned.
        e.printStackTrace()
    }
    return serialNumber
}

fun ImageView.setImageUrl(url: String) {
    // The download runs on a new thread through subscribeOn, and observeOn delivers the bitmap to
    // the main thread for setImageBitmap.
    Single.create<Bitmap> { emitter ->
        try {
            val con = URL(url).openConnection() as HttpURLConnection
            try {
                con.requestMethod = "GET"
                con.connectTimeout = 5000
                // Only HTTP 200 is decoded; other codes and any exception reach the empty error
                // consumer, so the view keeps its current image.
                if (con.responseCode == 200) {
                    val inputStream = con.inputStream
                    // use closes the stream after the whole body has been read into memory.
                    val bgBytes = inputStream.use { it.readBytes() }//获取图片流
                    emitter.onSuccess(BitmapFactory.decodeByteArray(bgBytes,0,bgBytes.size))//转换
                } else {
                    emitter.onError(IOException("HTTP ${con.responseCode}"))
                }
            } finally {
                // Runs in finally so the connection is released on success, on non-200 codes and
                // on exceptions.
                con.disconnect()
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }

    }.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.newThread())
        .subscribe({
            setImageBitmap(it)
        }, {

        })

}




fun getAssetsPath(filename: String) : String{
    // Builds a WebView URL into the APK assets folder; filename is inserted without escaping.
    return "file:///android_asset/$filename"

}

fun getAssetFileDescription(context: Context, filename: String): AssetFileDescriptor {
     // The caller owns the returned descriptor and must close it.
     return context.assets.openFd(filename)

}

fun setCookies(url :String, cookies :LinkedHashMap<String,String>){
    val cookieManager = CookieManager.getInstance()
    // Cookie acceptance is switched on for the shared CookieManager before each key=value pair is
    // set on url as a separate cookie, in map insertion order.
    cookieManager.setAcceptCookie(true)
    for(c in cookies){
        cookieManager.setCookie(url,"${c.key}=${c.value}")
    }

}


fun LinkedHashMap<String, Int>.getItemByPosition(position :Int) :Map.Entry<String, Int>?{
    // Positions at or beyond size return null. Otherwise the entry with the matching index is
    // picked, so {a=1, b=2} with position 1 gives b=2.
    if(position<this.size){
        return this.entries.withIndex().filter {
            it.index == position
        }[0].value
    }
    return null

}

@Throws(IOException::class)
private fun unzip(inputStream: InputStream?, dir: String) {

    val dstFile = File(dir)
    // The destination must already exist as a directory, and a null stream is rejected before any
    // entry is read.
    if (!dstFile.isDirectory) {
        throw IOException("Invalid Unzip destination $dstFile")
    }
    inputStream ?: throw IOException("InputStream is null")

    // Each entry's canonical path must equal the destination or lie under it. Names with ".." or
    // links resolving elsewhere stop extraction with an IOException, and files written before that
    // remain.
    val dstCanonicalPath = dstFile.canonicalPath
    val zinputStream = ZipInputStream(inputStream)
    var ze: ZipEntry?
    while (zinputStream.nextEntry.also { ze = it } != null) {
        val fileName = dstFile.absolutePath + File.separator + ze!!.name
        val entryCanonicalPath = File(fileName).canonicalPath
        if (entryCanonicalPath != dstCanonicalPath &&
            !entryCanonicalPath.startsWith(dstCanonicalPath + File.separator)) {
            throw IOException("Zip entry outside of destination: ${ze!!.name}")
        }
        // A name ending in the separator marks a directory entry, which is created and skipped.
        if (ze!!.name.get(ze!!.name.length - 1) == File.separatorChar) {
            val f = File(fileName)
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    throw IOException("Unable to create folder $f")
                }
            }
            continue
        }
        // The parent directories must already exist, normally from earlier directory entries, or
        // FileOutputStream throws.
        FileOutputStream(fileName).use { fos ->
            val buffer = ByteArray(1024)
            var count = 0
            // Copies in 1024-byte chunks until read returns -1 at the end of the current entry.
            while (zinputStream.read(buffer).also({ count = it }) != -1) {
                fos.write(buffer, 0, count)
            }
        }
        zinputStream.closeEntry()
    }
}

private fun readZip(inputStream: InputStream?,fileName: String,
                    outListener: ((data: ByteArrayOutputStream) -> Unit)?) {
    val zinputStream = ZipInputStream(inputStream)
    var ze: ZipEntry?
    val output = ByteArrayOutputStream()
    // Scans every entry, and every entry whose name equals fileName is appended to the same
    // buffer.
    while (zinputStream.nextEntry.also { ze = it } != null) {
        if(ze!!.name.equals(fileName)){
            val buffer = ByteArray(1024)
            var count = 0
            while (zinputStream.read(buffer).also { count = it } != -1) {
                output.write(buffer, 0, count)
            }
            zinputStream.closeEntry()
        }
    }
    // The listener is called once after the scan; if no entry matched, it receives an empty
    // stream.
    outListener?.invoke(output)
}

fun rxReadZip(assetsInputStream: InputStream?, fileName:String) :Single<ByteArrayOutputStream>{
    // The work runs on subscription, on the caller's scheduler; a missing entry yields an empty
    // buffer, while read exceptions become onError.
    return Single.create<ByteArrayOutputStream> { emitter ->
        try {
            readZip(assetsInputStream, fileName) {
                emitter.onSuccess(it)
            }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}

fun rxUnZip(assetsInputStream: InputStream?, extPath:String):Single<Boolean>{
    // Emits true only after the whole archive is extracted; any IOException or other exception
    // becomes onError.
    return Single.create<Boolean> { emitter ->
        try {
            unzip(assetsInputStream, extPath)
            emitter.onSuccess(true)
        } catch (e: java.lang.Exception) {
            emitter.onError(e)
        }
    }

}

fun h5log2File(
    tag: String,
    content: String,
    rootPath: String
){
    // Logging is enabled only when .debugH5.txt exists in the external storage root and its text
    // contains "666666".
    val debugE = File(Environment.getExternalStorageDirectory(), ".debugH5.txt")
    var needLog = false
    if (debugE.exists()) {
        val debugText = debugE.readText()
        if (debugText.contains("666666")) {
            needLog = true
        }
    }
    Log.d("h5log","h5log2File: "+"needLog = $needLog, rootPath=$rootPath")
    if (needLog) {
        val rootDir = File(rootPath)
        if(!rootDir.exists()){
            rootDir.mkdirs()
        }
        val logData = "\n " +
                "$tag:" +
                content
        val now = System.currentTimeMillis()
        // Lines go to one file per day under rootPath, named with the yyyy-MM-dd date followed by
        // _h5log.txt.
        val logFile = File(rootPath,"${now.timeFormatYMD()}_h5log.txt")
        if(!logFile.exists()){
            logFile.createNewFile()
        }
        writeTextAppendFile(logFile.absolutePath,logData)

    }
}

fun log2File(tag: String, content: String, rootPath :String, logName :String = "") {
    val logData = "\n " +
            "$tag:" +
            content

    // An empty logName falls back to tag, so tag "net" writes to a file named with the date
    // followed by _net.txt.
    val fileName = logName.ifEmpty { tag }

    val now = System.currentTimeMillis()
    val logFile = File(rootPath,"${now.timeFormatYMD()}_$fileName.txt")


    if (!logFile.exists()) {
        // Creates missing parent directories first so createNewFile does not fail.
        logFile.parentFile?.mkdirs()
        logFile.createNewFile()
    }

    writeTextAppendFile(logFile.absolutePath, logData)
}

/**
 * 将字符串追加写入到文本文件中
 */
fun writeTextAppendFile(fileName: String, content: String){
    var out: Writer? = null
    try {
        // The true flag opens the file in append mode, and IOExceptions are printed rather than
        // thrown.
        out = FileWriter(fileName, true)
        out.write(content)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            // Closed in finally so the file handle is released even when the write fails.
            out?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

//------------------------------------------ SharedPreference扩展函数------------------------------------------//


fun Context.getSp(spName: String = packageName): SharedPreferences {
    return getSharedPreferences(spName, Context.MODE_PRIVATE)
}



fun Context.getSpEditor(spName: String = packageName): SharedPreferences.Editor? {
    // The !! throws if edit() returns null, so the nullable return type never actually carries
    // null.
    return getSharedPreferences(spName, Context.MODE_PRIVATE).edit()!!
}

/** SharedPreference 中存储**/
fun Context.put(spName: String = packageName, key: String, value: Any) {
    // Values of any other type, such as Long or Float, are silently ignored.
    when (value) {
        is Int -> putInt(spName, key, value)
        is String -> putString(spName, key, value)
        is Boolean -> putBoolean(spName, key, value)
    }
}

/** SharedPreference 中取出 */
fun Context.getBoolean(spName: String = packageName, key: String, defaultValue: Boolean = false): Boolean {
    return this.getSp(spName).getBoolean(key, defaultValue)
}

fun Context.getInt(spName: String = packageName, key: String, defaultValue: Int = 0): Int {
    return this.getSp(spName).getInt(key, defaultValue)
}

fun Context.getString(spName: String = packageName, key: String, defaultValue: String = ""): String {
    // The stored value is returned, or defaultValue when the key is absent.
    return this.getSp(spName).getString(key, defaultValue)!!
}


fun Context.getAllString(spName: String = packageName): HashMap<String, String> {
    val allPreferences = this.getSp(spName).all
    val stringHashMap = HashMap<String, String>()
    // Only String values are copied; entries of other types are dropped.
    allPreferences.forEach { (key: String, value: Any?) ->
        if (value is String) {
            stringHashMap[key] = value
        }
    }
    return stringHashMap
}

fun Context.putBoolean(spName: String = packageName, key: String, value: Boolean = false) {
    val spEditor = this.getSpEditor(spName)!!
    spEditor.putBoolean(key, value)
    // commit writes synchronously on the calling thread, and its boolean result is ignored.
    spEditor.commit()

}

fun Context.putInt(spName: String = packageName, key: String, value: Int = 0) {
    val spEditor = this.getSpEditor(spName)!!
    spEditor.putInt(key, value)
    spEditor.commit()
}

fun Context.putString(spName: String = packageName, key: String, value: String = "") {
    val spEditor = this.getSpEditor(spName)!!
    spEditor.putString(key, value)
    spEditor.commit()
}

fun Context.clearAll(spName: String = packageName): Boolean {
    val spEditor = this.getSp(spName).edit()
    with(spEditor) {
        clear()
        commit()
    }
    spEditor.apply()
    // Returns true whatever commit reported.
    return true
}


/**
 * Unlike the other helpers, spName has no default here.
 */
fun Context.deleteStringByKey(spName: String, key: String) {
    val spEditor = this.getSp(spName).edit()
    spEditor.remove(key)
    spEditor.commit()
    spEditor.apply()
}

fun Context.showToast(msg : String){
    // Shows a short toast using this context; it must be called on a thread with a Looper,
    // normally the main thread.
    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
}
