/*
 * Holds the key for the camera-upload flag and getters for the Android release, brand and model.
 */
package com.garralin.cloudquery_leader

import android.os.Build

object SystemUtil {
    const val CameraUploadInfo = "cameraUploadInfo"
    val systemVersion: String
        get() = Build.VERSION.RELEASE


    val deviceBrand: String
        get() = Build.BRAND


    val systemModel: String
        get() = Build.MODEL

}
