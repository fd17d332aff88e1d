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
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager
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
import android.text.TextUtils
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.amap.api.location.AMapLocation
import com.garralin.base.location.precise.GwLocSource
import com.garralin.base.location.toLocation
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.NetworkUtil2
import com.garralin.base.util.WktUtils
import com.garralin.base.util.getBoolean
import com.garralin.base.util.timeForKey
import com.garralin.cloudquery_leader.app.net.interf.XcInterface
import com.garralin.cloudquery_leader.configtask.ui.mgr.XcWktCallback
import com.garralin.mobile.core.ScreenPos
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import config.AppConfig
import com.garralin.base.camera.camerax.CameraXUtil
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.NumberUtils
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2
import com.vividsolutions.jts.geom.Polygon as JtsPolygon
import com.vividsolutions.jts.io.WKTReader
import java.io.File
import java.util.ArrayList
import java.util.UUID
import kotlin.text.replace
import config.PathConstants
import android.media.MediaMetadataRetriever
import com.garralin.cloudquery_leader.R
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.location.Location
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.util.AngleUtil
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.FileHashUtils
import com.garralin.base.util.PreferenceUtil
import com.garralin.cloudquery_leader.BR
import com.garralin.base.view.GwContentWrapDialog
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.garralin.base.util.GeoPointUtils
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig
import com.garralin.cloudquery_leader.configtask.db.bean.GroupMediaConfig
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig
import garralin.tdtlibrary.util.GeoPoint
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import com.garralin.base.util.DateUtils2
import java.text.DecimalFormat
import android.os.Bundle
import com.garralin.base.camera.camerax.location.FoucsPoint
import com.garralin.base.location.LocationConverter
import com.garralin.base.location.precise.CmLocation
import com.garralin.base.log.AppLog
import com.garralin.base.util.ContextUtil
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2
import com.garralin.cloudquery_leader.gallery.SnapShareTipDialog
import com.garralin.cloudquery_leader.util.UAVutil
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.lanlanix.device.bean.WLocation
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.graphics.Color
import androidx.databinding.ViewDataBinding
import com.garralin.mobile.vectorelements.VectorElementVector
import garralin.tdtlibrary.offline.GeoPointEx
class CameraXActivity : AppCompatActivity(), CameraListener {
    /**
     * Holds the RxJava subscription made by getXcWkt; onDestroy disposes it, so a slow response
     * cannot deliver onSuccess or onFail to a destroyed screen.
     */
    private val compositeDisposable by lazy {
        return@lazy CompositeDisposable()
    }
    /**
     * The mAzimuthDeg observer redraws it on every sensor update, so it must be bound in initView
     * before initMapView starts the sensor.
     */
    internal lateinit var mCompassView: CompassView
    private lateinit var mTvTest: TextView
    private lateinit var mBackView: ImageView
    private lateinit var mTvMediaLouTip: TextView
    /**
     * Shows the azimuth: the mAzimuthDeg observer writes it with one decimal, and
     * updateAzimuthView overwrites it with the compassAngle2Position text.
     */
    private lateinit var mAzimuthTv: TextView
    /** 传感器尺寸 */
    private lateinit var mCameraSensorSize: SizeF
    /**
     * Calibration banner; only the close button below hides it, and nothing in this class shows it
     * again.
     */
    private lateinit var mCalibrateView: View
    private lateinit var mCloseCalibrateView: View
    /**
     * lateinit and assigned only in initFragmentView from the fragment's map view, so initMapView,
     * initLocation and every location callback depend on the fragment having called back first.
     */
    private lateinit var mMapView: CameraXMapView
    private lateinit var mIvSatellite: ImageView
    private lateinit var mTvSatellite: TextView
    /**
     * The fragment that owns the preview; assigned in initFragmentView and used there to show the
     * map.
     */
    private lateinit var mFragment: CameraXFragment
    private lateinit var mapLayout: RelativeLayout
    /**
     * Root layout: its size feeds mWidth and mHeight, it is the view given to the insets
     * controller in hideSystemUI, and onResume posts the delayed hideSystemUI call through it.
     */
    private var layoutCompat: RelativeLayout? = null
    private var tvDegree: TextView? = null
    private var mCoverview: CameraCoverView? = null
    /**
     * Created in initView and dropped in onDestroy; no other member of this class uses it.
     */
    private var mCalibratePopWindow: CalibratePopWindow? = null
    private var mApp: SurveyApp? = null
    /**
     * Created in initParams only when the screen is opened for a task and the "taskinfo" extra is
     * present; every task branch dereferences it with !!, so task mode depends on that extra.
     */
    private var mDataManager: ConfigTaskDao2? = null
    /**
     * Taken from the map view's location-and-sensor manager in initMapView; onPause stops it and
     * onResume restarts it, so the heading freezes while the screen is in the background.
     */
    private var kDeviceSensor: KDeviceSensor? = null
    /**
     * Value of the "f_type_type" extra; stamped on each media as typeType and used as the per-type
     * key when task quotas are checked.
     */
    private var mFtypetype: Int = 0
    /**
     * WKT from "tuban_photoed_wkt", drawn on the map by initMapView; the mere presence of that
     * extra also shows the tip text in initView.
     */
    private var mPhotoedWkt: String? = null
    private var iQueryBean: IQueryBean? = null
    /**
     * Optional child task; when present, initParams reads fields and the tuban table from it
     * instead of the parent task.
     */
    private var mChildTaskInfo: ConfigTaskInfo? = null
    private var mTaskTuban : ConfigTaskTuban? = null
    /**
     * Accuracy of the last fix that setVideoLocation added to the track; onRealVideoFinish falls
     * back to 0.0 when no fix was recorded.
     */
    private var videoLocAccuracy : Float? = null//精度
    /**
     * Track of positions and headings gathered during one recording; setVideoLocation starts it
     * when m_position is 0 and onSetLocation(true) stamps its end time.
     */
    private var videoLocation : GeoLocationBean? = null
    /**
     * The map view's location manager; its locationPoint is preferred over mCurLocation when
     * distances to the parcel boundary are measured.
     */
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
    /**
     * Used as the screen size when screen points are mapped to map points; a null value is read as
     * 0.
     */
    private var mWidth: Int? = 0
    private var mHeight: Int? = mWidth
    /**
     * Index of the next point in videoLocation: 0 means the next setVideoLocation call starts a
     * new track, and the video save paths reset it to 0 once a media is stored or its check code
     * fails.
     */
    private var m_position = 0
    /**
     * Optional attachment state from the "lanlanix_attach_state" extra, passed on to the fragment
     * and cleared in onDestroy.
     */
    private var mLanlanixAttachState: AttachmentState? = null
    /**
     * Task info from "extra_taskinfo", read only in IQuery mode and returned unchanged in the
     * only-take-picture result.
     */
    private var configTaskInfo: ConfigTaskInfo? = null
    /**
     * Exterior ring of the gallery polygon, filled by initParams; refreshCameraCover intersects it
     * with the camera footprint.
     */
    private val mListPos: MutableList<MapPos> = mutableListOf()
    /**
     * endTime and startTime debounce callRecord in gallery mode; startTime starts at 0, so the
     * first tap always passes the 1000 ms test.
     */
    private var endTime: Long = 0
    private var startTime: Long = 0
    /**
     * From "gallery_type", default 909; the value 908 turns mNeedRecord off, and any other value
     * turns it on.
     */
    private var mGalleryType: Int = 0
    /**
     * Accuracy of the latest accepted location fix, in the fix's own unit; used as the radius of
     * the heading sector drawn on the map.
     */
    private var mLocationAccuracy: Float = 0.toFloat()
    /**
     * Created on first use with the application context; initLocation registers the listener and
     * starts it, and onDestroy stops it.
     */
    private val mALocationClient: ALocationClient by lazy {
        return@lazy ALocationClient(
            this@CameraXActivity.applicationContext
        )
    }
    private var mContext: Context? = null
    /**
     * Null only when no gallery id was passed in; the first saved photo or video then creates and
     * saves the gallery.
     */
    private var mGallery: Gallery? = null
    /**
     * 是否需要记录
     */
    private var mNeedRecord: Boolean = false
    /**
     * Storage directory: "<gallery_dir>/.media/<galleryId>" or, for tasks,
     * "<gallery_dir>/.media/<f_bizid>/<galleryId>"; initParams creates it and every capture file
     * is written into it.
     */
    private var mGalleryDir: String? = null
    /**
     * Title used for the drone call when no tuban field value is found.
     */
    private var mGalleryName : String? = null
    /**
     * Parcel outline as WKT, from the gallery's shape1 or shape or from the tuban fields; drawn on
     * the map, used for tuban coverage of each photo and sent to the drone call.
     */
    private var mGalleryShape : String? = null
    /**
     * Media being built for the current capture; onTakePictureEnd and onRealVideoFinish create it,
     * and continuePic and back read it.
     */
    private var mMedia: Media? = null
    /**
     * Every media saved while the screen is open, in capture order.
     */
    private val mMediaList: MutableList<Media> = mutableListOf()
    /**
     * USB detach receiver; registered in onCreate and removed in onDestroy.
     */
    private var mUsbReceiver: BroadcastReceiver? = null //usb插拔广播
    /**
     * 是否由任务调起的拍照界面
     */
    private var mIsFromTask: Boolean = false
    /**
     * 是否从 IQuery 调起
     */
    private var mIsFromIQuery: Boolean = false
    /**
     * Parent task from the "taskinfo" extra; its flags (isXc, isZjd and others) and f_pic_config
     * drive the task quota rules.
     */
    private var mTaskInfo : ConfigTaskInfo? = null
    /**
     * True while an external location device is feeding positions; the AMap listener ignores its
     * own fixes while it is set, and capture is refused when a location device is in use but this
     * is false.
     */
    private var mOpenGwAdditional: Boolean = false
    /** The screen's data binding, when its layout is bound; it shows the addition-location state. */
    private var binding: ViewDataBinding? = null
    /**
     * When true, every task database path swaps "/config_task" for "/config_task_h5" in
     * CONFIG_TASK_PATH.
     */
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
    /**
     * Error buffer used only by the background call in getXcWkt; its text becomes the message of
     * the exception thrown there.
     */
    private val strErr: StringBuffer = StringBuffer()
    /**
     * Gallery or tuban id; a random UUID when the extra is empty. It names capture files, keys
     * every quota query and is returned to the caller.
     */
    private var mGalleryId : String? = null
    private var mSaveRoot: String? = null
    /**
     * 更新时间
     */
    private var updateTime: String = ""
    /**
     * Formats takeMediaTime into updateTime as year-to-second local time.
     */
    private val timeSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Boundary WKT fetched asynchronously in onCreate for patrol tasks; the distance checks use it
     * only when the tuban has no shape of its own, and it stays null until the fetch succeeds.
     */
    private var mXcShape : String? = null
    /**
     * Value of the tuban's f_xcid field; getXcWkt sends it, and needGetXcWkt requires it to be
     * non-empty.
     */
    private var mXcid: String? = null
    private var orientation = 0//当前旋转角度
    private var requestCode = 0
    /**仅仅拍照*/
    private var mIsOnlyTakePicture = false
    /**视频或者照片存放目录 */
    private var mGallerySetDir: String? = null
    /**
     * Boundary from the "gallery_wkt" extra: the only distance reference in only-take-picture mode
     * and a fallback for gallery photos without a shape.
     */
    private var mWkt: String? = null
    private var mMapType: Int = 1
    /**
     * Empty when the "biz_id" extra is absent; a non-empty value skips reading the gallery from
     * the database and copies the biz id and task state into a fresh Gallery.
     */
    private var mBizId : String? = null
    /**
     * When false, the first saved media ends the screen through back; when true, the screen stays
     * open for more captures.
     */
    private var mSupportMulti: Boolean = true
    /**
     * Names take the form "<galleryId>_<takeMediaTime>.jpg" or ".mp4"; for gallery g1 at time 1234
     * the photo is "g1_1234.jpg", so the same millisecond names both the file and the media time.
     */
    private var imgName: String? = null
    private var videoName: String? = null
    /**
     * Echoed back unchanged in the result intent.
     */
    private var mFromTag: Int = 0
    /**
     * When it equals FROM_LZGD_TASK, gallery quotas become a flat 5 photos and videos together
     * instead of the area-based PhotoConfig rows.
     */
    private var mFromTask: PhotoFragFromTag? = null
    /**判断当前聚焦 */
    private var isCurrentFocus: Boolean = false
    /** 返回拍摄结果
     * @param [needMediaId] 是否需要返回媒体id */
    private fun back(mediaId: String?, showGalleryDetail: Boolean = true, needMediaId: Boolean = true) {
        // The result always carries RESULT_OK; the back button without a new media passes
        // needMediaId false, so the caller gets no media id, along with isAdd false and
        // showGalleryDetail false.
        val intent = Intent()
        intent.putExtra(RESULT_FROM_TAG, mFromTag)
        intent.putExtra(RESULT_IS_ADD, mIsAddNew)
        intent.putExtra(RESULT_GALLERY_ID, mGalleryId)
        if (needMediaId) {
            intent.putExtra(RESULT_MEDIA_ID, mediaId)
        }
        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, showGalleryDetail)
        this@CameraXActivity.setResult(Activity.RESULT_OK, intent)
        finish()
    }
    /**
     * 取消拍照
     */
    fun cancelPic() { isTaking = false }
    /**
     * Set after any media is saved; the back button uses it to decide whether the caller should
     * open the gallery detail.
     */
    private var mIsAddNew: Boolean = false//是否新增了照片
    private var hasOperate: Boolean = false
    /**
     * Drone photos already taken, from "drone_num"; callUav compares it with the dronemax of the
     * matching PhotoConfig row.
     */
    private var droneNum: Int = 0
    /**坐标点位置 */
    private var mCurLocation: GwLocation? = null
    /**
     * Distance limit from "dist_limit", -1 when absent; a positive value replaces the 1000 m
     * warning distance for gallery photos, so 2500 warns from 2500 m on.
     */
    private var mDistLimt: Double = -1.0
    private var mDistLimitType = 1
    /**
     * Shape area from AreaUtil.getArea divided by 666.66, so 1333.32 gives 2.0; quota lookups pick
     * the first PhotoConfig row with areamin <= area and area < areamax, where a negative areamax
     * means no upper bound.
     */
    private var area: Double = 0.0
    /** 方位角 */
    private var mAzimuthDeg: Float by Delegates.observable(0f) { _, _, newValue ->
        mCompassView.updateAzimuthDeg(newValue)
        // Every assignment, including each sensor update, reformats the text, e.g. 123.46f shows
        // as "123.5°".
        mAzimuthTv.text = String.format(Locale.getDefault(), "%.1f°", newValue)
    }
    /**
     * Holds 90 plus the sensor pitch, while mPitchStandard holds the negated sensor value; a
     * sensor value of -30 gives mPitch 60 and mPitchStandard 30, and a photo then stores pitch
     * 90-60=30 and psfyj 60.
     */
    private var mPitch: Double = (0.0);
    private var mPitchStandard: Double = 0.0;
    private var mRoll: Double = 0.0;
    /**图斑字段键值 */
    private var mTubanFieldKeyValue: HashMap<String, String> = HashMap()
    /**
     * Read from "ps_xzqdm"; null or the literal text "null" become an empty value before it is
     * stamped on media.
     */
    private var mPsXzqdm: String? = "";
    /**
     * Intersection polygons found by the last refreshCameraCover call; cleared on every call.
     */
    private val mListPolygonIntersect: MutableList<Polygon> = mutableListOf()
    /**
     * 拍照完成后保存照片或返回拍摄结果
     */
    fun continuePic() {
        // Task and gallery captures are stored and kept on screen; only the pure only-take-picture
        // mode (not from a task) returns the photo's fields to the caller and finishes.
        if (mIsFromTask || !mIsOnlyTakePicture) { try {
                // Check code first, then compressAndZip, then the database insert; if the check
                // code throws, isTaking is released so the shutter works again and nothing is
                // stored.
                mMedia!!.calAndSetCheckCode(mContext)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showMsg(mContext, "抱歉，出错了，请重试 ${e.message}")
                isTaking = false
                return
            }
            mMedia!!.compressAndZip()
            // A failed gallery save shows a toast and releases isTaking; the media is not added.
            if (mIsFromTask) { mDataManager!!.insertMedia(mMedia, mStrErr) } else if (!mIsOnlyTakePicture) {
                if (!GalleryDbManager.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)) {
                    ToastUtil.showMsgLong(mContext, "保存多媒体失败：$mStrErr")
                    isTaking = false
                    return
                }
            }
            // Reached for task inserts and successful gallery saves; isTaking is cleared only here
            // or on a failure path, which keeps a second shutter tap blocked until the first photo
            // is finished.
            mMediaList.add(mMedia!!)//添加多媒体到集合中
            mIsAddNew = true
            isTaking = false
            // In single-capture mode the first saved photo ends the screen with its id.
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
            // time was set from takeMediaTime.toString(), so it parses back to the same
            // millisecond value.
            intent.putExtra(RESULT_NEWS_MEDIA_TIME, mMedia!!.time.toLong())
            intent.putExtra(RESULT_NEWS_MEDIA_FOCAL, mMedia!!.focusLength)
            intent.putExtra(RESULT_NEWS_MEDIA_FOCAL_35MM, mMedia!!.focusLength_35mm)
            intent.putExtra(RESULT_NEWS_MEDIA_PIXEL_WIDTH, mMedia!!.dimWidth)
            intent.putExtra(RESULT_NEWS_MEDIA_PIXEL_HEIGHT, mMedia!!.dimHeight)
            // The IQuery bean and task info received at start are echoed back only when they were
            // present.
            if (mIsFromIQuery) { if (iQueryBean != null) intent.putExtra(RESULT_IQUERY, iQueryBean); if (configTaskInfo != null) intent.putExtra(RESULT_TASK_INFO, configTaskInfo) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
    /**
     * 判断媒体与已有媒体的覆盖率是否超出限制
     */
    private fun checkMediaCoverRatioOutOfRange(media: Media, tbId: String): Boolean {
        // A limit of 100 or more turns the check off, since no ratio is expected to exceed it.
        val threshold = BizFlagUtil.getCoverRatioLimit(this)
        if (threshold >= 100) return false
        val strError = StringBuffer()
        var medias: List<Media> = ArrayList()
        // Earlier media come from the task database by tuban id, from LocalDbHelper's photos in
        // only-take-picture mode, or from the gallery database, which fills the list passed in.
        if (mIsFromTask) { medias = mDataManager?.getMediasByTbId(tbId, strError) as List<Media> } else if (mIsOnlyTakePicture) { medias = LocalDbHelper.getInstance().getPhotos(mGalleryId, strError) } else { GalleryDbManager.getInstance(mContext).getMediasByGalleryId(mGalleryId, medias, strError) }
        if (CollectionUtils2.isEmpty(medias)) return false
        for (item in medias) {
            // Entries without an id and the new media itself are skipped, so a media is never
            // compared with itself.
            if (item.id != null && item.id != media.id) {
                val ratio = media.calCoverRatio(this, item)
                LogUtil2.log(TAG, "checkMediaCoverRatioOutOfRange: $ratio")
                // Stops at the first earlier media over the limit: with a limit of 60 and ratios
                // 20 and 75, the second one returns true.
                if (ratio > threshold) return true
            }
        }
        return false
    }
    fun getTransMatrix(): FloatArray {
        // Converts the map camera's 4x4 matrix into the array form that matrix162Array produces.
        val matrix44 = mMapView.cameraSettingEx.cameraMatrix
        return mMapView.matrix162Array(matrix44)
    }
    //获取相机底部视角显示的矩形范围信息
    private fun getGroudPosInScreen(
        cameraPos: MapPos,
        cameraElev: Float,
        cameraRotate: Float,
        cameraTilt: Float,
        listPos: MutableList<MapPos>
    ) {
        // The list is refilled with four map positions in the order left-top, left-bottom,
        // right-bottom, right-top.
        listPos.clear()
        val toRadians = Math.toRadians(mPitch)
        val screenWidth = mWidth ?: 0
        val screenHeight = mHeight ?: 0
        var leftTop: ScreenPos
        var leftBottom: ScreenPos
        var rightBottom: ScreenPos
        var rightTop: ScreenPos
        // When the pitch exceeds half the vertical field of view, the ground footprint is the
        // whole screen; otherwise the mini camera is set at tilt 0.05 and only the lower half is
        // used, so with a height of 1000 the top edge is y=501.
        if (toRadians > Math.toRadians((mMapView.optionsMini.fieldOfViewY / 2).toDouble())) {
            // 压根看不见脚
            leftTop = ScreenPos(0f, 0f)
            leftBottom = ScreenPos(0f, screenHeight.toFloat())
            rightBottom = ScreenPos(screenWidth.toFloat(), screenHeight.toFloat())
            rightTop = ScreenPos(screenWidth.toFloat(), 0f)
        } else {
            mMapView.setCameraPosMini(
                cameraPos,
                cameraElev,
                cameraRotate,
                0.05f
            )

            leftTop = ScreenPos(0f, (screenHeight / 2 + 1).toFloat())
            leftBottom = ScreenPos(0f, screenHeight.toFloat())
            rightBottom = ScreenPos(screenWidth.toFloat(), screenHeight.toFloat())
            rightTop = ScreenPos(screenWidth.toFloat(), (screenHeight / 2 + 1).toFloat())
        }
        listPos.add(mMapView.screenToMapMini(leftTop, mMapView.optionsMini))
        listPos.add(mMapView.screenToMapMini(leftBottom, mMapView.optionsMini))
        listPos.add(mMapView.screenToMapMini(rightBottom, mMapView.optionsMini))
        listPos.add(mMapView.screenToMapMini(rightTop, mMapView.optionsMini))
        //重新设置相机为拍摄时的位置
        mMapView.setCameraPosMini(cameraPos, cameraElev, cameraRotate, cameraTilt)
    }
    /**
     * 隐藏虚拟导航按钮等系统栏
     */
    private fun hideSystemUI() {
        // Lets the content draw behind the system bars before they are hidden.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The insets controller needs a view, so nothing is hidden until the root layout is bound.
        if (layoutCompat != null) {
            WindowInsetsControllerCompat(window, layoutCompat!!).let { controller ->
                controller.hide(WindowInsetsCompat.Type.systemBars())
                // Bars come back briefly on a swipe and hide again on their own.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
    //高德定位，初始化
    private fun initLocation() {
        // Centres the map on the configured default location until a real fix arrives.
        mMapView.setFocusPos(AreaUtil.toMapPos(AppConfig.defaultLocation), 0.5f)
        //获取定位对象，设置定位监听
        mkLAndS = mMapView.mKLocationAndSensorManager
        // The map shows its own position marker until the first accepted AMap fix turns it off.
        mkLAndS?.enableMyLocation()
        mALocationClient.init()
        // Accepted fix types are rebuilt on each callback from two stored flags: "cell_sp_key"
        // (default false) adds 2, 6 and 5, and "gnss_sp_key" (default true) adds 1, so with both
        // defaults only fixes whose locationType is 1 count.
        val nRequiredLocMethod = ArrayList<Int>()
        mALocationClient.addListener { aMapLocation: AMapLocation ->
            mIvSatellite?.let {
                refreshSatellite(
                    it,
                    mTvSatellite!!,
                    aMapLocation.satellites
                )
            }
            val hasCell = getBoolean(
                "cell_sp_key",
                false
            )
            val hasGnss = getBoolean(
                "gnss_sp_key",
                true
            )
            nRequiredLocMethod.clear()
            if (hasCell) {
                nRequiredLocMethod.add(2)
                nRequiredLocMethod.add(6)
                nRequiredLocMethod.add(5)
            }
            if (hasGnss) {
                nRequiredLocMethod.add(1)
            }
            LogUtil2.d("rennolia_CameraXActivity", "18:25_initLocation_703:" + ",hasCell:" + hasCell + ",hasGnss:" + hasGnss +" "+nRequiredLocMethod)
            // While an external device is the source, AMap fixes are not used for mCurLocation at
            // all.
            if (mOpenGwAdditional){
                return@addListener
            }
            if (nRequiredLocMethod.contains(aMapLocation.locationType)) {
                mLocationAccuracy = aMapLocation.accuracy
                // Fixes need positive latitude and longitude; zero or negative values are ignored,
                // as a missing position.
                if (aMapLocation.latitude > 0 && aMapLocation.longitude > 0) {
                    //获取到位置移除地图定位
                    mkLAndS?.disableMyLocation()
                    //定位
                    mCurLocation =
                        GwLocation(aMapLocation.toLocation(), GwLocSource.Gaode)
                    //只有精度比较高的时候才自动定位
                    if (aMapLocation.trustedLevel <= 2) {
                        // mCurLocation is already updated by this point; trustedLevel above 2 only
                        // skips recentring the map.
                        LogUtil2.d("rennolia_CameraXActivity", "9:43_initLocation_716: 获取到高德新位置:\"获取到高德新位置\",\n                \"" + System.currentTimeMillis().timeForKey(true) + " latitude:" + mCurLocation!!.latitude + ",longitude:" + mCurLocation!!.longitude + ",定位方式:" + aMapLocation.locationType + " 方向:" + aMapLocation.district + "度,精度:" + aMapLocation.accuracy + "米,satelliteNumber:" + aMapLocation.satellites + " trustedLevel:" + aMapLocation.trustedLevel)
                        mMapView.setFocusPos(mMapView.getMyLocationPos(mCurLocation!!), 0.5f)
                    }
                }
            } else {
                LogUtil2.d("rennolia_CameraXActivity", "9:43_initLocation_716: 获取到高德新位置:\"获取到高德新位置\",\n                \"" + System.currentTimeMillis().timeForKey(true) + " latitude:" + mCurLocation?.latitude + ",longitude:" + mCurLocation?.longitude + ",定位方式:" + aMapLocation.locationType + " ,不更新，it.trustedLevel:" + aMapLocation.trustedLevel)
            }
        }
        // lastKnownLocation seeds mCurLocation right after start, without the fix-type filter, so
        // capture can pass the location checks before the first callback.
        mALocationClient.start()
        //先看看有无位置数据
        mALocationClient.lastKnownLocation()?.also {
            mCurLocation = GwLocation(it.toLocation(), GwLocSource.Gaode)
            mLocationAccuracy = it.accuracy
        }
        //有首次定位
        mCurLocation?.also {
            // Draws the heading sector once with the seeded position, current azimuth and
            // accuracy.
            mMapView.setFocusPos(mMapView.getMyLocationPos(it), 0.5f)
            mMapView.addAndUpdateSectorOverlay(
                it.longitude,
                it.latitude,
                mAzimuthDeg,
                mLocationAccuracy.toDouble()
            )
        }

    }
    private fun getXcWkt(callback: XcWktCallback?) {
        // Offline login, no network or an empty mXcid each end at onFail with a message, and no
        // request is made.
        if(!mApp!!.isOnlineLogin) {
            if (callback != null) {
                callback.onFail("离线登录状态，不支持使用该功能!")
            }
            return
        }
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            if (callback != null) {
                callback.onFail("当前网络连接不可用，请打开网络后再重试！")
            }
            return
        }
        if (TextUtils.isEmpty(mXcid)) {
            callback?.onFail("xcid为空")
            return
        }

        val loginAction = Action { }
        // getWktByXcid runs on an io thread; a false result is turned into an exception carrying
        // strErr, so failures reach the error callback, and both callbacks run on the main thread.
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            val wkt = StringBuffer()
            val b: Boolean = XcInterface.getInstance(mContext).getWktByXcid(mXcid, wkt, strErr)
            if (b) {
                emitter.onNext(wkt.toString())
                emitter.onComplete()
            }else{
                throw  Exception(strErr.toString())
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ s ->
                if (callback != null) {
                    callback.onSuccess(s)
                }
            }, { e ->
                if (callback != null) {
                    callback.onFail(e.message)
                }
            }, loginAction)
        compositeDisposable.add(disposable)
    }
    //坐标串转为矩形shape
    private fun getShapeFromXcjgLoc(ixcjgLoc: String?): String? {
        // Input is a JSON array of [x, y] pairs; entries with fewer than two numbers are skipped,
        // and a parse error keeps the pairs read before it.
        if (TextUtils.isEmpty(ixcjgLoc)) {
            return null
        }
        val pointList: MutableList<MapPos> = java.util.ArrayList<MapPos>()
        try {
            val locArr = org.json.JSONArray(ixcjgLoc)
            if (locArr.length() > 0) {
                for (j in 0 until locArr.length()) {
                    val position = locArr.getJSONArray(j)
                    if (position.length() > 1) {
                        val point = MapPos(position.getDouble(0), position.getDouble(1))
                        pointList.add(point)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // At least two points are needed, since they are used as opposite corners.
        if (pointList.size < 2) {
            return null
        }
        // Only the first two points count and form an axis-aligned rectangle closed on its start:
        // [[1,2],[3,4]] gives (1,2), (1,4), (3,4), (3,2), (1,2).
        val listPoint: MutableList<MapPos> = java.util.ArrayList<MapPos>()
        listPoint.add(MapPos(pointList[0].x, pointList[0].y))
        listPoint.add(MapPos(pointList[0].x, pointList[1].y))
        listPoint.add(MapPos(pointList[1].x, pointList[1].y))
        listPoint.add(MapPos(pointList[1].x, pointList[0].y))
        listPoint.add(MapPos(pointList[0].x, pointList[0].y))
        return WktUtils.toWkt(WktUtils.createPolygon(listPoint))
    }
    //构造多边形
    private fun getWkt(pointList: List<MapPos>): String? {
        if (pointList.isEmpty()) {
            return null
        }

        val coordinates = Array(pointList.size + 1) {Coordinate()}
        for (i in 0 until pointList.size) {
            coordinates[i] = Coordinate(pointList[i].x, pointList[i].y)
        }

        coordinates[pointList.size] = coordinates[0]

        val geometryFactory = GeometryFactory()
        val linearRing = geometryFactory.createLinearRing(coordinates)
        val polygon = geometryFactory.createPolygon(linearRing, null)

        return polygon.toText()
    }
    //初始化地图
    private fun initMapView() {
        // Sets the map type from the extra, then draws the parcel outline and the
        // photographed-area WKT.
        mMapView.setMapType(mMapType)
        mMapView.addShape(mGalleryShape)
        mMapView.addPhotoedWkt(mPhotoedWkt);

        // The orientation sensor comes from the same manager that initLocation uses for positions.
        kDeviceSensor = mMapView.mKLocationAndSensorManager.deviceSensor
        // A second source for the satellite indicator besides the AMap callback; whichever reports
        // last sets the display.
        mMapView.mKLocationAndSensorManager.setOnSatelliteChange {
            refreshSatellite(
                mIvSatellite,
                mTvSatellite,
                it
            )
        }
        kDeviceSensor?.start();
        // The callbacks arrive in order: calibration needed, azimuth, pitch, roll and one ignored
        // value; azimuth goes through the mAzimuthDeg observer, which redraws the compass and
        // text.
        kDeviceSensor?.setSenseorListener(
            { it: Boolean ->
                showNeedCalibrated(it)
            }, {

                this.mAzimuthDeg = it
            }, {
                // Both pitch values are derived from the same sensor reading; see mPitch for a
                // worked example.
                this.mPitch = (90 + it).toDouble();
                mPitchStandard = -it.toDouble();
            }, {
                this.mRoll = it.toDouble();
            }, {
            }
        );
        mFragment.showMapView();
    }
    private fun initParams() {
        // Everything else in the class assumes initParams has run, because it sets mContext, mApp
        // and the ids and paths.
        mApp = application as SurveyApp
        mContext = this
        requestCode = intent.getIntExtra("request_code", -1)
        mFromTag = intent.getIntExtra("from_tag", 0)
        if (intent.hasExtra("from_task")) {
            mFromTask = intent.getSerializableExtra("from_task") as PhotoFragFromTag
        }

        mGallerySetDir = intent.getStringExtra("gallery_dir")
        mGalleryId = intent.getStringExtra("gallery_id")
        mGalleryName = intent.getStringExtra("gallery_name")
        // A missing "gallery_type" gives 909, which keeps mNeedRecord true.
        mGalleryType = intent.getIntExtra("gallery_type", 909)
        mIsRecordMode = intent.getBooleanExtra("isRecordMode", false);
        mIsOnlyTakePicture = intent.getBooleanExtra("only_take_picture", false)
        mIsFromTask = intent.getBooleanExtra("IS_TASK", false)
        mIsFromIQuery = intent.getBooleanExtra("IS_IQUERY", false)
        mSupportMulti =  intent.getBooleanExtra("support_multi", true)
        mPsXzqdm = intent.getStringExtra("ps_xzqdm")
        if (mPsXzqdm == null || "null" == mPsXzqdm) {
            mPsXzqdm = ""
        }

        mMapType = intent.getIntExtra("extra_map_type", 1)
        if (mIsFromIQuery) {
            val temp1 = intent.getSerializableExtra("extra_iquery")
            if (temp1 != null) {
                iQueryBean = temp1 as IQueryBean
            }
            val temp2 = intent.getSerializableExtra("extra_taskinfo")
            if (temp2 != null) {
                configTaskInfo = temp2 as ConfigTaskInfo
            }
        }
        mFromH5Task = intent.getBooleanExtra("from_h5_task", false)
        //H5相关
        mBizId = NumberUtils.nullToDefault(intent.getStringExtra("biz_id"), "")
        mTaskState = intent.getIntExtra("task_state", 0)
        mFtypetype = intent.getIntExtra("f_type_type", 0)
        // Only gallery type 908 turns off the record flag passed to saveMedia.
        mNeedRecord = mGalleryType != 908
        droneNum = intent.getIntExtra("drone_num", 0)
        if (intent.hasExtra("lanlanix_attach_state")) {
            mLanlanixAttachState =
                intent.getSerializableExtra("lanlanix_attach_state") as AttachmentState?
        }

        mPhotoedWkt = intent.getStringExtra("tuban_photoed_wkt")

        // With no gallery id, a new id is generated and mGallery stays null, so the first capture
        // creates the gallery.
        if (TextUtils.isEmpty(mGalleryId)) {
            //生成一个唯一ID
            mGalleryId = UUID.randomUUID().toString()
        } else {
            // Outside H5 mode the gallery is read from the database by id; in H5 mode a fresh
            // Gallery gets the biz id and task state instead.
            if (TextUtils.isEmpty(mBizId)) {
                // 非H5模式从数据库读取图集
                mGallery = Gallery()
                mGallery!!.id = mGalleryId
                GalleryDbManager.getInstance(mContext).queryGallery(mGallery, mStrErr)
            } else {
                mGallery = null
            }
            if (mGallery == null) {
                mGallery = Gallery()
            }
            mGallery!!.id = mGalleryId
            if (!TextUtils.isEmpty(mBizId)) {
                mGallery!!.bizid = mBizId
                mGallery!!.taskState = mTaskState
            }
            //先加载形状
            mGalleryShape = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                if ("null" == mGallery!!.shape1) mGallery!!.shape else mGallery!!.shape1
            } else {
                mGallery!!.shape
            }
            mGalleryShape = WktUtils.formatWkt(mGalleryShape)
            // Area is computed before the empty check; AreaUtil.getArea decides what an empty
            // shape yields.
            area = AreaUtil.getArea(mGalleryShape) / 666.66

            if (!TextUtils.isEmpty(mGalleryShape)) {
                // Only a polygon fills mListPos; a parse error or another geometry type is caught
                // and leaves it empty.
                val reader = WKTReader()
                var polygon1: JtsPolygon? = null;
                try {
                    polygon1 = reader.read(mGalleryShape) as JtsPolygon
                } catch (e: Exception) {

                }
                if (polygon1 != null) {
                    for (c in polygon1.exteriorRing.coordinates) {
                        mListPos.add(MapPos(c.x, c.y))
                    }
                }
            }
        }

        // Task mode rebuilds this path below with the task's f_bizid inserted.
        mGalleryDir =
            "${mGallerySetDir}${File.separator}.media${File.separator}${mGalleryId}"

        if (mIsFromTask) {
            // Task mode needs the "taskinfo" extra: a missing one makes this cast to a non-null
            // type throw.
            mTaskInfo = getIntent().getSerializableExtra("taskinfo") as ConfigTaskInfo
            if (getIntent().hasExtra("child_taskinfo")) {
                mChildTaskInfo =
                    getIntent().getSerializableExtra("child_taskinfo") as ConfigTaskInfo
            }
            if (mTaskInfo != null) {
                mGalleryDir =
                    "${mGallerySetDir}${File.separator}.media${File.separator}${mTaskInfo!!.f_bizid}${File.separator}${mGalleryId}"

                //加载地块，优先使用子任务
                val ti = mChildTaskInfo ?: mTaskInfo!!
                // The database file is named after the parent task's table, while the field list
                // and table name come from the child task when there is one.
                val subFieldInfos =
                    ConfigTaskDbHelper2("${if (mFromH5Task) PathConstants.CONFIG_TASK_PATH.replace("/config_task","/config_task_h5")  else PathConstants.CONFIG_TASK_PATH}${File.separator}${mTaskInfo!!.f_tablename}.db").getTaskFieldsByTableName(
                        TaskField::class.java,
                        ti.f_tablename
                    )
                // The DAO opens the same file as the field query, so the two always agree on the
                // path.
                mDataManager = ConfigTaskDbFactory.create(
                    this,
                    "${ if (mFromH5Task)  PathConstants.CONFIG_TASK_PATH.replace("/config_task","/config_task_h5") else PathConstants.CONFIG_TASK_PATH}${File.separator}${mTaskInfo!!.f_tablename}.db",
                    ti.f_tablename,
                    subFieldInfos
                )

                //获取地块信息
                mTaskTuban = mDataManager!!.queryTubanById(mGalleryId, mStrErr)
                // Only shape and location fields are kept, with nulls stored as empty text; f_xcid
                // goes to mXcid instead.
                if (mTaskTuban != null) {
                    mTubanFieldKeyValue.clear()
                    for (subField in mTaskTuban!!.taskFields) {
                        if ("f_id" == subField.f_fieldname ||
                            "f_shape" == subField.f_fieldname ||
                            "f_shape1" == subField.f_fieldname ||
                            "f_ixcjg_n1" == subField.f_fieldname ||
                            "f_lon" == subField.f_fieldname ||
                            "f_lat" == subField.f_fieldname
                        ) {
                            mTubanFieldKeyValue[subField.f_fieldname] = if (subField.getStrValue() == null) "" else subField.getStrValue()
                        } else if ("f_xcid" == subField.f_fieldname) {
                            mXcid = if (subField.getStrValue() == null) "" else subField.getStrValue()
                        }
                    }
                    //处理形状
                    mGalleryShape = mTubanFieldKeyValue["f_shape1"]
                    // Outline fallback: f_shape1, then f_shape, then a rectangle from f_ixcjg_n1;
                    // the literal text "null" counts as empty at each step.
                    if (TextUtils.isEmpty(mGalleryShape) || "null" == mGalleryShape) {
                        mGalleryShape = mTubanFieldKeyValue["f_shape"]
                    }
                    if (TextUtils.isEmpty(mGalleryShape) || "null" == mGalleryShape) {
                        if (mTubanFieldKeyValue.containsKey("f_ixcjg_n1")) {
                            val xcjgLoc = mTubanFieldKeyValue["f_ixcjg_n1"]!!
                            if (!TextUtils.isEmpty(xcjgLoc) && "null" != xcjgLoc) {
                                mGalleryShape = getShapeFromXcjgLoc(xcjgLoc);
                            }
                        }
                    }
                    // The tuban's outline replaces the gallery-based area, so task quotas use the
                    // tuban's size.
                    area = AreaUtil.getArea(mGalleryShape) / 666.66
                }
            }
        }
        // The directory must exist before the fragment writes photos or videos into it.
        FileUtil2.createDir(mGalleryDir)

        //设置距离边界距离
        mDistLimt = intent.getDoubleExtra("dist_limit", -1.0)
        // Read here, but no check in this class reads it again.
        mDistLimitType = intent.getIntExtra("dist_limit_type", 1)
        mWkt = intent.getStringExtra("gallery_wkt")
        // Only a warning: a positive limit with no boundary does not stop the screen.
        if (mDistLimt > 0 && TextUtils.isEmpty(mWkt)) {
            ToastUtil.showToast(mContext, "图形边界为空")
        }
        // Physical sensor size used for the am and an fields, each divided by 1000.
        mCameraSensorSize = CameraXUtil.getCameraResolution(applicationContext)

    }
    private fun initView() {
        // The tip is shown whenever the "tuban_photoed_wkt" extra exists, even when its value is
        // null.
        mTvMediaLouTip=findViewById(R.id.tv_media_lou_tip)
        val isMediaStorage = intent.hasExtra("tuban_photoed_wkt")
        mTvMediaLouTip.visibility=if(isMediaStorage)View.VISIBLE else View.GONE
        mCompassView = findViewById(R.id.compassView)
        layoutCompat = findViewById(R.id.activity_ll_camera)
        // Read in onCreate, before the layout pass, so the stored size is whatever the view
        // reports at that time.
        mWidth = layoutCompat?.width
        mHeight = layoutCompat?.height
        mapLayout = findViewById(R.id.activity_camerax_map_layout)
        mAzimuthTv = findViewById(R.id.activity_camerax_azimuth_tv)
        mIvSatellite = findViewById(R.id.activity_camerax_iv_satellite)
        mTvSatellite = findViewById(R.id.activity_camerax_tv_satellite)
        mTvTest = findViewById(R.id.tv_test)
        mCalibrateView = findViewById(R.id.activity_camerax_calibrate)
        mCloseCalibrateView = findViewById(R.id.iv_calibrate_close)
        mCloseCalibrateView.setOnClickListener(View.OnClickListener {
            mCalibrateView.visibility = View.GONE
        })


        mBackView = findViewById(R.id.activity_camerax_back)

        mCalibratePopWindow = CalibratePopWindow(this@CameraXActivity)
        // Leaving is blocked while a photo is processed or the camera is focusing;
        // only-take-picture mode finishes with no result set, the other modes return through back.
        mBackView.setOnClickListener(View.OnClickListener {
            if (isTaking) {
                ToastUtil.showToast(applicationContext, "正在添加水印,请稍后退出")
                return@OnClickListener
            }
            if (isCurrentFocus) {
                ToastUtil.showToast(applicationContext, "请稍后退出")
                return@OnClickListener
            }
            if (mIsOnlyTakePicture) {
                finish()

            } else {
                if (!mIsAddNew) {
                    back(null, showGalleryDetail = false, needMediaId = false)
                } else {
                    back(null)
                }
            }

        })

    }
    private fun needCompressVideo(filepath: String?): Boolean {
        if (filepath != null && File(filepath).exists()) {
            try {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(filepath);
                val bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                val realBitrate = bitrate?.toLong()
                LogUtil2.log("CameraX", "onVideoFinish: $realBitrate")

                if (realBitrate != null) {
                    if (realBitrate > 500000) {
                        return true
                    }
                }
            } catch (e: Exception) {
                LogUtil2.log("CameraX", "onVideoFinish error: ${e.localizedMessage}")
            }

        }
        return false
    }
    private fun needGetXcWkt(): Boolean {
        // True only for a patrol (isXc) task whose tuban had an f_xcid, which initParams sets, so
        // this runs after initParams.
        mTaskInfo?.run {
            if (isXc() && !TextUtils.isEmpty(mXcid)) {
                return true
            }
        }
        return false
    }
    override fun openGwAdditionLocation(state: Boolean) {
        // The flag is set at once on the calling thread, so the next capture check sees it; the
        // toast and the binding update run on the main thread, and the binding is skipped once the
        // activity is destroyed.
        mOpenGwAdditional = state
        runOnUiThread {
            if (state) {
                ToastUtil.showUiMessage(this, getString(R.string.gw_addition_connected))
            } else {
                ToastUtil.showUiMessage(this, getString(R.string.gw_addition_disconnected))
            }
            if (!this.isDestroyed) {
                binding?.setVariable(BR.isOpenGwAddition, state)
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

            // Task videos are built here from the track that setVideoLocation gathered during
            // recording.
            mMedia = Media().apply {
                id = UUID.randomUUID().toString()
                galleryOrDailyTaskId = mGalleryId
                deviceId = DeviceUtil.getDeviceId(mContext)
                localPath = "$mGalleryDir${File.separator}$videoName"

                // Same millisecond as in the file name chosen in callRecord.
                time = takeMediaTime.toString()

                // Type 2 marks a video; photos use 1.
                type = 2

                // Null when no track was started, e.g. if onSetLocation(false) never ran during
                // this recording.
                videorecord = videoLocation?.toVideoRecord(this@CameraXActivity)
                setVideoLonLat(videoLocation)
                accuracy = videoLocAccuracy?.toDouble() ?: 0.0
                extraInfo = LocationDeviceHelper.getInstance().getExtraInfo(mContext)
                typeType = mFtypetype
                psxzqdm = mPsXzqdm
                // Sensor width and height in the sensor's unit, divided by 1000; a width of 6.4
                // gives am 0.0064.
                mCameraSensorSize.apply {
                    am = width / 1000.0
                    an = height / 1000.0
                }
                // The fragment returns its own angles; azimuth and roll are stored as they are,
                // pitch as 90 minus the given pitch and psfyj as the given pitch.
                val verAz = AngleUtil.formatAngle(mAzimuthDeg)
                azimuth = verAz
                pitch = AngleUtil.formatAngle(90 - mPitch)
                psfyj = AngleUtil.formatAngle(mPitch)
                roll = AngleUtil.formatAngle(mRoll)
                // Filled only when still 0: the file size divided by 1024, and a read error leaves
                // it at 0.
                if (mediaSize == 0.0) {
                    if (!TextUtils.isEmpty(localPath)) {
                        try {
                            mediaSize = (FileUtil2.getFileSize(localPath) / 1024).toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Person height, certificate code and name come from the "user" preferences, with
                // empty text when they are not set.
                val xdgdStr =
                    PreferenceUtil.get(mContext, "user", "person_height", "") as String
                xdgd = xdgdStr
                zsdm = PreferenceUtil.get(mContext, "user", "certcode", "") as String
                psry = PreferenceUtil.get(mContext, "user", "rname", "") as String

                writeVideoInfo()
            }

            // Order matters: both hashes, the empty-file check, the check code, compressAndZip,
            // and only then the insert; a failure at any step shows a toast and stores nothing.
            mMedia!!.apply {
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
                LogUtil2.log("mediaTest", "onVideoFinish sm3: ${hash_sm3}")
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

            mDataManager!!.insertMedia(
                mMedia,
                mStrErr
            )

            mMediaList.add(mMedia!!)

            // Resetting the index makes the next recording start a fresh track.
            m_position = 0
            mIsAddNew = true

            // In multi mode the screen stays open; single mode falls through to back with this
            // video's id.
            if (mSupportMulti)
                return

        } else {
            // The first video of a new gallery creates it with create and modify times set to the
            // capture time; a failed save shows a toast but the media save below still runs.
            if (mGallery == null) {
                mGallery = Gallery().apply {
                    id = mGalleryId
                    creatTime = takeMediaTime.toString()
                    lastModifyTime = takeMediaTime.toString()
                }
                val create2m = GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)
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
                setVideoLonLat(videoLocation)
                accuracy = videoLocAccuracy?.toDouble() ?: 0.0
                extraInfo = LocationDeviceHelper.getInstance().getExtraInfo(mContext)

                // Server path "media/<userID>/<galleryId>/<time>/<type>/<id>.mp4": user u1,
                // gallery g1, time 1234 and id m1 give "media/u1/g1/1234/2/m1.mp4".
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
                    am = width / 1000.0
                    an = height / 1000.0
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
                // Hashes are taken after writeVideoInfo, so they cover the file as it stands after
                // that step.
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

            // A failed save is reported and the media is not added to the list.
            if (!GalleryDbManager.getInstance(mContext)
                    .saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)
            ) {
                ToastUtil.showMessage(mContext, "保存多媒体失败：$mStrErr")
                m_position = 0
                return
            }

            mMediaList.add(mMedia!!)

            m_position = 0
            mIsAddNew = true

            if (mSupportMulti) // 是多选模式，不能返回到上一级，而是等待后续选择
                return
        }
        // Reached only in single-capture mode after a successful save.
        back(mMedia!!.id)
    }
    private fun registReceiver() {
        // Only USB detach is handled; it clears the external-location flag, so captures wait for
        // another source.
        mUsbReceiver = USBReceiver()
        registerReceiver(mUsbReceiver, IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED))
    }
    inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when(action){
                UsbManager.ACTION_USB_DEVICE_DETACHED ->{
                    openGwAdditionLocation(false)
                }
            }

        }
    }
    // 保存时是否压缩照片
    private var isCompressed = false
    private fun showMediaCoverRatioOutOfRangeDlg() {
        // The dialog and toast are posted to the main thread. isTaking is still true here, so
        // capture stays blocked until continuePic, cancelPic or onTakePictureFail clears it.
        runOnUiThread {
            showMediaCoverRatioOutOfRangeDlg(this)
            ToastUtil.showUiMessage(this, (getString(R.string.media_cover_ratio_out_of_range_dlg_prefix)))
        }
    }
    private fun showMediaCoverRatioOutOfRangeDlg(activity: CameraXActivity) {
        // The dialog cannot be dismissed by back or outside taps, so one of its two buttons has to
        // decide, through OutOfRangeDialogListener, what happens to the pending photo.
        val dlg = GwContentWrapDialog(
            activity,
            "提示",
            activity.resources.getString(R.string.str_media_cover_ratio_out_tip)
        )
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
        dlg.setLeftButtonText("否")
        dlg.setRightButtonText("是")
        dlg.setOnGWDialogListener(
            OutOfRangeDialogListener(
                dlg,
                activity
            )
        )


    }
    private fun showNeedCalibrated(flag: Boolean) {
        // Shows or hides the calibration icon and shows a toast each time the sensor reports that
        // calibration is needed.
        val view = findViewById<ImageView>(R.id.iv_calibrate_view)
        var viewId = if (flag) View.VISIBLE else View.GONE
        if (flag) {
            ToastUtil.showToast(this, "请校准后重试")
        }
        view.visibility = viewId
    }
    private fun unregistReceiver() {
        // Clearing the field makes a second call a no-op instead of unregistering twice.
        val receiver = mUsbReceiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            mUsbReceiver = null
        }
    }
    fun updateAzimuthView() {
        // Replaces the numeric text from the observer with the compassAngle2Position text and
        // redraws the sector once a position is known.
        this.mAzimuthTv.setText(compassAngle2Position(mAzimuthDeg))
        if (mMapView != null && mCurLocation != null)
           mMapView.addAndUpdateSectorOverlay(
                mCurLocation!!.longitude,
                mCurLocation!!.latitude, mAzimuthDeg, mLocationAccuracy.toDouble()
            )
    }
    // Checks sensors, location and media limits, then starts recording into the gallery directory.
    override fun callRecord(cameraXFragment: CameraXFragment) {

        // Checks run in order and stop at the first failure, each with its own message:
        // orientation sensor, GPS, device distance, external fix, own fix, fake location, then
        // quotas and distance.
        if (!DeviceUtil.hasOrientationSensor(mContext)) {
            ToastUtil.showWarning(mContext, "该设备无方向传感器，无法录像！")
            return
        }

        if (!DeviceUtil.isGpsOpen(mContext)) {
            ToastUtil.showToast(mContext, "请手动打开GPS")
            return
        }
        if (!cameraXFragment.isLanlanixEnable()) {
            ToastUtil.showToast(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
            return
        }
        if (LocationDeviceHelper.getInstance().isUsingLocationDevice(mContext)) {
            if (!mOpenGwAdditional) {
                ToastUtil.showToast(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
                return
            }
        }


        // A latitude or longitude of exactly 0.0 is treated as no fix yet.
        if (mCurLocation == null || mCurLocation!!.latitude == 0.0 || mCurLocation!!.longitude == 0.0) {
            ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
            return
        }

        // Suspected fake location blocks capture unless the business flag allows it.
        if (!BizFlagUtil.isFakeLocationAllowed(mContext) && SurveyApp.haveFakeLoc) {
            ToastUtil.showToast(mContext, "检测到疑似虚拟定位，无法拍摄！")
            return
        }

        if (mIsFromTask) {
            // A second tap while recording is ignored in task mode.
            if (isRecording) return
            var groupMediaConfig: GroupMediaConfig? = null
            //实地照片视频拍摄数量弹框提示
            if (mTaskInfo != null && !TextUtils.isEmpty(mTaskInfo!!.f_pic_config)) {
                var autoMediaConfigs: List<AutoMediaConfig> = ArrayList<AutoMediaConfig>()
                try {
                    //后台配置的json格式是不同的
                    if (mTaskInfo!!.f_pic_config.startsWith("{")) {
                        groupMediaConfig = JSON.parseObject(
                            mTaskInfo!!.f_pic_config,
                            GroupMediaConfig::class.java
                        )
                        autoMediaConfigs = groupMediaConfig!!.config
                    } else {
                        autoMediaConfigs = JSON.parseArray(
                            mTaskInfo!!.f_pic_config,
                            AutoMediaConfig::class.java
                        )
                        groupMediaConfig = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (CollectionUtils2.isNotEmpty(autoMediaConfigs)) {
                    for (config in autoMediaConfigs) {
                        // Rules apply to the current typetype: amount is the limit unless
                        // amountOnce has at least two comma-separated values, whose second wins,
                        // so amount "10" with amountOnce "3,6" caps at 6; a non-numeric limit
                        // skips the check.
                        if (config.typetype == mFtypetype) {
                            var amount: String? = config.amount
                            if (!TextUtils.isEmpty(config.amountOnce)) {
                                val amounts = Regex(",").split(config.amountOnce, 0).toTypedArray()
                                if (amounts.size > 1) {
                                    amount = amounts[1]
                                }
                            }
                            if (NumberUtils.parseInt(amount, -1) != -1) {
                                val typetypeMedias = mDataManager!!.getMediaNum(
                                    "f_galleryid=? and f_typetype=?", arrayOf(
                                        mGalleryId!!, mFtypetype.toString()
                                    ), mStrErr
                                )
                                if (typetypeMedias >= amount!!.toInt()) {
                                    Toast.makeText(
                                        mContext,
                                        "当前类型最多拍摄" + amount + "张照片和视频，无法继续拍照！",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }
                                // The group-wide totalMax counts every media of the tuban, across
                                // all types.
                                if (groupMediaConfig != null && groupMediaConfig.totalMax > 0) {
                                    val totalMeidas = mDataManager!!.getMediaNum(
                                        "f_galleryid=? ",
                                        arrayOf(
                                            mGalleryId!!
                                        ), mStrErr
                                    )
                                    if (totalMeidas >= groupMediaConfig.totalMax) {
                                        Toast.makeText(
                                            mContext,
                                            "当前图斑最多拍摄" + groupMediaConfig.totalMax + "张照片和视频，无法继续拍照！",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        return
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // 配置中未规定数量时，使用全局视频数量上限
                    if (!mTaskInfo!!.isGdzlgx() && !mTaskInfo!!.isGdzldj()) {
                        val videoCountM = AtomicInteger()
                        // canCollectMedia with type 2 returns false at the cap and writes the
                        // current count into the AtomicInteger shown in the toast; isGdzlgx and
                        // isGdzldj tasks skip this cap.
                        val canCollect =
                            mDataManager!!.canCollectMedia(mGalleryId, 2, videoCountM)
                        if (!canCollect) {
                            Toast.makeText(
                                mContext,
                                "当前图斑视频数量已达上限（" + videoCountM + "），无法继续录像！",
                                Toast.LENGTH_LONG
                            )
                                .show()
                            return
                        }
                    }
                }
            } else {
                // 配置中未规定数量时，使用全局视频数量上限
                if (!mTaskInfo!!.isGdzlgx() && !mTaskInfo!!.isGdzldj()) {
                    val videoCountM = AtomicInteger()
                    val canCollect =
                        mDataManager!!.canCollectMedia(mGalleryId, 2, videoCountM)
                    if (!canCollect) {
                        Toast.makeText(
                            mContext,
                            "当前图斑视频数量已达上限（" + videoCountM + "），无法继续录像！",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                }
            }

            // isZjd tasks cap typetype "201" at 399 media.
            if (mTaskInfo!!.isZjd()) {
                val count = mDataManager!!.getMediaNum(
                    "f_galleryid=? and f_typetype=?",
                    arrayOf(mGalleryId!!, "201"),
                    mStrErr
                )
                if (count >= 399) {
                    Toast.makeText(
                        mContext,
                        "实地照片最多拍摄399张照片和视频，无法继续拍照！",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
            }
            // Boundary fallback: f_shape1, then f_shape, then the fetched mXcShape.
            if (mTaskTuban != null) {
                var shape = mTubanFieldKeyValue["f_shape1"]
                if (TextUtils.isEmpty(shape)) {
                    shape = mTubanFieldKeyValue["f_shape"]
                }
                if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mXcShape)) {
                    shape = mXcShape
                }
                val polygon = WktUtils.getPolygonWkt(shape)
                // Patrol tasks with a positive configured distance use it; type 0 blocks recording
                // beyond the limit, any other type only warns, so a limit of 50 m and a distance
                // of 80 m with type 1 shows a toast and still records.
                if (mTaskInfo != null
                    && mTaskInfo!!.isXc()
                    && mApp?.xcShootConfig != null
                    && mApp!!.xcShootConfig.distance > 0
                ) {
                    /**
                     * 这里先判断巡查模式的拍照范围是否符合
                     */
                    val xcShootConfig = mApp?.xcShootConfig
                    val maxDistance = xcShootConfig!!.distance

                    // 拍照类型：0-直接阻止拍摄；1提示无法拍摄，但是允许继续拍摄
                    val alertMode = xcShootConfig.type
                    val locationPoint = mkLAndS?.locationPoint
                    // The manager's latest point is preferred; mCurLocation is used when it has
                    // none.
                    val sPos = AreaUtil.toMapPos(locationPoint)
                        ?: MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                    var distance = 0.0
                    if (!TextUtils.isEmpty(polygon)) {
                        distance = AreaUtil.distanceToPolygon(
                            sPos,
                            polygon
                        )
                    } else if (!TextUtils.isEmpty(mTubanFieldKeyValue["f_lon"])
                        && !TextUtils.isEmpty(
                            mTubanFieldKeyValue["f_lat"]
                        )
                    ) {
                        // Without an outline, the distance is to the tuban's f_lon and f_lat;
                        // these must parse as numbers, and non-numeric text throws.
                        val lon = mTubanFieldKeyValue["f_lon"]!!.toDouble()
                        val lat = mTubanFieldKeyValue["f_lat"]!!.toDouble()
                        distance =
                            GeoPointUtils.distance(
                                locationPoint ?: GeoPoint(
                                    (mCurLocation!!.latitude * 1e6).toInt(),
                                    (mCurLocation!!.longitude * 1e6).toInt()
                                ),
                                GeoPoint(
                                    (lat * 1e6).toInt(),
                                    (lon * 1e6).toInt()
                                )
                            ).toDouble()
                    }
                    if (distance > maxDistance) {
                        if (alertMode == 0) {
                            ToastUtil.showToast(
                                mContext,
                                "您当前的拍照地点大于图斑边界" + maxDistance + "m。请在有效范围内重新进行拍照"
                            )
                            return
                        } else {
                            ToastUtil.showToast(
                                mContext,
                                "您当前的拍照地点大于图斑边界" + maxDistance + "m"
                            )
                        }
                    }
                } else {
                    // Other tasks only warn when the position is 1000 m or more from the outline;
                    // recording still starts.
                    if (!TextUtils.isEmpty(polygon) && AreaUtil.distanceToPolygon(
                            MapPos(
                                mCurLocation!!.longitude,
                                mCurLocation!!.latitude
                            ), polygon
                        ) >= 1000
                    ) {
                        Toast.makeText(
                            mContext,
                            "拍摄点已超过您勾绘的地块范围" + 1 + "公里！",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // The time stamp, file name and path are fixed here, and any file already at that path
            // is deleted before recording.
            takeMediaTime = System.currentTimeMillis()
            updateTime = this.timeSdf.format(Date(takeMediaTime))
            videoName = mGalleryId + "_" + takeMediaTime + ".mp4"
            val path = mGalleryDir + File.separator + videoName
            val mediaFile = File(path)
            if (mediaFile.exists()) mediaFile.delete()
        } else {
            if (mIsOnlyTakePicture) {
                if (mApp?.xcShootConfig != null) {
                    val xcShootConfig = mApp?.xcShootConfig
                    if (xcShootConfig!!.distance > 0) {
                        val maxDistance = xcShootConfig.distance

                        // 拍照类型：0-直接阻止拍摄；1提示无法拍摄，但是允许继续拍摄
                        val alertMode = xcShootConfig.type
                        val sPos = AreaUtil.toMapPos(mkLAndS?.locationPoint)
                            ?: MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                        var distance = 0.0
                        if (!TextUtils.isEmpty(mWkt)) {
                            distance = AreaUtil.distanceToPolygon(
                                sPos,
                                mWkt
                            )
                        }
                        if (distance > maxDistance) {
                            if (alertMode == 0) {
                                ToastUtil.showToast(
                                    mContext,
                                    "您当前的拍照地点大于图斑边界" + maxDistance + "m。请在有效范围内重新进行拍照"
                                )
                            } else {
                                ToastUtil.showToast(
                                    mContext,
                                    "您当前的拍照地点大于图斑边界" + maxDistance + "m"
                                )
                            }
                            return
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                }
                return
            }
            // Gallery mode counts photos (type 1) and videos (type 2) already in this gallery.
            val dailyPictureCount: Int =
                GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 1, mStrErr)
            var dailyVideoCount: Int =
                GalleryDbManager.getInstance(mContext).getMediaCount(mGalleryId, 2, mStrErr)
            val maxVideoCount: Int
            // FROM_LZGD_TASK counts photos and videos together against 5.
            if (mFromTask === PhotoFragFromTag.FROM_LZGD_TASK) {
                dailyVideoCount += dailyPictureCount
                maxVideoCount = 5
            } else {
                // Other galleries take videomax from the first PhotoConfig row matching the area;
                // with no matching row the cap stays 0, so any count blocks recording.
                val photoConfigs: MutableList<PhotoConfig>? = Common.getPhotoConfigs(mContext)
                if (photoConfigs != null && photoConfigs.size > 0) {
                    var tmpVideoCount = 0
                    for (config in photoConfigs) {
                        if (area >= config.areamin
                            && (area < config.areamax || config.areamax < 0)
                        ) {
                            tmpVideoCount = config.videomax
                            break
                        }
                    }
                    maxVideoCount = tmpVideoCount
                } else {
                    ToastUtil.showNotice(mContext, "未获取到视频数目配置，无法录像！")
                    return
                }
            }

            if (dailyVideoCount >= maxVideoCount) {
                ToastUtil.showNotice(mContext, "已达到视频数目上线，无法继续录像！")
                return
            }

            // Debounce: startTime moves on every tap that gets this far, so taps at 0, 500 and
            // 1400 ms are all refused after the first, since each interval is under 1000 ms.
            endTime = System.currentTimeMillis()
            val interval = endTime - startTime
            startTime = endTime
            //防抖处理
            if (interval < 1000) return
            if (isRecording) return
            // When the gallery status check passes, a position 1000 m or more from its outline
            // shows a warning but does not stop recording.
            if (mGallery != null && mGallery!!.id != null) {
                var statusOK: Boolean =
                    GalleryDbManager.getInstance(mContext).checkGalleryStatus(mGallery, mStrErr)
                if (mGallery!!.bizid == null) {
                    statusOK = GalleryDbManager.getInstance(mContext).checkGalleryStatus(mGallery, mStrErr)
                }
                if (statusOK) {
                    // 判断是否超过范围
                    var shape = mGallery!!.shape1
                    if (TextUtils.isEmpty(shape)) {
                        shape = mGallery!!.shape
                    }
                    val polygon = WktUtils.getPolygonWkt(shape)
                    if (polygon != null && AreaUtil.distanceToPolygon(
                            MapPos(
                                mCurLocation!!.longitude,
                                mCurLocation!!.latitude
                            ), polygon
                        ) >= 1000
                    ) {
                        Toast.makeText(
                            mContext, "拍摄点已超过您勾绘的地块范围" + 1 + "公里！",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            takeMediaTime = System.currentTimeMillis()
            updateTime = this.timeSdf.format(Date(takeMediaTime))
            videoName = mGalleryId + "_" + takeMediaTime + ".mp4"
            val path = mGalleryDir + File.separator + videoName
            val mediaFile = File(path)
            if (mediaFile.exists()) mediaFile.delete()
        }
        // Recording gets mPitchStandard, not mPitch, along with the azimuth, roll and the fix
        // checked above.
        cameraXFragment.startRecord(
            mGalleryDir, videoName!!, orientation, mAzimuthDeg, mPitchStandard, mRoll,
            mCurLocation!!
        )


    }
    // Checks sensors, GPS, location, photo quotas and the drawn boundary,
    // then sets the watermark and takes the picture.
    override fun callTakePicture(cameraXFragment: CameraXFragment) {
        // Same order of checks as callRecord, plus isTaking, so a second shutter tap during
        // processing is refused.
        if (!DeviceUtil.isOrientationSensorAvailable(mContext)) {
            ToastUtil.showToastMessage(mContext, "该设备无方向传感器，无法拍照！")
            return
        }
        if (!DeviceUtil.isGpsEnabled(mContext)) {
            ToastUtil.showWarning(mContext, "请手动打开GPS")
            return
        }
        if (null == mCurLocation) {
            ToastUtil.showWarning(mContext, "未获取到位置,请稍后重试")
            return
        }
        if (isTaking) {
            ToastUtil.showWarning(mContext, "正在处理,请稍后重试!")
            return
        }

        if (!cameraXFragment.isLanlanixEnable()) {
            ToastUtil.showWarning(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
            return
        }

        // A location device that has no fix yet blocks capture unless the external feed is already
        // delivering positions.
        if (LocationDeviceHelper.getInstance()
                .isLocationUnavailable(mContext) && !mOpenGwAdditional
        ) {
            ToastUtil.showWarning(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
            return
        }

        if (mCurLocation == null || mCurLocation!!.latitude == 0.0 || mCurLocation!!.longitude == 0.0) {
            ToastUtil.showWarning(mContext, "暂未定位到您的位置，请稍后重试！")
            return
        }

        if (!BizFlagUtil.isMockLocationAllowed(mContext) && SurveyApp.haveFakeLoc) {
            ToastUtil.showWarning(mContext, "检测到疑似虚拟定位，无法拍摄！")
            return
        }

        //检测拍照限制
        if (mIsFromTask) {
            // Same f_pic_config rules as in callRecord: an object or an array, a per-typetype
            // limit from amount or the second amountOnce value, and an optional group totalMax.
            if (mTaskInfo != null && !TextUtils.isEmpty(mTaskInfo!!.f_pic_config)) {
                var listConfig: List<AutoMediaConfig> = ArrayList()
                var grouplimit: GroupMediaConfig? = null
                try {
                    //以{开头的配置按分组配置解析
                    if (mTaskInfo!!.f_pic_config.startsWith("{")) {
                        grouplimit = JSON.parseObject(
                            mTaskInfo!!.f_pic_config,
                            GroupMediaConfig::class.java
                        )
                        listConfig = grouplimit!!.config
                    } else {
                        listConfig = JSON.parseArray(
                            mTaskInfo!!.f_pic_config, AutoMediaConfig::class.java
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (CollectionUtils2.isNotEmpty(listConfig)) {
                    for (config in listConfig) {
                        if (config.typetype == mFtypetype) {
                            var amotiontype_limit: String? = config.amount
                            if (!TextUtils.isEmpty(config.amountOnce)) {
                                val arr = config.amountOnce.split(",".toRegex()).toTypedArray()
                                if (arr.size > 1) {
                                    amotiontype_limit = arr[1]
                                }
                            }
                            val amotiontype = NumberUtils.parseIntOrDefault(amotiontype_limit, -1)
                            if (amotiontype != -1) {
                                val where = arrayOf(mGalleryId!!, mFtypetype.toString())
                                val count =
                                    mDataManager!!.getMediaNum("f_galleryid=? and f_typetype=?", where, mStrErr)
                                if (count >= amotiontype_limit!!.toInt()) {
                                    Toast.makeText(
                                        mContext,
                                        "当前类型最多拍摄"+ amotiontype_limit + "张照片和视频，无法继续拍照！",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }

                                if (grouplimit != null && grouplimit.getTotalMax() > 0) {
                                    val totalCount = mDataManager!!.getMediaNum(
                                        "f_galleryid=? ", arrayOf(mGalleryId!!), mStrErr
                                    )
                                    if (totalCount >= grouplimit.getTotalMax()) {
                                        Toast.makeText(
                                            mContext,
                                            "当前图斑最多拍摄" + grouplimit.getTotalMax() + "张照片和视频，无法继续拍照！",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        return
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no rules, canCollectMedia caps photos (type 1), except for isGdzlgx and
                    // isGdzldj tasks.
                    if (!mTaskInfo!!.isGdzlgx && !mTaskInfo!!.isGdzldj) {
                        val total = AtomicInteger()
                        if (!mDataManager!!.canCollectMedia(mGalleryId, 1, total)) {
                            Toast.makeText(mContext, "当前图斑照片数量已达上限（$total），无法继续拍照！", Toast.LENGTH_LONG).show()
                            return
                        }
                    }
                }
            } else if (!mTaskInfo!!.isGdzlgx && !mTaskInfo!!.isGdzldj) {
                val total = AtomicInteger()
                if (!mDataManager!!.canCollectMedia(mGalleryId, 1, total)) {
                    Toast.makeText(mContext, "当前图斑照片数量已达上限（$total），无法继续拍照！", Toast.LENGTH_LONG)
                        .show()
                    return
                }
            }

            //实地照片最多399张
            if (mTaskInfo!!.isZjd) {
                val where = arrayOf(mGalleryId!!, "201")
                val count = mDataManager!!.getMediaNum("f_galleryid=? and f_typetype=?", where, mStrErr)
                if (count >= 399) {
                    Toast.makeText(mContext, "实地照片最多拍摄399张照片和视频，无法继续拍照！", Toast.LENGTH_LONG).show()
                    return
                }
            }

            //如果拍照超出距离
            if (mTaskTuban != null) {
                val shape: String?
                shape = if (!TextUtils.isEmpty(mTubanFieldKeyValue["f_shape1"])) {
                    mTubanFieldKeyValue["f_shape1"]
                } else {
                    mTubanFieldKeyValue["f_shape"]
                }
                // mXcShape is used only when both tuban shapes are empty; the chosen text is
                // normalised before any distance is measured.
                val normalizeWkt = WktUtils.normalizeWkt(if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mXcShape)) mXcShape else shape)
                val dist = 1000.0
                //按配置检查拍照点是否在有效范围内
                if (mTaskInfo != null && mTaskInfo!!.isXc && mApp != null && mApp!!.getXcShootConfig() != null && mApp!!.getXcShootConfig().distance > 0) {
                    val distanceLimit: Double = mApp!!.getXcShootConfig().distance
                    val limitType: Int = mApp!!.getXcShootConfig().type
                    val locationPoint =
                        if (mkLAndS != null) mkLAndS!!.locationPoint else null
                    var userSelfPos = AreaUtil.toMapPos(locationPoint)
                    //系统定位
                    if (userSelfPos == null) {
                        userSelfPos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                    }
                    var dis = 0.0
                    if (!TextUtils.isEmpty(normalizeWkt)) {
                        dis = AreaUtil.distanceTo(userSelfPos, normalizeWkt)
                    } else {
                        if (!TextUtils.isEmpty(mTubanFieldKeyValue["f_lon"]) && !TextUtils.isEmpty(
                                mTubanFieldKeyValue["f_lat"]
                            )
                        ) {
                            dis = GeoPointUtils.distanceBetween(
                                locationPoint ?: GeoPoint(
                                    (mCurLocation!!.latitude * 1e6).toInt(),
                                    (mCurLocation!!.longitude * 1e6).toInt()
                                ),
                                GeoPoint(
                                    (java.lang.Double.parseDouble(mTubanFieldKeyValue["f_lat"]!!) * 1e6).toInt(),
                                    (java.lang.Double.parseDouble(mTubanFieldKeyValue["f_lon"]!!) * 1e6).toInt()
                                )
                            ).toDouble()
                        }
                    }
                    if (dis > distanceLimit) {
                        if (limitType == 0) {
                            ToastUtil.showWarning(
                                mContext,
                                "您当前的拍照地点大于图斑边界" + distanceLimit + "m。请在有效范围内重新进行拍照"
                            )
                            return
                        } else {
                            ToastUtil.showWarning(
                                mContext,
                                "您当前的拍照地点大于图斑边界" + distanceLimit + "m"
                            )
                        }
                    }
                } else if (!TextUtils.isEmpty(normalizeWkt)) {
                    //拍照点与图斑的距离，单位为m
                    val distanceMeter = AreaUtil.distanceTo(
                        MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude),
                        normalizeWkt
                    )
                    if (distanceMeter >= dist) {
                        val toast = Toast.makeText(
                            mContext, "拍摄点已超过您勾绘的地块范围" + dist.toInt() / 1000 + "公里！",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }
            }
        } else if (!mIsOnlyTakePicture) {
            // Gallery mode: FROM_LZGD_TASK caps photos and videos together at 5; otherwise
            // photomax comes from the first matching PhotoConfig row, and no match gives 0, which
            // blocks every photo.
            val countPic = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 1, mStrErr)
            val countVideo = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 2, mStrErr)
            if (mFromTask == PhotoFragFromTag.FROM_LZGD_TASK) {
                if (countPic + countVideo >= 5) {
                    ToastUtil.showLongToast(mContext, "已达到照片数目上线，无法继续拍照！")
                    return
                }
            } else {
                val configs: List<PhotoConfig>? = Common.getPhotoConfigs(mContext)
                if (configs == null || configs.size <= 0) {
                    ToastUtil.showLongToast(mContext, "未获取到照片数目配置，无法拍照！")
                    return
                }
                var photomax = 0
                for (config in configs) {
                    if (area >= config.areamin && (area < config.areamax || config.areamax < 0)) {
                        photomax = config.photomax
                        break
                    }
                }
                if (countPic >= photomax) {
                    ToastUtil.showLongToast(mContext, "已达到照片数目上线，无法继续拍照！")
                    return
                }
            }

            // The gallery is saved before the distance check, and the warning runs only when that
            // save succeeds.
            var isSaveSucc = false
            if (null != mGallery) {
                if (null != mGallery!!.id) {
                    isSaveSucc = GalleryDbManager.getInstance(mContext).saveGallery(mGallery, mStrErr)
                    if (null == mGallery!!.bizid) {
                        isSaveSucc = GalleryDbManager.getInstance(mContext).saveGallery(mGallery, mStrErr)
                    }
                    if (isSaveSucc) {
                        val shape: String?
                        shape = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                            mGallery!!.shape1
                        } else {
                            mGallery!!.shape
                        }
                        // Falls back to the mWkt extra only when the gallery has no shape of its
                        // own.
                        val normalizeWkt = WktUtils.normalizeWkt(if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mWkt)) mWkt else shape)
                        if (!TextUtils.isEmpty(normalizeWkt)) {
                            //拍照点与图斑的距离，单位为m
                            val distanceMeter = AreaUtil.distanceTo(
                                MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude),
                                normalizeWkt
                            )
                            // A positive mDistLimt replaces the 1000 m default; the check only
                            // warns.
                            val dist = if (mDistLimt > 0) mDistLimt.toInt() else 1000
                            if (distanceMeter >= dist) {
                                val toast = Toast.makeText(
                                    mContext, "拍摄点已超过您勾绘的地块范围" + dist / 1000 + "公里！",
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()
                            }
                        }
                    }
                }
            }
        } else {
            // Only-take-picture mode measures against mWkt alone; with no mWkt the distance stays
            // 0 and capture is never blocked.
            if (null != mApp && mApp!!.getXcShootConfig() != null && mApp!!.getXcShootConfig().distance > 0
            ) {
                val distanceLimit: Double = mApp!!.getXcShootConfig().distance
                val limitType: Int = mApp!!.getXcShootConfig().type
                var locationPoint =
                    if (mkLAndS != null) mkLAndS!!.locationPoint else null
                var userSelfPos = AreaUtil.toMapPos(locationPoint)
                //系统定位
                if (userSelfPos == null) {
                    userSelfPos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                }
                var dis = 0.0
                if (!TextUtils.isEmpty(mWkt)) {
                    dis = AreaUtil.distanceTo(userSelfPos, mWkt)
                }
                if (dis > distanceLimit) {
                    if (limitType == 0) {
                        ToastUtil.showWarning(
                            mContext,
                            "您当前的拍照地点大于图斑边界" + distanceLimit + "m。请在有效范围内重新进行拍照"
                        )
                        return
                    } else {
                        ToastUtil.showWarning(
                            mContext,
                            "您当前的拍照地点大于图斑边界" + distanceLimit + "m"
                        )
                    }
                }
            }
        }

        // isTaking is set only after every check passes, and it blocks the back button and further
        // shutter taps until the photo is handled.
        isTaking = true
        takeMediaTime = System.currentTimeMillis()
        imgName = mGalleryId + "_" + takeMediaTime + ".jpg"

        // The trailing separator lets the fragment append imgName directly.
        cameraXFragment.setRootPath(mGalleryDir + File.separator)

        // The pattern always prints five decimals, so 116.4 becomes "116.40000".
        val lngLatString =
            "Lon:" + DecimalFormat("#.00000").format(mCurLocation!!.longitude) + "，Lat:" + DecimalFormat(
                "#.00000"
            )
                .format(mCurLocation!!.latitude)
        // Second watermark line: the compass direction text, a full-width comma, then the
        // formatted capture time.
        val timeString =
            compassAngle2Position(mAzimuthDeg) + "，" + DateUtils2.formatDateTime(takeMediaTime)
        val mUserName = PreferenceUtil.getValue(mContext, "user", "rname", "") as String

        //设置水印信息
        cameraXFragment.setWordWaterMark(lngLatString, timeString, mUserName)
        // Like recording, the picture gets mPitchStandard; onTakePictureEnd receives the
        // fragment's own angles back.
        cameraXFragment.takePicture(
            imgName!!,
            mAzimuthDeg,
            mPitchStandard,
            mRoll,
            mCurLocation!!
        )
    }
    override fun callUav()
    {
        // dronemax comes from the first PhotoConfig row matching the area; no rows at all shows a
        // toast, and no matching row leaves 0, so droneNum >= 0 blocks.
        val configs = Common.getPhotoConfigs(mContext)
        var droneMax:Int
        if (configs != null && configs.size > 0)
        {
            droneMax = 0
            for (config in configs)
            {
                //如果面积满足
                if (area >= config.areamin && (area < config.areamax || config.areamax < 0))
                {
                    droneMax = config.dronemax
                    break
                }
            }
        }
        else
        {
            ToastUtil.showToast(
                mContext,
                "未获取到无人机拍照数目配置，无法拍照！"
            )
            return
        }
        if (droneNum >= droneMax)
        {
            ToastUtil.showToast(
                mContext,
                "已达到无人机拍照数目上线，无法继续拍照！"
            )
            return
        }
        var bizId: String? = mTaskInfo?.f_bizid
        var bizName = mTaskInfo?.f_bizname
        var tuBanName: String? = null
        if (mTaskInfo != null)
        {
            // Title field: the task's listShowFieldname, else the first field of the LIST group in
            // ascending order, else f_tbbh for isZjd tasks or f_tbmc; the value is read from the
            // loaded tuban.
            var name : String? = mTaskInfo!!.listShowFieldname
            if (TextUtils.isEmpty(name))
            {
                if (ConfigTaskUtil2.hasListGroup(mTaskInfo!!))
                {
                    // Group info is read from TASK_DB_DIR, not from the CONFIG_TASK_PATH database
                    // opened in initParams.
                    val taskGroupInfos =
                        ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(
                            PathConstants.TASK_DB_DIR
                                    + File.separator
                                    + mTaskInfo!!.f_tablename
                                    + ".db",
                            mTaskInfo!!.f_tablename
                        )
                            .getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.LIST)
                    if (CollectionUtils2.isNotEmpty(taskGroupInfos))
                    {
                        name = taskGroupInfos[0].f_filedname
                    }
                }
            }
            if (TextUtils.isEmpty(name))
            {
                name = if (mTaskInfo!!.isZjd) "f_tbbh" else "f_tbmc"
            }
            if (!TextUtils.isEmpty(name) && mTaskTuban != null)
            {
                tuBanName = mTaskTuban!!.getFieldValue(name)
            }
        }
        if (tuBanName == null)
        {
            tuBanName = mGalleryName
        }
        // After the drone flow, the callback clicks the back view, so the screen leaves through
        // the same guard and result logic.
        UAVutil.callUAV(
            mContext,
            bizId,
            bizName,
            mGalleryId,
            mGalleryShape,
            mFtypetype.toString() + "",
            tuBanName
        ) { mBackView.callOnClick() }
    }
    fun createPolygon(listPos: List<MapPos>): Polygon
    {
        // Define visual style for the polygon
        val polygonStyleBuilder = PolygonStyleBuilder()
        // Create polygon object
        val posList = MapPosVector()
        // Positions are copied in order with the default style; the ring closes only if the
        // caller's list repeats its first point.
        val count = listPos.size
        for (i in 0 until count)
        {
            posList.add(listPos[i])
        }
        return Polygon(posList, polygonStyleBuilder.buildStyle())
    }
    override fun finishActivity()
    {
        finish()
    }
    override fun initFragmentView(cameraXFragment: CameraXFragment)
    {
        // The fragment calls this once its views exist; mMapView is assigned here, so initMapView
        // and initLocation must come after it.
        LogUtil2.log("CameraX", "initFragmentView: ")
        mFragment = cameraXFragment
        if (mIsOnlyTakePicture)
        {
            cameraXFragment.onlyTakePicture()
        }
        cameraXFragment.setLanlanixAttachState(mLanlanixAttachState)
        // Satellite errors show a toast; the location callback only logs the fix and does not
        // update mCurLocation.
        cameraXFragment.setOnBdSatellites(
            { },
            { errorCode: Int, errorMsg: String ->
                LogUtil2.log(
                    "CameraX",
                    "initFragmentView: errorCode=" + errorCode + ", errorMsg=" + errorMsg
                )
                ToastUtil.showMessage(
                    this@CameraXActivity,
                    "errorCode=" + errorCode + ", errorMsg=" + errorMsg
                )
               }
        ) { loc: WLocation ->
            LogUtil2.log("CameraX", "initFragmentView: loc = $loc")
            AppLog.log(
                this@CameraXActivity,
                "initFragmentView: loc = $loc"
            )

            if (mCurLocation != null)
            {
                val lon = mCurLocation!!.longitude
                val lat = mCurLocation!!.latitude
                LogUtil2.log("CameraX", "initFragmentView: curLoc lon=$lon, lat=$lat")
                AppLog.log(
                    this@CameraXActivity,
                    "initFragmentView: curLoc lon=$lon, lat=$lat"
                )
            }
        }
        mMapView = mFragment.mapView
        initMapView()
        initLocation()
    }
    override fun needPhoto(): Boolean
    {
        return true
    }
    override fun needUAV(): Boolean
    {
        // isGdzlgx2024, isGdzlgx, isGdhc and isGdzldj tasks hide the drone option; screens with no
        // task always allow it.
        var res = true
        //耕地专项和核查要求不参数无人机
        if (mTaskInfo != null && (mTaskInfo!!.isGdzlgx2024 || mTaskInfo!!.isGdzlgx || mTaskInfo!!.isGdhc || mTaskInfo!!.isGdzldj))
        {
            res = false
        }
        return res
    }
    override fun needVideo(): Boolean
    {
        return true
    }
    @Deprecated("Deprecated in Java")
    override fun onBackPressed()
    {
        // The system back key takes the same guarded path as the back icon.
        mBackView.callOnClick()
    }
    @Subscribe
    fun onBedouLocationChanged(location: WLocation)
    {
        // Any fix posted on the EventBus marks the external source active before the position is
        // applied.
        openGwAdditionLocation(true)
        val gwLocation = LocationConverter.fromLanlanixLocation(location)
        onGwAdditionLocationChange(gwLocation)
    }
    @Subscribe
    fun onCmConnectChanged(str: String)
    {
        // EventBus delivers every posted String here; only the text equal to R.string.disconnected
        // clears the external flag.
        if (getString(R.string.disconnected) == str)
        {
            openGwAdditionLocation(false)
        }
    }
    @Subscribe
    fun onCmLocationChanged(cmLocation: CmLocation)
    {
        openGwAdditionLocation(true)
        val location = LocationConverter.fromCMLocation(cmLocation)
        onGwAdditionLocationChange(location)
    }
    override fun onCreate(savedInstanceState: Bundle?)
    {
        // initParams needs the intent and initView needs the layout, so the order is layout,
        // params, views, then EventBus and USB registration.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camerax)
        initParams()
        initView() // 初始化
        // 注册事件
        val eventBus = EventBus.getDefault()
        eventBus.register(this)
        registReceiver()
        // The boundary fetch is asynchronous, so mXcShape can still be null when the first capture
        // checks the distance.
        if (needGetXcWkt())
        {
            getXcWkt(object : XcWktCallback
            {
                override fun onSuccess(wkt: String)
                {
                    mXcShape = wkt
                }

                override fun onFail(errorMsg: String)
                {
                    mXcShape = null
                }
            })
        }
        //没有任务的话判断是否需要展示提示弹框
        if (!mIsFromTask && !mIsOnlyTakePicture && TextUtils.isEmpty(mBizId) && BizFlagUtil.needShowSnapShareTip(
                mContext
            )
        )
        {
            // The tip appears only in plain gallery mode, with no task, no only-take-picture and
            // no biz id, and only when the business flag asks for it.
            val dialog = SnapShareTipDialog(
                mContext as CameraXActivity, mApp
            )
            if (ContextUtil.isActivityDestroyed(mContext)) return
            dialog.show()
            val window = dialog.window
            val layoutParams = window!!.attributes
            // The dialog is 40% of the display width, so 1080 px gives 432 px.
            layoutParams.width = ((mContext as Activity?)!!.windowManager.defaultDisplay
                .width * 0.4).toInt()
            dialog.window!!.attributes = layoutParams
        }
    }
    override fun onDestroy()
    {
        // Shutdown stops the AMap client and the map marker, removes the receiver, clears all
        // sticky events of the default EventBus and unregisters from it, then disposes pending
        // requests.
        super.onDestroy()
        LogUtil2.log("CameraX", "cameraX_onDestroy: cameraX")
        /*关闭定位组件*/
        mALocationClient.stop()
        if (mkLAndS != null)
        {
            mkLAndS!!.disableMyLocation()
        }
        /*销毁校准对话框*/mCalibratePopWindow = null
        /*取消广播注册*/unregistReceiver()
        /*清理EventBus 事件*/
        val eventBus = EventBus.getDefault()
        eventBus.removeAllStickyEvents()
        val eventBus1 = EventBus.getDefault()
        eventBus1.unregister(this)
        compositeDisposable.dispose()
        mLanlanixAttachState = null
    }
    override fun onFocus(fPoint: FoucsPoint)
    {
    }
    override fun onGwAdditionLocationChange(gwLocation: GwLocation)
    {
        // Fixes from the external source need positive latitude and longitude, as AMap fixes do;
        // they replace mCurLocation but leave mLocationAccuracy unchanged.
        if (gwLocation.latitude > 0 && gwLocation.longitude > 0)
        {
            mCurLocation = gwLocation
            mMapView.setFocusPos(
                mMapView.getMyLocationPos(mCurLocation!!),
                0.5f
            )
        }
    }
    @Subscribe
    fun onGwLocationChanged(gwLocation: GwLocation)
    {
        openGwAdditionLocation(true)
        onGwAdditionLocationChange(gwLocation)
    }
    override fun onPause()
    {
        super.onPause()
        // Stopping the sensor here and restarting it in onResume keeps heading updates off while
        // the screen is paused.
        if (kDeviceSensor != null)
        {
            kDeviceSensor!!.stop()
        }
    }
    override fun onResume()
    {
        super.onResume()
        LogUtil2.log("CameraX", "onResume: ")
        if (layoutCompat != null)
        {
            // hideSystemUI runs 500 ms after resuming, once the window is ready.
            layoutCompat!!.postDelayed(
                Runnable { hideSystemUI() },
                500
            )
        }
        if (kDeviceSensor != null)
        {
            kDeviceSensor!!.start()
        }
    }
    override fun onSetLocation(isFinish: Boolean)
    {
        // The fragment calls this with false for each track point during recording and with true
        // at the end, which only stamps the end time.
        if (isFinish)
        {
            videoLocation?.endTime = System.currentTimeMillis()
        }
        else
        {
            setVideoLocation()
        }
    }
    override fun onTakePictureEnd(mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location, width: Int, height: Int) {
        LogUtil2.debug("devuser_CameraXActivity", "11:09_onTakePictureEnd_883: lat:" + mCurLocation.latitude + " ,lon:" + mCurLocation.longitude)
        LogUtil2.log("CameraX", "onTakePictureEnd: mIsFromTask=" + mIsFromTask + ", mIsOnlyTakePicture=" + mIsOnlyTakePicture + ", mIsFromIQuery=" + mIsFromIQuery)
        // The three branches build different records: task photos get full metadata and hashes,
        // only-take-picture photos get location, orientation and camera fields only, and gallery
        // photos also create the gallery and get a server path.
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
            mMedia!!.setPitch(AngleUtil.formatAngle(90 - mPitch))
            mMedia!!.setPsfyj(AngleUtil.formatAngle(mPitch))
            mMedia!!.setRoll(AngleUtil.formatAngle(mRoll))
            mMedia!!.setTypeType(mFtypetype)
            mMedia!!.setPsxzqdm(mPsXzqdm)
            val rname = PreferenceUtil.getValue(mContext, "user", "rname", "") as String
            mMedia!!.setPsry(rname)
            // Sensor width divided by 1000 in float, so 6.4 gives about 0.0064.
            mMedia!!.setAm((mCameraSensorSize.width / 1000).toDouble())
            mMedia!!.setAn((mCameraSensorSize.height / 1000).toDouble())
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext).toDouble())
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))
            mMedia!!.setLon2(AngleUtil.format7Str(mCurLocation .longitude))
            mMedia!!.setLat2(AngleUtil.format7Str(mCurLocation .latitude))
            mMedia!!.setJdgd(AngleUtil.formatAltitude(mCurLocation .altitude))
            mMedia!!.setAccuracy(mCurLocation.accuracy.toDouble())
            // The shape is computed after lon2 and lat2 are set, and the coverage ranges after the
            // shape.
            mMedia!!.calAndSetShape()
            val personHeight = PreferenceUtil.getValue(mContext, "user", "person_height", "") as String
            mMedia!!.setXdgd(personHeight)
            t1 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "gen info: " + (t1 - t0))
            mMedia!!.calAndSetCoverRange(mContext)
            mMedia!!.calAndSetTbCoverRage(mGalleryShape)
            t2 = System.currentTimeMillis()
            LogUtil2.log("mediatest", "cal cover range: " + (t2 - t1).toString())
            val certcode = PreferenceUtil.getValue(mContext, "user", "certcode", "") as String
            mMedia!!.setZsdm(certcode)

            //写照片信息
            if (!mMedia!!.writeIntoExif(applicationContext, takeMediaTime, mStrErr)) {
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
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext).toDouble())
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))

            if (checkMediaCoverRatioOutOfRange(mMedia!!,mGalleryId!!)){
                showMediaCoverRatioOutOfRangeDlg()
                return
            }
        } else {
            // A new gallery is saved and its modify time updated before the photo; either failure
            // shows a toast and the photo is still processed.
            if (mGallery == null) {
                //创建新的Gallery
                mGallery = Gallery()
                mGallery!!.setId(mGalleryId)
                mGallery!!.setCreatTime(takeMediaTime.toString())
                mGallery!!.setLastModifyTime(takeMediaTime.toString())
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
            // Same server path layout as for videos, with type 1 and a "jpg" extension.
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
            mMedia!!.setFocusLength(CameraXUtil.getCameraFocusLength(applicationContext).toDouble())
            mMedia!!.setFocusLength_35mm(CameraXUtil.getCameraFocusLength_35mm(applicationContext))
            mMedia!!.setDimWidth(width)
            mMedia!!.setDimHeight(height)
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getExtraInfo(mContext))
            mMedia!!.setLon2(AngleUtil.format7Str(mCurLocation .longitude))
            mMedia!!.setLat2(AngleUtil.format7Str(mCurLocation .latitude))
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
        // All branches that pass their checks end in continuePic, which decides between storing
        // and returning.
        continuePic()
    }
    override fun onVideoFinish(mOrientation: Int, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location) {
        LogUtil2.d("devlog_CameraXActivity","11:02_onVideoFinish_2020: lat:" + mCurLocation.latitude + " ,lon:" + mCurLocation.longitude)
        onRealVideoFinish(mOrientation, mAzimuthDeg, mPitch, mRoll, mCurLocation)
    }
    override fun onTakePictureFail(errorMsg: String) {
        // Releasing the flag lets the user take another photo after a failed capture.
        isTaking = false
    }
    fun refreshCameraCover() {
        // Builds the camera footprint from an eye height of 1.6 at the current position and tilt
        // mPitch-90, so a pitch of 60 gives a tilt of -30.
        val listPos = mutableListOf<MapPos>()
        val pos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)

        mMapView.setCameraPosMini(pos, 1.6f, mAzimuthDeg, mPitch.toFloat() - 90f)
        getGroudPosInScreen(
            pos, 1.6f, mAzimuthDeg,
            mPitch.toFloat() - 90f, listPos
        )

        val mTempList = mutableListOf<MapPos>()

        tvDegree!!.text = "方位角:${mAzimuthDeg.toInt()},俯仰角:${mPitch.toInt()}"

        // The gallery outline is intersected with the footprint, and each edge of an intersection
        // that lies on the outline becomes a screen line.
        val polygon1 = createPolygon(mListPos)
        val polygon2 = createPolygon(listPos)
        val collection = VectorElementVector()
        polygon1.polygonsIntersect(polygon2, collection)

        val listCoverLine = mutableListOf<CameraCoverView.CoverLine>()
        mListPolygonIntersect.clear()
        for (i in 0 until collection.size()) {
            val polygon = collection[i.toInt()] as Polygon
            mListPolygonIntersect.add(polygon)
            for (m in 0 until polygon.poses.size()) {
                val v1 = polygon.poses[m.toInt()]
                // The modulo joins the last vertex to the first: with 4 vertices, m=3 pairs with
                // index 0.
                val v2 = polygon.poses[((m + 1) % polygon.poses.size().toInt()).toInt()]
                if (polygon1.isLineSegmentOnEdge(v1, v2)) {
                    // 交点是重叠的线段，得到线段两端点，与视锥体相交的原点
                    val s1 = mMapView.mapToScreenMini(v1, mWidth ?: 0, mHeight ?: 0, mMapView.optionsMini)
                    val s2 = mMapView.mapToScreenMini(v2, mWidth ?: 0, mHeight ?: 0, mMapView.optionsMini)
                    val newLine = CameraCoverView.CoverLine()
                    newLine.start = s1
                    newLine.end = s2
                    listCoverLine.add(newLine)
                }
            }
        }
        // A negative pitch clears all lines.
        if (mPitch < 0) {
            listCoverLine.clear()
        }
        mCoverview!!.setListLine(listCoverLine)
        mCoverview!!.invalidate()
    }
    /**
     * Counts below 2 show the weakest icon in grey, 2 and 3 show two middle levels, and 4 or more
     * the strongest icon in blue, so 5 shows satellite_3.
     */
    fun refreshSatellite(iv: ImageView, tv: TextView, gnssCount: Int) {
        var color: String
        tv.textSize = 13f
        when {
            gnssCount < 2 -> {
                iv.setImageResource(R.drawable.satellite_0)
                tv.text = "极弱"
                color = "#999999"
            }

            gnssCount == 2 -> {
                iv.setImageResource(R.drawable.satellite_1)
                tv.text = "弱"
                color = "#F7043D"
            }

            gnssCount == 3 -> {
                iv.setImageResource(R.drawable.satellite_2)
                tv.text = "中"
                color = "#F7B504"
            }

            else -> {
                iv.setImageResource(R.drawable.satellite_3)
                tv.text = "强"
                color = "#0598F7"
            }

        }
        tv.setTextColor(Color.parseColor(color))
    }
    /**
     * The fragment reports focusing so the back button can wait for it to finish.
     */
    override fun setCurrentFocus(state: Boolean) {
        isCurrentFocus = state
    }
    /**
     * The fragment reports recording so task-mode callRecord ignores repeated taps.
     */
    override fun setRecordIng(recording: Boolean) {
        this@CameraXActivity.isRecording = recording
    }
    fun setVideoLocation() {
        // A new track starts only when m_position is 0, i.e. at the first point after a save or at
        // the very first recording.
        if (m_position == 0){
            videoLocation = GeoLocationBean().apply {
                startTime = System.currentTimeMillis()
                type = 1
                points = ArrayList()
            }
        }

        val vp = videoLocation!!.LocationPoint()
        if (mCurLocation != null) {
            // Coordinates go through micro-degrees, so the stored values keep six decimals: a
            // longitudeE6 of 116123456 stores 116.123456.
            val point = GeoPointEx.Double2GeoPoint(mCurLocation!!.longitude, mCurLocation!!.latitude)!!
            vp.longitude = point.longitudeE6 * 1.0 / 1E6
            vp.latitude = point.latitudeE6 * 1.0 / 1E6
            // Without a fix the point still gets its azimuth and index; videoLocAccuracy keeps the
            // accuracy of the last fix.
            videoLocAccuracy = mCurLocation!!.accuracy
        }
        vp.azimuth = mAzimuthDeg.toDouble()
        vp.index = m_position
        videoLocation!!.points.add(vp)
        m_position++
    }
    interface CompressCallback {
        fun onCompressFinish()
        fun onCompressFailed(errMsg: String?)
    }

    /**
     * Intent keys that initParams reads and result keys that back and continuePic write; some
     * pairs share a string, e.g. EXTRA_GALLERY_ID and RESULT_GALLERY_ID are both "gallery_id".
     */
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
         * Opens the screen in only-take-picture mode, so the caller receives the photo's fields
         * from continuePic under the given request code.
         */
        fun activityStart(act: Activity, dir: String?, newsId: String?, curMapType: Int, requestCode: Int) {
            val intent = Intent(act, CameraXActivity::class.java)
            intent.putExtra(EXTRA_GALLERY_SET_DIR, dir)
            intent.putExtra(EXTRA_GALLERY_ID, newsId)
            intent.putExtra(EXTRA_MAP_TYPE, curMapType)
            intent.putExtra(IS_ONLY_PICTURE, true)
            act.startActivityForResult(intent, requestCode)
        }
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

}
