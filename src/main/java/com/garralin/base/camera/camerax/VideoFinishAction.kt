/*
 * When invoked, passes the fragment's stored video orientation, angles and location to the
 * activity's onVideoFinish; a null stored location throws.
 */
package com.garralin.base.camera.camerax

class VideoFinishAction(private val fragment: CameraXFragment) : () -> Unit {
    override fun invoke() {
        fragment.mCameraXActivity.onVideoFinish(
            fragment.mVideoOrientation,
            fragment.mVideoAzimuthDeg,
            fragment.mVideoPitch,
            fragment.mVideoRoll,
            fragment.mVideoCurLocation!!
        )
    }
}
