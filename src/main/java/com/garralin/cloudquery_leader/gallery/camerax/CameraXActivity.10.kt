package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.location.Location
import android.util.SizeF
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.camera.camerax.CameraXUtil
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.util.AngleUtil
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.FileHashUtils
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager
import java.io.File
import java.util.Locale
import java.util.UUID

class CameraXActivity : AppCompatActivity(), CameraListener {
    /**
     * mStrErr is handed to writeIntoExif and the gallery database calls, and its text is appended
     * to the error toasts.
     */
    private val mStrErr = StringBuffer()
    private var mGalleryId: String? = null
    private var mGalleryShape: String? = null
    private var mContext: Context? = null
    private var mApp: SurveyApp? = null
    private var mFtypetype = 0
    private var mIsFromTask = false
    private lateinit var mCameraSensorSize: SizeF
    private var mIsOnlyTakePicture = false
    private var mGalleryDir: String? = null
    private var mIsFromIQuery = false
    /**
     * takeMediaTime is reused as the Media time, the gallery create and modify times, the EXIF
     * time and a segment of the server path.
     */
    private var takeMediaTime: Long = 0
    private var imgName: String? = null
    private var mMedia: Media? = null
    private var mGallery: Gallery? = null
    private var isTaking = false
    private var mPsXzqdm: String? = ""
    /**
     * Handles the end of a capture. mIsFromTask wins over mIsOnlyTakePicture; if neither is set,
     * the photo goes into a gallery that is created on demand. continuePic runs only when no
     * branch returned early.
     */
    override fun onTakePictureEnd(mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location, width: Int, height: Int) {
        LogUtil2.debug("devuser_CameraXActivity", "11:09_onTakePictureEnd_883: lat:" + mCurLocation.latitude + " ,lon:" + mCurLocation.longitude)
        LogUtil2.log("CameraX", "onTakePictureEnd: mIsFromTask=" + mIsFromTask + ", mIsOnlyTakePicture=" + mIsOnlyTakePicture + ", mIsFromIQuery=" + mIsFromIQuery)
        if (mIsFromTask) {
            val t0: Long = System.currentTimeMillis()
            var t1: Long = 0
            var t2: Long = 0

            //获取照片信息
            mMedia = Media()
            mMedia!!.setId(UUID.randomUUID().toString())
            mMedia!!.setGalleryOrDailyTaskId(mGalleryId)
            mMedia!!.setDeviceId(DeviceUtil.getDeviceId(mContext))
            mMedia!!.setLocalPath(mGalleryDir + File.separator + imgName)
            mMedia!!.setTime(takeMediaTime.toString())
            mMedia!!.setType(1)
            mMedia!!.setAzimuth(AngleUtil.formatAngle(mAzimuthDeg))
            // Pitch is stored as 90 minus the raw value, and the raw value goes to Psfyj. For
            // example, mPitch 30.0 gives Pitch 60 and Psfyj 30.
            mMedia!!.setPitch(AngleUtil.formatAngle(90 - mPitch))
            mMedia!!.setPsfyj(AngleUtil.formatAngle(mPitch))
            mMedia!!.setRoll(AngleUtil.formatAngle(mRoll))
            mMedia!!.setTypeType(mFtypetype)
            mMedia!!.setPsxzqdm(mPsXzqdm)
            val rname = PreferenceUtil.getValue(mContext, "user", "rname", "") as String
            mMedia!!.setPsry(rname)
            // SizeF is a Float, so the division is floating point: a width of 5.6 gives Am 0.0056.
            // The same scaling is used in all three branches.
            mMedia!!.setAm((mCameraSensorSize.width / 1000).toDouble())
            mMedia!!.setAn((mCameraSensorSize.height / 1000).toDouble())
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext))
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))
            mMedia!!.setLon2(AngleUtil.format7Str(mCurLocation .longitude))
            mMedia!!.setLat2(AngleUtil.format7Str(mCurLocation .latitude))
            mMedia!!.setJdgd(AngleUtil.formatAltitude(mCurLocation .altitude))
            mMedia!!.setAccuracy(mCurLocation.accuracy.toDouble())
            mMedia!!.calAndSetShape()
            val personHeight = PreferenceUtil.getValue(mContext, "user", "person_height", "") as String
            mMedia!!.setXdgd(personHeight)
            // These timestamps only feed the "mediatest" timing logs.
            t1 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "gen info: " + (t1 - t0))
            // Both cover ranges are computed only after location, angles, sensor size, shape and
            // Xdgd have been set above.
            mMedia!!.calAndSetCoverRange(mContext)
            mMedia!!.calAndSetTbCoverRage(mGalleryShape)
            t2 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "cal cover range: " + (t2 - t1).toString())
            val certcode = PreferenceUtil.getValue(mContext, "user", "certcode", "") as String
            mMedia!!.setZsdm(certcode)

            //写照片信息
            if (!mMedia!!.writeIntoExif(applicationContext, takeMediaTime, mStrErr)) {
                // Every failure return here resets isTaking, so another capture can start.
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了0，请重试：$mStrErr")
                return
            }
            t1 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "write Into Exif: " + (t1 - t2))

            //计算hash值
            mMedia!!.setHash(FileHashUtils.getFileHash(mMedia!!.getLocalPath()))
            try {
                mMedia!!.setHash_sm3(Media.getFileSm3(mMedia!!.getLocalPath()))
            } catch (e: Exception) {
                e.printStackTrace()
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了，请重试：" + e.message)
                return
            }
            // A match with this fixed SM3 digest is treated as a failed capture. It is rejected
            // with the empty-file message, and isTaking is reset so the user can retry.
            if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == mMedia!!.getHash_sm3()) {
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了(空文件)，请重试!")
                return
            }
            //判断范围是否正常
            if (checkMediaCoverRatioOutOfRange(mMedia!!,mGalleryId!!)){
                showMediaCoverRatioOutOfRangeDlg()
                return
            }
        } else if (mIsOnlyTakePicture) {
            val lon: String = AngleUtil.format7Str(mCurLocation.longitude)
            val lat: String = AngleUtil.format7Str(mCurLocation.latitude)
            val alt: Double = AngleUtil.formatAltitude(mCurLocation.altitude)
            val accuracy: Double = mCurLocation.accuracy.toDouble()
            val imgPath = mGalleryDir + File.separator + imgName
            val am = (mCameraSensorSize.width / 1000).toDouble()
            val an = (mCameraSensorSize.height / 1000).toDouble()
            mMedia = Media()
            mMedia!!.setLon2(lon)
            mMedia!!.setLat2(lat)
            mMedia!!.setDeviceId(DeviceUtil.getDeviceId(mContext))
            mMedia!!.setAccuracy(accuracy)
            mMedia!!.setJdgd(alt)
            mMedia!!.setLocalPath(imgPath)
            mMedia!!.setAm(am)
            mMedia!!.setAn(an)
            mMedia!!.setAzimuth(AngleUtil.formatAngle(mAzimuthDeg))
            mMedia!!.setPitch(AngleUtil.formatAngle(90 - mPitch))
            mMedia!!.setPsfyj(AngleUtil.formatAngle(mPitch))
            mMedia!!.setRoll(AngleUtil.formatAngle(mRoll))
            mMedia!!.setTime(takeMediaTime.toString())
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext))
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))

            if (checkMediaCoverRatioOutOfRange(mMedia!!,mGalleryId!!)){
                showMediaCoverRatioOutOfRangeDlg()
                return
            }
        } else {
            // The gallery is created lazily on the first capture. A failed save only shows a
            // toast, and the photo is still processed.
            if (mGallery == null) {
                //创建新的Gallery
                mGallery = Gallery()
                mGallery!!.setId(mGalleryId)
                mGallery!!.setCreatTime(takeMediaTime.toString())
                mGallery!!.setLastModifyTime(takeMediaTime.toString())
                // The modify time is updated only if the save succeeded, because the else-if skips
                // it after a failure.
                if (!GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)) {
                    ToastUtil.showMessage(this, "保存随手拍失败：$mStrErr")
                } else if (!GalleryDbManager.getInstance(mContext)
                        .updateGalleryModifyTime(mGallery!!.getBizid(), mGalleryId, mGallery!!.getLastModifyTime(), mStrErr)
                ) {
                    ToastUtil.showMessage(this, "保存随手拍失败：$mStrErr")
                }
            }

            //获取照片信息
            mMedia = Media()
            mMedia!!.setId(java.util.UUID.randomUUID().toString())
            mMedia!!.setGalleryOrDailyTaskId(mGalleryId)
            mMedia!!.setDeviceId(DeviceUtil.getDeviceId(mContext))
            mMedia!!.setLocalPath(mGalleryDir + File.separator + imgName)
            mMedia!!.setTime(takeMediaTime.toString())
            mMedia!!.setType(1)
            // Example: user u1, gallery g1, time 1700, type 1, id abc gives
            // media/u1/g1/1700/1/abc.jpg. Only %s is used, so the locale does not change the
            // output.
            val serverPath = String.format(
                Locale.getDefault(),
                "media/%s/%s/%s/%s/%s.%s", mApp!!.getUserID(),
                mGalleryId,
                mMedia!!.getTime(),
                mMedia!!.getType(),
                mMedia!!.getId(),
                "jpg"
            )
            mMedia!!.setServerpath(serverPath)
            mMedia!!.setAzimuth(AngleUtil.formatAngle(mAzimuthDeg))
            mMedia!!.setPitch(AngleUtil.formatAngle(90 - mPitch))
            mMedia!!.setPsfyj(AngleUtil.formatAngle(mPitch))
            mMedia!!.setRoll(AngleUtil.formatAngle(mRoll))
            mMedia!!.setTypeType(mFtypetype)
            val rname = PreferenceUtil.getValue(mContext, "user", "rname", "") as String
            mMedia!!.setPsry(rname)
            mMedia!!.setAm((mCameraSensorSize.width / 1000).toDouble())
            mMedia!!.setAn((mCameraSensorSize.height / 1000).toDouble())
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext))
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))
            mMedia!!.setLon2(AngleUtil.format7Str(mCurLocation .longitude))
            mMedia!!.setLat2(AngleUtil.format7Str(mCurLocation .latitude))
            // Altitude is stored as reported here, while the task branch passes it through
            // AngleUtil.formatAltitude.
            mMedia!!.setJdgd(mCurLocation .altitude)
            mMedia!!.setAccuracy(mCurLocation.accuracy.toDouble())
            mMedia!!.calAndSetShape()
            val certcode = PreferenceUtil.getValue(mContext, "user", "certcode", "") as String
            val personHeight = PreferenceUtil.getValue(mContext, "user", "person_height", "") as String
            mMedia!!.setXdgd(personHeight)
            mMedia!!.calAndSetCoverRange(mContext)
            mMedia!!.calAndSetTbCoverRage(mGalleryShape)
            mMedia!!.setZsdm(certcode)

            //写照片信息
            if (!mMedia!!.writeIntoExif(applicationContext, takeMediaTime, mStrErr)) {
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了0，请重试：$mStrErr")
                return
            }

            //计算hash值
            mMedia!!.setHash(FileHashUtils.getFileHash(mMedia!!.getLocalPath()))
            try {
                mMedia!!.setHash_sm3(Media.getFileSm3(mMedia!!.getLocalPath()))
            } catch (e: Exception) {
                e.printStackTrace()
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了，请重试：" + e.message)
                return
            }
            if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == mMedia!!.getHash_sm3()) {
                isTaking = false
                ToastUtil.showToast(mContext, "抱歉，出错了(空文件)，请重试!")
                return
            }
            //判断范围是否正常
            if (checkMediaCoverRatioOutOfRange(mMedia!!,mGalleryId!!)){
                showMediaCoverRatioOutOfRangeDlg()
                return
            }
        }
        continuePic()
    }

}
