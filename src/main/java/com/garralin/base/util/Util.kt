/*
 * Top-level helpers and extension functions for an Android app: asset URLs and descriptors,
 * WebView cookies, the signing certificate, timestamp formatting, map lookup by position, zip
 * extraction, appending to files, hex encoding, toasts and snackbars, image loading,
 * SharedPreferences storage and the device serial. The preference helpers share one private file
 * named after the package. `put` picks `putInt`, `putString` or `putBoolean` by runtime type, and
 * each of these commits through `getSpEditor`. The getters read the same file back through
 * `getSp`. `setImageUrl` downloads on the IO scheduler and sets the bitmap on the main thread.
 */
package com.garralin.base.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

fun getAssetsPath(filename:String): String {
    return "file:///android_asset/$filename"
}

@Throws(IOException::class)
fun Context.getAssetFileDescription(filename: String): AssetFileDescriptor {
    return assets.openFd(filename)
}

/**
 * Cookie acceptance is switched on before writing. Each map entry is then set as its own
 * "name=value" cookie for the same url, in insertion order.
 */
fun setCookies(url: String, cookies: LinkedHashMap<String, String>) {
    val cookieManager  = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    cookies.forEach {
        (name,value)->
        cookieManager.setCookie(url,"$name=$value")
    }
}

/**
 * Returns the first signing certificate as a hex character string. Any exception, including an
 * empty or null signature array, is logged and yields an empty string.
 */
