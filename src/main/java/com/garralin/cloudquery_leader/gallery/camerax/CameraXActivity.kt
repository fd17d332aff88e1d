package com.garralin.cloudquery_leader.gallery.camerax

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.SizeF
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.CameraCoverView
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.KDeviceSensor
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.location.ALocationClient
import com.garralin.base.location.GwLocation
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.db.GalleryDatabase
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.vectorelements.Polygon
import com.lanlanix.device.util.AttachmentState
import io.reactivex.disposables.CompositeDisposable
import localdb.LocalDbHelper
import config.BizFlagUtil
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlin.properties.Delegates

class CameraXActivity : AppCompatActivity(), CameraListener {
    /**
     * Created on first access, so no container exists unless something subscribes.
     */
    private val compositeDisposable by lazy {
        return@lazy CompositeDisposable()
    }
    private lateinit var mCompassView: CompassView
    private lateinit var mTvTest: TextView
    private lateinit var mBackView: ImageView
    private lateinit var mTvMediaLouTip: TextView
    private lateinit var mAzimuthTv: TextView
    /** 传感器尺寸 */
    private lateinit var mCameraSensorSize: SizeF
    private lateinit var mCalibrateView: View
    private lateinit var mCloseCalibrateView: View
    private lateinit var mMapView: CameraXMapView
    private lateinit var mIvSatellite: ImageView
    private lateinit var mTvSatellite: TextView
    private lateinit var mFragment: CameraXFragment
    private lateinit var mapLayout: RelativeLayout
    private var layoutCompat: RelativeLayout? = null
    private var tvDegree: TextView? = null
    private var mCoverview: CameraCoverView? = null
    private var mCalibratePopWindow: CalibratePopWindow? = null
    private var mApp: SurveyApp? = null
    private var mDataManager: ConfigTaskDao2? = null
    private var kDeviceSensor: KDeviceSensor? = null
    private var mFtypetype: Int = 0
    private var mPhotoedWkt: String? = null
    private var iQueryBean: IQueryBean? = null
    private var mChildTaskInfo: ConfigTaskInfo? = null
    private var mTaskTuban: ConfigTaskTuban? = null
    /**
     * 精度值
     */
    private var videoLocAccuracy: Float? = null
    /**
     * 作业点
     */
    private var videoLocation: GeoLocationBean? = null
    private var mkLAndS: KLocationAndSerserManager? = null
    /**
     * 拍摄媒体的时间点
     */
    private var takeMediaTime: Long = 0
    /**
     * 是否处于拍摄照片过程中
     */
    private var isTaking = false
    /**
     * 是否处于录像过程中
     */
    private var isRecording = false
    private var mWidth: Int? = 0
    private var mHeight: Int? = 0
    private var m_position = 0
    private var mLanlanixAttachState: AttachmentState? = null
    private var configTaskInfo: ConfigTaskInfo? = null
    private val mListPos: MutableList<MapPos> = mutableListOf()
    private var endTime: Long = 0
    private var startTime: Long = 0
    private var mGalleryType: Int = 0
    private var mLocationAccuracy: Float = 0.toFloat()
    /**
     * Built from the application context so the location client does not hold a reference to this
     * activity, and created only on first use.
     */
    private val mALocationClient: ALocationClient by lazy {
        return@lazy ALocationClient(
            this@CameraXActivity.applicationContext
        )
    }
    private var mContext: Context? = null
    private var mGallery: Gallery? = null
    /**
     * 是否需要记录
     */
    private var mNeedRecord: Boolean = false
    private var mGalleryDir: String? = null
    private var mGalleryName: String? = null
    private var mGalleryShape: String? = null
    private var mMedia: Media? = null
    private val mMediaList: MutableList<Media> = mutableListOf()
    private var mUsbReceiver: BroadcastReceiver? = null //usb插拔广播
    /**
     * 是否由任务调起的拍照界面
     */
    private var mIsFromTask: Boolean = false
    /**
     * 是否从 IQuery 调起
     */
    private var mIsFromIQuery: Boolean = false
    private var mTaskInfo: ConfigTaskInfo? = null
    private var mOpenGwAdditional: Boolean = false
    private var mFromH5Task: Boolean = false

    /** 任务状态 */
    private var mTaskState: Int = 0
    /**
     * 是否录像模式
     */
    private var mIsRecordMode: Boolean = false

