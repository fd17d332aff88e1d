package com.garralin.base.camera.camerax

import android.Manifest
import android.graphics.PointF

import androidx.camera.video.VideoRecordEvent

internal val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)

/**
 * Any subtype other than the five listed throws IllegalArgumentException.
 */
fun VideoRecordEvent.getNameString(): String {
    val eventName = when (this) {
        is VideoRecordEvent.Status -> "Status"
        is VideoRecordEvent.Start -> "Started"
        is VideoRecordEvent.Finalize -> "Finalized"
        is VideoRecordEvent.Pause -> "Paused"
        is VideoRecordEvent.Resume -> "Resumed"
        else -> throw IllegalArgumentException("Unknown VideoRecordEvent: $this")
    }
    return eventName
}


/**
 * (-1, -1) marks an unset point; a real point with either coordinate exactly -1 also reads as
 * invalid.
 */
fun PointF.isValid(): Boolean {
   return x!=-1f&&y!=-1f
}

fun PointF.setNotValid() {
    x=-1f
    y=-1f
}

private const val PERMISSIONS_REQUEST_CODE = 10

private const val REQUEST_CODE_BLUETOOTH_PERMISSION = 11
