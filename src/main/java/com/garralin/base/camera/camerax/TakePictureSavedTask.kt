/*
 * Shows the saved photo in the fragment's kVideoTemp view, then starts that view's animation with
 * an empty callback; kVideoTemp must be non-null.
 */
package com.garralin.base.camera.camerax

import android.net.Uri

class TakePictureSavedTask(
    private val fragment: CameraXFragment,
    private val savedUri: Uri
) {
    fun run() {
        fragment.kVideoTemp!!
            .setImageURI(savedUri)
        fragment.kVideoTemp!!
            .startAnimation {
            }
    }
}