    /**
     * 错误信息
     */
    private val mStrErr: StringBuffer = StringBuffer()
    private val strErr: StringBuffer = StringBuffer()
    private var mGalleryId: String? = null
    private var mSaveRoot: String? = null
    /**
     * 更新时间
     */
    private var updateTime: String = ""
    /**
     * SimpleDateFormat keeps mutable state, so this shared instance must only be used from one
     * thread.
     */
    private val timeSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private var mXcShape: String? = null
    private var mXcid: String? = null
    private var orientation = 0//当前旋转角度
    private var requestCode = 0
    /**仅仅拍照*/
    private var mIsOnlyTakePicture = false
    /**视频或者照片存放目录 */
    private var mGallerySetDir: String? = null
    private var mWkt: String? = null
    private var mMapType: Int = 1
    private var mBizId: String? = null
    private var mSupportMulti: Boolean = true
    private var imgName: String? = null
    private var videoName: String? = null
    private var mFromTag: Int = 0
    private var mFromTask: PhotoFragFromTag? = null
    /**判断当前聚焦 */
    private var isCurrentFocus: Boolean = false

    /** 返回拍摄结果
     * @param [needMediaId] 是否需要返回媒体id */
    private fun back(mediaId: String?, showGalleryDetail: Boolean = true, needMediaId: Boolean = true) {
        val intent = Intent()
        intent.putExtra(RESULT_FROM_TAG, mFromTag)
        intent.putExtra(RESULT_IS_ADD, mIsAddNew)
        intent.putExtra(RESULT_GALLERY_ID, mGalleryId)
        // When needMediaId is false the extra is left out, so the receiver sees no media id rather
        // than an explicit null.
        if (needMediaId) {
            intent.putExtra(RESULT_MEDIA_ID, mediaId)
        }
        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, showGalleryDetail)
        // The result is always RESULT_OK, even when mediaId is null.
        this@CameraXActivity.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 取消拍照
     */
    fun cancelPic() { isTaking = false }

    /**
     * Set after each stored shot and reported through RESULT_IS_ADD when the activity ends via
     * back().
     */
    private var mIsAddNew: Boolean = false//是否新增了照片

    private var hasOperate: Boolean = false

    private var droneNum: Int = 0
    /**坐标点位置 */
    private var mCurLocation: GwLocation? = null
    private var mDistLimt: Double = -1.0
    private var mDistLimitType = 1
    private var area = 0.0
    /** 方位角 */
    private var mAzimuthDeg: Float by Delegates.observable(0f) { _, _, newValue ->
        mCompassView.updateAzimuthDeg(newValue)
        // With one decimal, 12.345 becomes "12.3°". The decimal separator follows the default
        // locale.
        mAzimuthTv.text = String.format(Locale.getDefault(), "%.1f°", newValue)
    }
    /**俯仰角 */
    private var mPitch: Double = 0.0
    private var mPitchStandard = 0.0
    private var mRoll: Double = 0.0
    /**图斑字段键值 */
    private var mTubanFieldKeyValue: HashMap<String, String> = HashMap()
    private var mPsXzqdm: String? = ""
    private val mListPolygonIntersect: MutableList<Polygon> = mutableListOf()

