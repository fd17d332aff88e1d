/*
 * Groups top-level helpers used across the library: Context extensions that read and write one
 * SharedPreferences file (the package name by default) in private mode, Long extensions that
 * format epoch milliseconds as date strings, a daily log writer that appends to a text file, and a
 * cookie setter for the shared WebView CookieManager. The typed put functions each commit
 * synchronously, so a get right after a put sees the new value. The log helper depends on the date
 * formatter for its file name and on the append writer for output.
 */
package com.rennolia.xwebview

import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 私有数据写入 SharedPreferences
 */
fun Context.getSp(spName: String = this.packageName): SharedPreferences {
    return getSharedPreferences(spName, Context.MODE_PRIVATE)
}
fun Context.getSpEditor(spName: String = this.packageName): SharedPreferences.Editor? {
    return getSharedPreferences(spName, Context.MODE_PRIVATE).edit()!!
}
/**
 * Dispatches on the runtime type of value; values that are not Int, String or Boolean are silently
 * not stored.
 */
fun Context.put(spName: String = this.packageName, key: String, value: Any) {
    when (value) {
        is Int -> putInt(spName, key, value)
        is String -> putString(spName, key, value)
        is Boolean -> putBoolean(spName, key, value)
    }
}
/**
 * commit() writes synchronously before returning, unlike apply().
 */
fun Context.putInt(spName: String = this.packageName, key: String, value: Int = 0) {
    val editor = this.getSpEditor(spName)!!
    editor.putInt(key, value)
    editor.commit()
}
/**
 * Returns defaultValue when the key is absent from the file.
 */
fun Context.getInt(spName: String = this.packageName, key: String, defaultValue: Int = 0): Int {
    return this.getSp(spName).getInt(key, defaultValue)
}
fun Context.putBoolean(spName: String = this.packageName, key: String, value: Boolean = false) {
    val editor = this.getSpEditor(spName)!!
    editor.putBoolean(key, value)
    editor.commit()
}
fun Context.getBoolean(spName: String = this.packageName, key: String, defaultValue: Boolean = false): Boolean {
    return this.getSp(spName).getBoolean(key, defaultValue)
}
fun Context.putString(spName: String = this.packageName, key: String, value: String = "") {
    val editor = this.getSpEditor(spName)!!
    editor.putString(key, value)
    editor.commit()
}
fun Context.getString(spName: String = this.packageName, key: String, defaultValue: String = ""): String {
    return this.getSp(spName).getString(key, defaultValue)!!
}
/**
 * Removes every key in the file and always yields true, whatever commit() reports.
 */
fun Context.clearAll(spName: String = this.packageName) = with(getSp(spName).edit()) {
    clear()
    commit()
    apply()
    true
}
/**
 * Removes the key whatever type its value has; spName has no default here.
 */
fun Context.deleteStringByKey(spName: String, key: String) {
    getSp(spName).edit().apply {
        remove(key)
        commit()
        apply()
    }
}
/**
 * Only String values are copied, so Int and Boolean entries are left out and a file without
 * strings gives an empty map.
 */
fun Context.getAllString(spName: String = this.packageName): HashMap<String, String> = hashMapOf<String, String>().apply {
    getSp(spName).all.forEach { (key, value) ->
        if (value is String) this[key] = value
    }
}

/**
 * Produces 14 digits with no separators; true selects HH (00–23), false selects hh (01–12).
 */
fun Long.timeForKey(isTwentyFiveHours: Boolean = false): String {
    val format = if (isTwentyFiveHours) SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA) else SimpleDateFormat("yyyyMMddhhmmss", Locale.CHINA)
    return format.format(this)
}
fun Long.timeFormat(): String {
    val format = "yyyy-MM-dd HH:mm:ss"
    return SimpleDateFormat(format, Locale.CHINA).format(this)
}
fun Long.timeFormatYMD(): String {
    val format = "yyyy-MM-dd"
    return SimpleDateFormat(format, Locale.CHINA).format(this)
}

/**
 * 追加写文本文件
 * @param fileName 文件绝对路径
 * @param content 写入的内容
 */
fun writeTextAppendFile(fileName: String, content: String) {
    // Nullable so finally closes only a writer that was actually opened; IOExceptions are printed,
    // not rethrown, so callers get no failure signal.
    var out: Writer? = null
    try {
        // true opens in append mode, adding content after existing text.
        out = FileWriter(fileName, true)
        out.write(content)
    } catch (ex: IOException) {
        ex.printStackTrace()
    } finally {
        try {
            if (out != null) {
                out.close();
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }
}

/**
 * 如 h5log 写入txt文件
 */
fun h5log2File(tag:String, content: String, rootPath: String) {
    // One file per day, named from the formatted date plus "_h5log.txt", so calls on the same day
    // share a file.
    val path = rootPath
    val name = "_h5log.txt"
    val time = System.currentTimeMillis().timeFormatYMD()
    val filename: String = time + name
    // Each entry starts on a new line: tag "js" and content "ok" give "\n js:ok".
    val log = "\n "+tag+":"+content
    val f =  File(path, filename)
    if (!f.exists()){
        f.createNewFile()
    }
    writeTextAppendFile(f.absolutePath, log)

}


fun setCookies(url: String, cookies: LinkedHashMap<String, String>) {
    val cm = CookieManager.getInstance()
    cm.setAcceptCookie(true)
    cookies.forEach {
        // Each entry becomes "key=value" for url, e.g. "a" to "1" gives "a=1", in map insertion
        // order.
        cm.setCookie(url, it.key + "=" + it.value)
    }
}
