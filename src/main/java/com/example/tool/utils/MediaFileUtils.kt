package com.example.tool.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File

/** Copies captured media into the phone's camera folder and tells the gallery of it. */
object MediaFileUtils {

    /** The camera folder (DCIM/Camera) with a trailing slash, made if missing. */
    @JvmStatic
    fun getSDcardDCIMFile(context: Context): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    @JvmStatic
    fun copyFile(from: String, to: String): Boolean = try {
        File(from).copyTo(File(to), true)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun addImageToGallery(path: String, context: Context) = scan(path, context)

    @JvmStatic
    fun addVideoToGallery(path: String, context: Context) = scan(path, context)

    private fun scan(path: String, context: Context) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path))))
    }
}