    /**
     * 拍照完成后保存照片或返回拍摄结果
     */
    fun continuePic() {
        // Task mode and gallery mode store the shot locally. Only-picture mode outside a task
        // stores nothing and hands the media fields back in the result intent instead.
        if (mIsFromTask || !mIsOnlyTakePicture) { try {
                // The check code is computed before compressing. If it fails, isTaking is reset so
                // the user can shoot again, and nothing is saved or added to the list.
                mMedia!!.calAndSetCheckCode(mContext)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showMsg(mContext, "抱歉，出错了，请重试 ${e.message}")
                isTaking = false
                return
            }
            mMedia!!.compressAndZip()
            // A failed gallery save only shows a toast. The media is still added to mMediaList and
            // mIsAddNew is still set, so the caller is told a shot was added.
            if (mIsFromTask) { mDataManager!!.insertMedia(mMedia, mStrErr) } else if (!mIsOnlyTakePicture) {
                if (!GalleryDatabase.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr))
                    ToastUtil.showMsgLong(mContext, "保存多媒体失败：$mStrErr")
            }
            mMediaList.add(mMedia!!)//添加多媒体到集合中
            mIsAddNew = true
            isTaking = false
            // With multi-shot off, the first saved shot ends the activity and returns its id.
            if (!mSupportMulti) { back(mMedia!!.id) }
        } else { isTaking = false; val intent = Intent()
            intent.putExtra(RESULT_NEWS_MEDIA_LON2, mMedia!!.lon2)
            intent.putExtra(RESULT_NEWS_MEDIA_LAT2, mMedia!!.lat2)
            intent.putExtra(RESULT_NEWS_MEDIA_ACCURACY, mMedia!!.accuracy)
            intent.putExtra(RESULT_NEWS_MEDIA_EXTRAINFO, mMedia!!.extraInfo)
            intent.putExtra(RESULT_NEWS_MEDIA_JDGD, mMedia!!.jdgd)
            intent.putExtra(RESULT_NEWS_MEDIA_AZIMUTH, mMedia!!.azimuth.toDouble())
            intent.putExtra(RESULT_NEWS_MEDIA_PITCH, mMedia!!.pitch.toDouble())
            intent.putExtra(RESULT_NEWS_MEDIA_ROLL, mMedia!!.roll.toDouble())
            intent.putExtra(RESULT_NEWS_MEDIA_LOCAL_PATH, mMedia!!.localPath)
            intent.putExtra(RESULT_NEWS_MEDIA_AM, mMedia!!.am)
            intent.putExtra(RESULT_NEWS_MEDIA_AN, mMedia!!.an)
            intent.putExtra(RESULT_NEWS_MEDIA_TIME, mMedia!!.time.toLong())
            intent.putExtra(RESULT_NEWS_MEDIA_FOCAL, mMedia!!.focusLength)
            intent.putExtra(RESULT_NEWS_MEDIA_FOCAL_35MM, mMedia!!.focusLength_35mm)
            intent.putExtra(RESULT_NEWS_MEDIA_PIXEL_WIDTH, mMedia!!.dimWidth)
            intent.putExtra(RESULT_NEWS_MEDIA_PIXEL_HEIGHT, mMedia!!.dimHeight)
            // Each extra is added only when it is non-null, so the receiver must handle a missing
            // RESULT_IQUERY or RESULT_TASK_INFO.
            if (mIsFromIQuery) { if (iQueryBean != null) intent.putExtra(RESULT_IQUERY, iQueryBean); if (configTaskInfo != null) intent.putExtra(RESULT_TASK_INFO, configTaskInfo) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 判断媒体与已有媒体的覆盖率是否超出限制
     */
    private fun checkMediaCoverRatioOutOfRange(media: Media, tbId: String): Boolean {
        val threshold = BizFlagUtil.getCoverRatioLimit(this)
        // A limit of 100 or more can never be exceeded, so the lookup is skipped entirely.
        if (threshold >= 100) return false
        val strError = StringBuffer()
        var medias: List<Media> = ArrayList()
        // The existing medias come from the task DB, the local photo DB or the gallery DB,
        // matching the save paths in continuePic. The gallery branch passes medias as an argument
        // instead of assigning it.
        if (mIsFromTask) { medias = mDataManager?.getMediasByTubanId(tbId, strError) as List<Media> } else if (mIsOnlyTakePicture) { medias = LocalDbHelper.getInstance().getPhotos(mGalleryId, strError) } else { GalleryDatabase.getInstance(mContext).getMediasByGalleryId(mGalleryId, medias, strError) }
        if (CollectionUtils2.isEmpty(medias)) return false
        for (item in medias) {
            // Items without an id and the media itself are skipped, so a shot is never compared
            // with its own stored copy.
            if (item.id != null && item.id != media.id) {
                val ratio = media.calCoverRatio(this, item)
                LogUtil2.log(TAG, "checkMediaCoverRatioOutOfRange: $ratio")
                // The comparison is strict, so a ratio exactly equal to the limit is accepted. The
                // first item over the limit ends the loop.
                if (ratio > threshold) return true
            }
        }
        return false
    }

    companion object {
        private const val COMPRESS = 1
        const val EXTRA_BIZID = "biz_id"
        const val EXTRA_CONFIG_TASK_CHILD_INFO = "child_taskinfo"
        const val EXTRA_CONFIG_TASK_INFO = "taskinfo"
        const val EXTRA_DIST_LIMIT = "dist_limit"
        const val EXTRA_DIST_LIMIT_TYPE = "dist_limit_type"
        const val EXTRA_DRONE_NUM = "drone_num"
        const val EXTRA_FROM_TAG = "from_tag"
        const val EXTRA_FROM_TASK = "from_task"
        const val EXTRA_F_TYPE_TYPE = "f_type_type"
        const val EXTRA_GALLERY_ID = "gallery_id"
        const val EXTRA_GALLERY_NAME = "gallery_name"
        const val EXTRA_GALLERY_SET_DIR = "gallery_dir"
        const val EXTRA_GALLERY_TYPE = "gallery_type"
        const val EXTRA_IQUERY = "extra_iquery"
        const val EXTRA_IS_RECORD_MODE = "isRecordMode"
        const val EXTRA_MAP_TYPE = "extra_map_type"
        const val EXTRA_PS_XZQDM = "ps_xzqdm"
        const val EXTRA_SUPPORT_MULTI = "support_multi"
        const val EXTRA_TASK_INFO = "extra_taskinfo"
        const val EXTRA_TASK_STATE = "task_state"
        const val EXTRA_TUBAN_PHOTOED_WKT = "tuban_photoed_wkt"
        const val EXTRA_WKT = "gallery_wkt"
        const val EXTRA_LANLANIX_ATTACH_STATE = "lanlanix_attach_state"
        const val FROM_H5_TASK = "from_h5_task"
        const val FROM_TAG_DETAIL = 2
        const val FROM_TAG_MAP = 1
        const val IS_IQUERY = "IS_IQUERY"
        const val IS_ONLY_PICTURE = "only_take_picture"
        const val IS_TASK = "IS_TASK"
        const val LZGD_PHOTO_LIMIT = 5
        private const val NEED_SHOW_RANGE_ON_CAMERA = true
        /**
         * These result keys reuse the same strings as the matching EXTRA_ keys ("from_tag" and
         * "gallery_id"), and RSULT_GALLERY_NAME equals EXTRA_GALLERY_NAME. Changing one changes
         * the other.
         */
        const val RESULT_FROM_TAG = "from_tag"
        const val RESULT_GALLERY_ID = "gallery_id"
        const val RESULT_IQUERY = "result_iquery"
        const val RESULT_IS_ADD = "isAdd"
        const val RESULT_IS_SHOW_GALLERY_DETAIL = "is_show_gallery_detail"
        const val RESULT_MEDIA_ID = "media_id"
        const val RESULT_NEWS_MEDIA_ACCURACY = "news_media_accuracy"
        const val RESULT_NEWS_MEDIA_AM = "news_media_am"
        const val RESULT_NEWS_MEDIA_AN = "news_media_an"
        const val RESULT_NEWS_MEDIA_AZIMUTH = "news_media_azimuth"
        const val RESULT_NEWS_MEDIA_EXTRAINFO = "news_media_extrainfo"
        const val RESULT_NEWS_MEDIA_FOCAL = "news_media_focal"
        const val RESULT_NEWS_MEDIA_FOCAL_35MM = "news_media_focal_35mm"
        const val RESULT_NEWS_MEDIA_JDGD = "news_media_jdgd"
        const val RESULT_NEWS_MEDIA_LAT = "news_media_lat"
        const val RESULT_NEWS_MEDIA_LAT2 = "news_media_lat2"
        const val RESULT_NEWS_MEDIA_LOCAL_PATH = "news_media_local_path"
        const val RESULT_NEWS_MEDIA_LON = "news_media_lon"
        const val RESULT_NEWS_MEDIA_LON2 = "news_media_lon2"
        const val RESULT_NEWS_MEDIA_PITCH = "news_media_pitch"
        const val RESULT_NEWS_MEDIA_PIXEL_HEIGHT = "news_media_pixel_height"
        const val RESULT_NEWS_MEDIA_PIXEL_WIDTH = "news_media_pixel_width"
        const val RESULT_NEWS_MEDIA_ROLL = "news_media_roll"
        const val RESULT_NEWS_MEDIA_TIME = "result_news_media_time"
        const val RESULT_NEWS_MEDIA_VIEWTYPE = "news_media_viewtype"
        const val RESULT_TASK_INFO = "result_task_info"
        const val RSULT_GALLERY_NAME = "gallery_name"
        const val TAG = "CameraX"

        /**
         * This entry point always sets only-picture mode. Unless task mode is also set, the shot
         * is returned in the result intent rather than saved.
         */
        fun activityStart(act: Activity, dir: String?, newsId: String?, curMapType: Int, requestCode: Int) {
            val intent = Intent(act, CameraXActivity::class.java)
            intent.putExtra(EXTRA_GALLERY_SET_DIR, dir)
            intent.putExtra(EXTRA_GALLERY_ID, newsId)
            intent.putExtra(EXTRA_MAP_TYPE, curMapType)
            intent.putExtra(IS_ONLY_PICTURE, true)
            act.startActivityForResult(intent, requestCode)
        }
    }
}
