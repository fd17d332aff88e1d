/*
 * Tells the fragment's focus indicator that focusing succeeded; run throws if the indicator is
 * null.
 */
package com.garralin.base.camera.camerax

class FocusSuccessTask(private val fragment: CameraXFragment) {
    fun run() {
        fragment.mFocusImageView!!
            .onFocusSuccess()
    }
}
