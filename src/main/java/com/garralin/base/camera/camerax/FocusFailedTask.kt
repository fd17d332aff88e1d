/*
 * Tells the fragment's focus indicator that focusing failed; run throws if the indicator is null.
 */
package com.garralin.base.camera.camerax

class FocusFailedTask(private val fragment: CameraXFragment) {
    fun run() {
        fragment.mFocusImageView!!
            .onFocusFailed()
    }
}