fun Context.getSignatureStr(): String {
    return try {
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val signs = packageInfo.signatures
        val sign = signs!![0]
        sign.toCharsString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Builds a digits-only timestamp for keys. When isTwentyFourHours is false, the hour uses hh
 * (01-12) with no AM/PM marker, so 01:00 and 13:00 both give hour digits "01".
 */
fun Long.timeForKey(isTwentyFourHours:Boolean = false): String {
    val sdf = if (isTwentyFourHours){
        SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
    }else{
        SimpleDateFormat("yyyyMMddhhmmss", Locale.CHINA)
    }
    return sdf.format(this)
}

/**
 * Formats epoch millis in the default time zone with a 24-hour clock, e.g. 0L in UTC gives
 * "1970-01-01 00:00:00".
 */
fun Long.timeFormat():String{
    return SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.CHINA
    ).format(this)
}

fun Long.timeFormatYMD():String{
    return SimpleDateFormat(
        "yyyy-MM-dd",
        Locale.CHINA
    ).format(this)
}

fun LinkedHashMap<String, Int>.getItemByPosition(position: Int):  MutableMap.MutableEntry<String, Int>?{
    return if (position < size){
        // Walks the entries in insertion order and keeps the one whose index equals position, e.g.
        // {a=1, b=2} with position 1 gives b=2, while position 2 fails the size check and gives
        // null.
        entries.withIndex().filter { (index, entry)->index == position}[0].value
    }else null
}

/**
 * The destination must be an existing directory and the stream must be non-null, otherwise an
 * IOException is thrown before anything is read.
 */
private fun unzip(inputStream: InputStream?, dir: String) {
    val dstFile = File(dir)
    if (!dstFile.isDirectory) {
        throw IOException("Invalid Unzip destination $dstFile")
    }
    if (inputStream == null) {
        throw IOException("InputStream is null")
    }
    val zipInputStream = ZipInputStream(inputStream)
    var entry: ZipEntry? = zipInputStream.nextEntry
    while (null != entry) {
        val path = dstFile.absolutePath + File.separator + entry.name
        // Reject entries that would be written outside the destination folder
        val canonicalPath = File(path).canonicalPath
        // Canonical paths resolve ".." and symlinks, so an entry like "../x" lands outside
        // rootPath. The appended separator keeps "/data/out2" from passing as a child of
        // "/data/out".
        val rootPath = dstFile.canonicalPath
        if (canonicalPath != rootPath && !canonicalPath.startsWith(rootPath + File.separator)) {
            throw IOException("Invalid zip entry ${entry.name}")
        }
        // A name ending in a separator marks a directory, which is created with its parents. A
        // file entry needs its parent folders to exist already, or FileOutputStream throws.
        if (entry.name[entry.name.length - 1] == File.separatorChar) {
            val dir2 = File(path)
            if (!dir2.exists() && !dir2.mkdirs()) {
                throw IOException("Unable to create folder $dir2")
            }
        } else {
            val fileOutputStream = FileOutputStream(path)
            val buf = ByteArray(1024)
            // Copies in 1 KB chunks; read returns -1 at the end of the current entry, not at the
            // end of the archive.
            while (true) {
                val read = zipInputStream.read(buf)
                if (read == -1) {
                    break
                }
                fileOutputStream.write(buf, 0, read)
            }
            zipInputStream.closeEntry()
            fileOutputStream.close()
        }
        entry = zipInputStream.nextEntry
    }
}

/**
 * Append mode writes after the existing text and creates the file if it is absent. An open failure
 * is logged and returns; a write failure is logged and the writer is still closed.
 */
fun writeTextAppendFile(fileName: String, content: String) {
    var fw: FileWriter? = null
    fw = try {
        FileWriter(fileName, true)
    } catch (e: IOException) {
        e.printStackTrace()
        return
    }
    try {
        fw.write(content)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            fw.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

private fun ByteArray.ByteArrayToHexString(): String {
    val result = StringBuilder()
    // 首先初始化一个字符数组，用来存放每个16进制字符
    val hex = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F")
    // 遍历字节数组，通过位运算（位运算效率高）转换成16进制
    for (byte1 in this) {
        val b = byte1.toInt()
        // Masks the high nibble and shifts it down, then masks the low nibble, e.g. byte -1 (0xFF)
        // gives "FF" and 0x0A gives "0A".
        result.append(hex[(b and 0xf0) shr 4]).append(hex[b and 0x0f])
    }
    return result.toString()
}

fun Context.showToast(msg:String){
    Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
}

fun View.showSnackBar(msg:String){
    Snackbar.make(this,msg,Snackbar.LENGTH_SHORT).show()
}

fun ImageView.setImageUrl(url:String){
    // Connect timeout is 5 s. A non-200 response emits nothing, and errors reach an empty handler,
    // so on failure the ImageView keeps its current image.
    Single.create<Bitmap> { singleEmitter: SingleEmitter<Bitmap> ->
        try {
            (URL(url).openConnection() as HttpURLConnection).run {
                requestMethod = "GET"
                connectTimeout = 5000
                if(responseCode == 200){
                    val bytes = inputStream.readBytes()
                    BitmapFactory.decodeByteArray(bytes,0,bytes.size)
                        .let { singleEmitter.onSuccess(it) }
                }
            }
        } catch (e: Exception) {
            singleEmitter.onError(e)
        }
    }.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io()).subscribe(
            { bitmap: Bitmap? -> this.setImageBitmap(bitmap) }
        ) { throwable: Throwable? -> }
}

/**
 * Only Int, String and Boolean are stored; put("n", 3L) writes nothing.
 */
fun Context.put(key:String, value:Any) {
    when (value) {
        is Int -> putInt(key, value)
        is String -> putString(key, value)
        is Boolean -> putBoolean(key, value)
    }
}

fun Context.getSp():SharedPreferences = getSharedPreferences(packageName,Context.MODE_PRIVATE)

fun Context.getSpEditor():SharedPreferences.Editor? = getSharedPreferences(packageName,Context.MODE_PRIVATE).edit()!!

fun Context.putBoolean(key:String,value:Boolean = false){
    // commit writes synchronously, so the value is persisted before this returns.
    with(getSpEditor()!!){
        putBoolean(key,value)
        commit()
    }
}
fun Context.putInt(key:String,value:Int = 0){
    with(getSpEditor()!!){
        putInt(key,value)
        commit()
    }
}
fun Context.putString(key:String,value:String =""){
    with(getSpEditor()!!){
        putString(key,value)
        commit()
    }
}
fun Context.getBoolean(key:String,defaultValue: Boolean = false):Boolean = getSp().getBoolean(key,defaultValue)
fun Context.getInt(key:String,defaultValue: Int = 0):Int = getSp().getInt(key,defaultValue)
fun Context.getString(key:String,defaultValue: String = ""):String = getSp().getString(key,defaultValue)!!


/**
 * Reads "ro.serialno" through reflection on SystemProperties. Any exception is logged and an empty
 * string is returned.
 */
fun getSerialNumber():String{
    var serial = ""
    try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        serial = get.invoke(c, "ro.serialno") as String
        return serial
    } catch (e:Exception) {
        e.printStackTrace()
    }
    return serial
}
