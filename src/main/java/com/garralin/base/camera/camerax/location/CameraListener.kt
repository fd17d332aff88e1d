package com.garralin.base.camera.camerax.location

import android.location.Location
import android.net.Uri
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.FocusFailedTask
import com.garralin.base.camera.camerax.FocusSuccessTask
import com.garralin.base.location.GwLocation

/**
 * Contract between CameraXFragment and its host: capability queries, capture and record commands,
 * and results carrying azimuth, pitch, roll and the location at capture.
 */
interface CameraListener {

    fun onSetLocation(isFinish: Boolean)
    fun finishActivity()
    fun onFocus(fPoint: FoucsPoint)
    fun callUav()
    fun callTakePicture(cameraXFragment: CameraXFragment)
    fun callRecord(cameraXFragment: CameraXFragment)

    fun setRecordIng(recording: Boolean)
    fun initFragmentView(cameraXFragment: CameraXFragment)
    fun needPhoto(): Boolean
    fun needUAV(): Boolean
    fun needVideo(): Boolean
    fun openGwAdditionLocation(state: Boolean)
    fun setCurrentFocus(state: Boolean)
    fun onVideoFinish(mOrientation: Int, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location)
    fun onTakePictureFail(errorMsg: String)
    fun onTakePictureEnd(mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location, width: Int, height: Int)
    fun onGwAdditionLocationChange(gwLocation: GwLocation)

    /** Tap-to-focus succeeded; the focus frame shows it. */
    fun onFocusSuccessful(cameraXFragment: CameraXFragment) = FocusSuccessTask(cameraXFragment).run()

    /** Tap-to-focus failed; the focus frame shows it. */
    fun onFocusFailed(cameraXFragment: CameraXFragment) = FocusFailedTask(cameraXFragment).run()

    /** The photo is saved (ts: its file time); hosts that keep a log of photos take it here. */
    fun onFinishPhotoWithLog(savedUri: Uri, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location, ts: String, name: String) {
    }
}
