package com.garralin.base.camera.camerax.location

import android.location.Location
import com.garralin.base.camera.camerax.CameraXFragment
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
}
