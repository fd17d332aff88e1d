/*
 * Stamps a captured photo in place: the file behind savedUri is decoded, an image watermark and
 * then the fragment's three text watermarks are drawn on it through CameraXUtil, and the result is
 * compressed back over the same file. The caller's location and orientation readings go to the
 * fragment's activity with the final size through onTakePictureEnd. A stage that stops the flow
 * reports through onTakePictureFail, and each stage logs its elapsed milliseconds under
 * "mediatest".
 */
package com.garralin.base.camera.camerax

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.garralin.base.util.LogUtil2
import com.garralin.mobile.R
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddWaterMarkTask(
    private val savedUri: Uri,
    private val fragment: CameraXFragment,
    private val curLocation: Location?,
    private val azimuthDeg: Float,
    private val pitch: Double,
    private val roll: Double
) {
    fun run() {
        val time1 = System.currentTimeMillis()
        val bitmapOrigin = BitmapFactory.decodeFile(savedUri.toFile().path)
        val time2 = System.currentTimeMillis()
        LogUtil2.log("mediatest", "decode origin: ${time2 - time1}")

        var imgWaterMark = BitmapFactory.decodeResource(
            fragment.resources,
            R.drawable.icon_water_text_bigger
        )
        val time3 = System.currentTimeMillis()
        LogUtil2.log("mediatest", "decode img water marker: ${time3 - time2}")
        // Without the watermark resource the task reports failure and returns before anything is
        // drawn or written, so the saved file stays untouched.
        if (null == imgWaterMark) {
            Toast.makeText(fragment.context, "添加水印失败--2!", Toast.LENGTH_SHORT).show()
            fragment.mCameraXActivity.onTakePictureFail("添加水印失败--2!")
            return
        }
        // Read as the mark's top-left corner, these offsets center it in the lower-left quarter: a
        // 4000x3000 photo with a 1000x400 mark gives x = (2000 - 1000) / 2 = 500 and y = 1500 +
        // (1500 - 400) / 2 = 2050.
        val width0 = (bitmapOrigin.width / 2.0f - imgWaterMark!!.width) / 2.0f
        val height1 = (bitmapOrigin.height / 2.0f - imgWaterMark.height) / 2.0f

        var bitmapTmp = CameraXUtil.addBitmapWatermark(
            bitmapOrigin,
            imgWaterMark,
            width0,
            bitmapOrigin.height / 2.0f + height1,
            true
        )!!
        if (null == bitmapTmp) {
            Toast.makeText(fragment.context, "添加水印失败--3!", Toast.LENGTH_SHORT).show()
            fragment.mCameraXActivity.onTakePictureFail("添加水印失败--3!")
        }
        val time4 = System.currentTimeMillis()
        LogUtil2.log("mediatest", "add img water marker: ${time4 - time3}")
        // The fragment's three word fields must be set before run; a null here throws outside the
        // try below, so it reaches the caller without any failure callback.
        bitmapTmp = CameraXUtil.getBitmapWithWordWaterMark(
            bitmapTmp,
            bitmapTmp.width.toFloat(),
            bitmapTmp.height.toFloat(),
            -1,
            fragment.requireContext(),
            fragment.mWordWaterMark1!!,
            fragment.mWordWaterMark2!!,
            fragment.mWordWaterMark_user!!
        )!!
        if (null == bitmapTmp) {
            Toast.makeText(fragment.context, "添加水印失败--5!", Toast.LENGTH_SHORT).show()
            fragment.mCameraXActivity.onTakePictureFail("添加水印失败--5!")
        }
        val time5 = System.currentTimeMillis()
        LogUtil2.log("mediatest", "add text water marker: ${time5 - time4}")

        val matrix = Matrix()
        matrix.reset()
        matrix.setRotate(0F)
        // Rotating by zero degrees keeps bitmap2 at bitmapTmp's width and height, the size
        // reported on success.
        val bitmap2 =
            Bitmap.createBitmap(bitmapTmp, 0, 0, bitmapTmp.width, bitmapTmp.height, matrix, true)
        val time6 = System.currentTimeMillis()
        LogUtil2.log("mediatest", "createBitmap: ${time6 - time5}")

        try {
            // The encoded bytes replace the original file's contents, and use closes the stream
            // even when writing throws.
            FileOutputStream(savedUri.toFile().path).use { fos ->
                val byteArray: ByteArray = CameraXUtil.compress(bitmap2)!!.toByteArray()
                fos.write(byteArray)
                fos.flush()
            }
            val time7 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "compress to file: ${time7 - time6}")

            // On a device whose model equals this literal, fixed readings and a 1024x728 size are
            // reported instead of measured ones. Both branches need curLocation; a null throws
            // inside the try and is reported as a save failure.
            if (Build.MODEL.equals("debug_model")) {
                fragment.mCameraXActivity.onTakePictureEnd(
                    60.0f,
                    3.0,
                    100.0,
                    curLocation!!, 1024, 728
                )
            } else {
                "13:17_addWaterMark_961: mAzimuthDeg:${azimuthDeg} ,mPitch:$pitch ,mCurLocation:$curLocation".toString()

                fragment.mCameraXActivity.onTakePictureEnd(
                    azimuthDeg,
                    pitch,
                    roll,
                    curLocation!!,
                    bitmap2.width,
                    bitmap2.height
                )
            }
        } catch (e: Exception) {
            fragment.mCameraXActivity.onTakePictureFail("保存水印失败:" + e.message)
            "13:07_addWaterMark_965: ${e.message}".toString()
            // The toast is launched on the main dispatcher, so it shows on the main thread
            // wherever run was called.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(fragment.context, "保存水印失败:" + e.message, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
