/*
 * Receives the outcome of an image capture and sends it on. A failure goes to the host through
 * onTakePictureFail. A success resolves the saved URI, shows the thumbnail on the main thread and
 * starts watermarking on an IO coroutine when a location is known. It then passes the file to the
 * media scanner. The thumbnail and watermark coroutines run independently, so their order is not
 * fixed.
 */
package com.garralin.base.camera.camerax

import android.location.Location
import android.media.MediaScannerConnection
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotoSavedCallback(  private val photoFile: Ref.ObjectRef<File>, private val fragment:CameraXFragment, private val mAzimuthDeg:Float,  private val mPitch:Double,  private val mRoll:Double ,
    private val  mCurLocation: Location?) :
    ImageCapture.OnImageSavedCallback {

    override fun onError(exc: ImageCaptureException) {
        val msg = "Photo capture failed: ${exc.message}"
        fragment.mCameraXActivity.onTakePictureFail(msg)
    }

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // The file reference is read when the callback fires, so its element must be set before
        // the capture completes; it is used whenever savedUri is null.
        val savedUri = output.savedUri ?: Uri.fromFile(photoFile.element)
        fragment.run{
            lifecycleScope.launch(Dispatchers.Main) {
                addWaterMarkInScope(fragment,savedUri)
            }
        }
        "Photo capture succeeded: $savedUri"
        fragment.run {
            mCurLocation?.let { loc ->
                addWaterMark(output.savedUri?:savedUri,mAzimuthDeg,mPitch,mRoll,loc)
            }
        }
       // 更新相册
        val file = savedUri.toFile()
        // toFile() accepts only file URIs, so this relies on the capture having written to a file.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        MediaScannerConnection.scanFile(fragment.context, arrayOf(file.absolutePath), arrayOf(mime)) { _, uri ->
            "Image capture scanned into media store: $uri"
        }
    }


}
