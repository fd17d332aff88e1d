package com.garralin.cloudquery_leader.gallery.camerax

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.location.Location
import android.text.TextUtils
import android.util.SizeF
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.util.AngleUtil
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.FileHashUtils
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.BR
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.properties.Delegates

class CameraXActivity : AppCompatActivity(), CameraListener {

    override fun openGwAdditionLocation(state: Boolean) {
        // Toasts and the binding update run on the UI thread, and the binding is left alone once
        // the activity is destroyed.
        runOnUiThread {
            if (state) {
                ToastUtil.showUiMessage(this, getString(R.string.gw_addition_connected))
            } else {
                ToastUtil.showUiMessage(this, getString(R.string.gw_addition_disconnected))
            }
            if (!this.isDestroyed) {
                binding.setVariable(BR.isOpenGwAddition, state)
            }
        }
    }

    private fun onRealVideoFinish(
        mOrientation: Int,
        mAzimuthDeg: Float,
        mPitch: Double,
        mRoll: Double,
        mCurLocation: Location?
    ) {
        // Task media go through mDataManager; gallery media go through GalleryDbManager under a
        // gallery created on first use.
        if (mIsFromTask) {

            mMedia = Media().apply {
                id = UUID.randomUUID().toString()
                galleryOrDailyTaskId = mGalleryId
                deviceId = DeviceUtil.getDeviceId(mContext)
                localPath = "$mGalleryDir${File.separator}$videoName"

                time = takeMediaTime.toString()

                type = 2

                // Without a captured location, videorecord and videoLonLat stay null and accuracy
                // falls back to 0.0.
                videorecord = videoLocation?.toVideoRecord(this@CameraXActivity)
                videoLonLat = videoLocation
                accuracy = videoLocAccuracy?.toDouble() ?: 0.0
                extraInfo = LocationDeviceHelper.getInstance().getExtraInfo(mContext)
                typeType = mFtypetype
                psxzqdm = mPsXzqdm
                mCameraSensorSize.apply {
                    // The sensor size is scaled down by 1000, so a width of 6.4 gives am = 0.0064.
                    am = width / 1000f
                    an = height / 1000f
                }
                val verAz = AngleUtil.formatAngle(mAzimuthDeg)
                azimuth = verAz
                // pitch stores the complement of the device pitch and psfyj stores the raw value,
                // so a pitch of 30 gives pitch 60 and psfyj 30 before formatting.
                pitch = AngleUtil.formatAngle(90 - mPitch)
                psfyj = AngleUtil.formatAngle(mPitch)
                roll = AngleUtil.formatAngle(mRoll)
                // The size is read from the file only when none has been set, and is stored in
                // units of 1024 bytes. If the read throws, it stays 0.0.
                if (mediaSize == 0.0) {
                    if (!TextUtils.isEmpty(localPath)) {
                        try {
                            mediaSize = (FileUtil2.getFileSize(localPath) / 1024).toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Unset preferences come back as empty strings, not null.
                val xdgdStr =
                    PreferenceUtil.get(mContext, "user", "person_height", "") as String
                xdgd = xdgdStr
                zsdm = PreferenceUtil.get(mContext, "user", "certcode", "") as String
                psry = PreferenceUtil.get(mContext, "user", "rname", "") as String

                // This runs before hashing, so both hashes and the check code are taken after it.
                writeVideoInfo()
            }

            mMedia!!.apply {
                hash = FileHashUtils.getFileHash(localPath)
                try {
                    hash_sm3 = Media.getFileSm3(localPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showMessage(mContext, "抱歉，出错了，请重试：${e.message}")
                    // Returning here skips the insert, the list add and back(), so nothing is
                    // recorded for this video.
                    return
                }

                // SM3 hash of an empty file
                if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == hash_sm3) {
                    ToastUtil.showMessage(mContext, "抱歉，出错了(空文件)，请重试!")
                    return
                }
                LogUtil2.log("mediaTest", "onVideoFinish sm3: ${hash_sm3}")
                try {
                    // The check code is computed only after both hashes are set. Compression
                    // follows it, so it is never reached when the check code fails.
                    calAndSetCheckCode(mContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showMessage(mContext, "抱歉，出错了，请重试 ${e.message}")
                    // The position is reset on this failure path as well as on success.
                    m_position = 0
                    return
                }
                compressAndZip()
            }

            // Insert errors are appended to mStrErr, and the result is not checked here.
            mDataManager!!.insertMedia(
                mMedia,
                mStrErr
            )

            // A media reaches mMediaList only after every hash and check-code step has passed.
            mMediaList.add(mMedia!!)

            m_position = 0
            mIsAddNew = true

            // In multi mode the camera stays open for more shots; otherwise back() is called with
            // this media's id.
            if (mSupportMulti)
                return

        } else {
            // The gallery is built once, on the first video, using the capture time as both its
            // creation and modification time.
            if (mGallery == null) {
                mGallery = Gallery().apply {
                    id = mGalleryId
                    creatTime = takeMediaTime.toString()
                    lastModifyTime = takeMediaTime.toString()
                }
                val create2m = GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)
                // The gallery record is updated only when the gallery was saved.
                if (!create2m) {
                    ToastUtil.showActivityMessage(this, "保存随手拍失败：$mStrErr")
                } else {
                    GalleryDbManager.getInstance(mContext).updateGalleryRecord(
                        mGallery!!.bizid,
                        mGalleryId,
                        mGallery!!.lastModifyTime,
                        mStrErr
                    )
                }
            }

            mMedia = Media().apply {
                id = UUID.randomUUID().toString()
                galleryOrDailyTaskId = mGalleryId
                deviceId = DeviceUtil.getDeviceId(mContext)
                localPath = "$mGalleryDir${File.separator}$videoName"

                time = takeMediaTime.toString()

                type = 2
                videorecord = videoLocation?.toVideoRecord(this@CameraXActivity)
                videoLonLat = videoLocation
                accuracy = videoLocAccuracy?.toDouble() ?: 0.0
                extraInfo = LocationDeviceHelper.getInstance().getExtraInfo(mContext)

                // With userID u, gallery g, time t and id i, this gives media/u/g/t/2/i.mp4, since
                // type is 2. Only gallery media get a serverpath.
                val path = String.format(
                    Locale.getDefault(),
                    "media/%s/%s/%s/%s/%s.%s",
                    mApp!!.userID,
                    mGalleryId,
                    time,
                    type,
                    id,
                    "mp4"
                )
                serverpath = path
                typeType = mFtypetype

                mCameraSensorSize.apply {
                    am = width / 1000f
                    an = height / 1000f
                }
                val verAz = AngleUtil.formatAngle(mAzimuthDeg)

                azimuth = verAz
                pitch = AngleUtil.formatAngle(90 - mPitch)
                psfyj = AngleUtil.formatAngle(mPitch)
                roll = AngleUtil.formatAngle(mRoll)
                if (mediaSize == 0.0) {
                    if (!TextUtils.isEmpty(localPath)) {
                        try {
                            mediaSize = (FileUtil2.getFileSize(localPath) / 1024).toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                val xdgdStr =
                    PreferenceUtil.get(mContext, "user", "person_height", "") as String
                xdgd = xdgdStr
                zsdm = PreferenceUtil.get(mContext, "user", "certcode", "") as String
                psry = PreferenceUtil.get(mContext, "user", "rname", "") as String

                writeVideoInfo()
                hash = FileHashUtils.getFileHash(localPath)
                try {
                    hash_sm3 = Media.getFileSm3(localPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showMessage(mContext, "抱歉，出错了，请重试：${e.message}")
                    return
                }

                // SM3 hash of an empty file
                if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == hash_sm3) {
                    ToastUtil.showMessage(mContext, "抱歉，出错了(空文件)，请重试!")
                    return
                }
                try {
                    calAndSetCheckCode(mContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showMessage(mContext, "抱歉，出错了，请重试 ${e.message}")
                    m_position = 0
                    return
                }
                compressAndZip()
            }

            // A failed save is only reported; the media is still added to the list.
            if (!GalleryDbManager.getInstance(mContext)
                    .saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)
            ) {
                ToastUtil.showMessage(mContext, "保存多媒体失败：$mStrErr")
            }

            mMediaList.add(mMedia!!)

            mIsAddNew = true

            if (mSupportMulti) // 是多选模式，不能返回到上一级，而是等待后续选择
                return
        }
        back(mMedia!!.id)
    }

    private fun registReceiver() {
        mUsbReceiver = USBReceiver()
        // Only device-detach broadcasts are registered, and each one is treated as the addition
        // location being disconnected.
        registerReceiver(mUsbReceiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED))
    }

    inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) {
                openGwAdditionLocation(false)
            }
        }
    }

    private var mMedia: Media? = null
    private val mMediaList: MutableList<Media> = mutableListOf()

    private var m_position = 0

    // Collects error messages from db operations
    private val mStrErr = StringBuffer()
    private var takeMediaTime: Long = 0
    private var mGalleryId: String? = null
    private var mGallery: Gallery? = null
    private var mIsFromTask = false
    private var mGalleryDir: String? = null
    private var videoName: String? = null
    private var mNeedRecord = false
    private var mApp: SurveyApp? = null

    private var mDataManager: ConfigTaskDao2? = null
    private var mIsAddNew = false
    /**
     * Defaults to true, so a finished video returns to the caller only when this flag is cleared.
     */
    private var mSupportMulti = true // 多张拍照与多摄影相机的标志

    private var mContext: Context? = null
    private var mPsXzqdm: String? = ""
    private var mUsbReceiver: BroadcastReceiver? = null

    private lateinit var mCameraSensorSize: SizeF
    private var mAzimuthDeg by Delegates.observable(0f) { _, _, _ -> }

    // 保存时是否压缩照片
    private var isCompressed = false
    private var videoLocation: GeoLocationBean? = null
    /**
     * Null means no accuracy was captured, and it is recorded as 0.0.
     */
    private var videoLocAccuracy: Float? = null

    companion object {
        const val PARAM_PTJCCONFIGTASKPJW = "param_ptjc_b03task_bean_pjw"
        const val PARAM_PTJCCONFIGTASKPERFORMPARAM = "preform_xjhdperform_param"
        const val PARAM_PTJCCONFIGTASK_GALLERYID = "galleryid"
        const val PARAM_PTJCCONFIGTASK_GALLERYDIR = "galleryDir"
        const val PARAM_PTJCCONFIGTASK_GALLERYISNEWONE = "h_isadd"
        const val PARAM_IS_FROM_DAILYTASK = "isFromDailyTask"
        const val PARAM_IS_FROM_GALLERY = "isFromGallery"
        const val PARAM_IS_SUPPORTMULTI = "isSupportMulti"
        const val PARAM_PSXZQDM = "psXzqdm"

        const val PARAM_NEEDRECORD = "need_record"
    }

    private var mFtypetype = 0

    private fun showMediaCoverRatioOutOfRangeDlg() {
        runOnUiThread {
            mMediaCoverRatioOutOfRangeDlg.show()
            ToastUtil.showUiMessage(this, (getString(R.string.media_cover_ratio_out_of_range_dlg_prefix)))
        }
    }

}
