/*
 * Full-screen capture screen that takes geotagged photos and videos for one parcel gallery and
 * stores each one as a Media record. onCreate reads the intent extras, loads or prepares the
 * Gallery and its WKT shape, then builds the views, the mini map from PicMapManager, the location
 * overlay, satellite and sensor listeners, EventBus and a USB receiver, and finally checks
 * permissions before connecting an external positioning device. A shutter press must pass quota,
 * sensor, GPS, device and location checks before CameraContainer.takePicture or startRecord runs.
 * The container reports back through onTakePictureEnd or onAnimtionEnd, which fill a Media with
 * position, angles, hashes and coverage data and save it through GalleryDbManager. Shared fields
 * tie these steps together: the current location, the sensor angles, isTaking, the video track
 * index m_position and mIsAddNew, which also shapes the result returned to the caller.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.usb.UsbManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.CameraCoverView
import com.garralin.base.camera.old.view.CameraContainer
import com.garralin.base.camera.old.view.CameraView
import com.garralin.base.location.GwLocation
import com.garralin.base.location.LocationConverter
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.location.MyLocationOverlay
import com.garralin.base.location.precise.CmLocation
import com.garralin.base.location.precise.GwLocDeviceType
import com.garralin.base.location.precise.GwLocListener
import com.garralin.base.location.precise.GwLocSource
import com.garralin.base.location.lanlanix.LanlanixManager
import com.garralin.base.util.ActivityHelper
import com.garralin.base.util.AngleUtil
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.CoordinateConverter
import com.garralin.base.util.DateUtils2
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.FileHashUtils
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.StringUtil
import com.garralin.base.util.ToastUtil
import com.garralin.base.view.GwContentWrapDialog
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.camera.PicMapManager
import com.garralin.cloudquery_leader.configtask.db.bean.Media
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag
import com.garralin.cloudquery_leader.gallery.CompassText
import com.garralin.cloudquery_leader.gallery.SnapShareTipDialog
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager
import com.garralin.cloudquery_leader.gallery.quicksnap.PlotAreaMgr
import com.garralin.cloudquery_leader.util.GpsUtils
import com.garralin.cloudquery_leader.util.SensorHelper
import com.garralin.cloudquery_leader.util.UAVutil
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.core.ScreenPos
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.garralin.mobile.ui.MapView
import com.garralin.mobile.vectorelements.Polygon
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.WKTReader
import com.lanlanix.device.bean.SatelliteInfo
import com.lanlanix.device.bean.WLocation
import com.lanlanix.device.util.AttachmentState

import garralin.tdtlibrary.offline.GeoPointEx

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.math.abs
import kotlin.math.atan

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import v1.OrientationInfo
import config.AppConfig
import config.BizFlagUtil

/**
 * Activity that is its own click handler and its own CameraContainer.TakePictureListener, so
 * capture results come back to onTakePictureEnd and onAnimtionEnd in this class. Most view fields
 * are nullable and filled in initView, and later methods dereference them with !!, so they rely on
 * onCreate having run first.
 */
class SelfKotlinCameraActivity : Activity(), View.OnClickListener, CameraContainer.TakePictureListener  {
    /**
     * Value of the "request_code" extra, or -1 when the extra is absent.
     */
    private var requestCode = 0

    private var videoName: String? = null
    /**
     * Folder that receives the captured files, built in onCreate as <set dir>/.media/<gallery id>
     * and created with ensureDir before any capture.
     */
    private var mGalleryDir: String? = null
    private var mGallerySetDir: String? = null

    private var tvMediaLouTip: TextView? = null
    private var mMapLayout: ViewGroup? = null
    private var mBigFrame: RelativeLayout? = null
    private var mSmallFrame: RelativeLayout? = null
    private var exchangeView: View? = null
    /**
     * True while the camera preview sits in the big frame and the map in the small one. The
     * exchange button flips it and onConfigurationChanged applies it again.
     */
    private var isMainCamera = true
    /**
     * startTime and endTime hold the times of the last two record-button presses that reached the
     * spacing check. Presses less than 1000 ms apart are dropped there.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var mContainer: CameraContainer? = null
    private var mSwitchModeView: ImageView? = null
    private var mCameraShutterButton: ImageButton? = null
    private var mRecordShutterButton: ImageButton? = null
    private var mFlashView: ImageView? = null
    private var mImgFrame: RelativeLayout? = null
    private var mTextCancel: TextView? = null
    private var mImgPreview: ImageView? = null
    private var mTextdel: TextView? = null
    private var mThumbView: ImageView? = null
    private var mVideoIconView: ImageView? = null
    private var btn_call_uav: ImageView? = null
    private var mLanlanixAttachStateTipTv: TextView? = null
    private var mTextSave: TextView? = null
    /**
     * Time of the last volume-key press, used to keep volume-key shutter presses more than 1000 ms
     * apart.
     */
    private var preVolumeTime: Long = 0

    /**
     * Gallery record for the parcel. It stays null when no gallery id was passed, and is then
     * created and saved on the first capture.
     */
    private var mGallery: Gallery? = null

    /**
     * Media built for the latest capture. continuePic still reads it after the cover-ratio dialog,
     * and isTaking keeps the shutter blocked until that point.
     */
    private var mMedia: Media? = null
    private var mSwitchCameraView: ImageView? = null
    private var mBackView: View? = null
    private var mAzimuthView: View? = null
    private var mAzimuthTv: TextView? = null
    private var tvDegree: TextView? = null
    /**
     * False only when the gallery type extra is 908. It is passed unchanged to saveMedia.
     */
    private var mNeedRecord = false
    private var mApp: SurveyApp? = null
    private var mMapView: MapView? = null
    private var mPicMapManager: PicMapManager? = null
    // 定位相关信息
    private var m_myLocationOverlay: MyLocationOverlay? = null
    private var criteria: Criteria? = null
    private var lm: LocationManager? = null
    private var curLocation: Location? = null
    private var mHeaderBar: View? = null
    private var mRightBar: View? = null
    private var mBarBottom: LinearLayout? = null
    /**
     * Latest azimuth in degrees from SensorHelper. It drives the compass text, the map marker
     * heading, the watermark direction and the saved media angles.
     */
    private var mAzimuthDeg = 0.0
    private var mPitch = 0.0
    /**
     * Set to 90 minus the raw pitch whenever the pitch changes; for example, a pitch of 30 gives
     * 60. It is saved as the media's psfyj value.
     */
    private var mPitchStandard = 0.0
    private var mRoll = 0.0

    /**
     * Index of the last point in the video track; 0 means a new track may be started.
     * startVideoLocation writes point 0 and each setVideoLocation pre-increments the index, so
     * points are numbered 0, 1, 2 and so on.
     */
    private var m_position = 0
    private var mContext: Context? = null
    private var orientationEventListener: OrientationEventListener? = null
    /**
     * Device rotation snapped to 0, 90, 180 or 270 by the orientation listener. It is passed to
     * startRecord.
     */
    private var orientation = 0
    /**
     * True shows the record shutter and false the photo shutter. It also decides which shutter the
     * volume keys press.
     */
    private var mIsRecordMode = false
    private var hasOperate = false

    private var btnThumbnailLayout: LinearLayout? = null
    private var mCurLocation: Location? = null

    private var mSensorHelper: SensorHelper? = null
    private var mCoverview: CameraCoverView? = null

    private var placeType: String? = null

    // 该摄像头所在图形的图形要素
    private var mGalleryShape: String? = null
    /**
     * AreaUtil.calcArea of the parcel shape divided by 666.66. It is compared with areamin and
     * areamax of the photo configs to pick the photo, video and drone limits, and stays 0 when no
     * gallery id was passed.
     */
    private var area = 0.0
    private var mFromTag = 0

    /**
     * Capture start time in ms. It names the file, stamps the watermark, sets the media time and
     * gives a newly created gallery its creation and modify times.
     */
    private var takeMediaTime: Long = 0

    /**
     * Becomes true after the first media is saved. It decides whether going back returns a
     * detail-view result and whether the thumbnail tap does anything.
     */
    private var mIsAddNew = false
    private var mFromTask: PhotoFragFromTag? = null

    /**
     * Error buffer shared by the GalleryDbManager calls here. Its content appears in the toasts
     * shown when a save fails.
     */
    private val mStrErr = StringBuffer()

    /**
     * Second-level type passed in by the caller. It is copied into each media's typeType and
     * handed to UAVutil.
     */
    private var mFtypetype = 0
    private val mListPolygonIntersect: MutableList<Polygon> = ArrayList()

    /**
     * Gallery id. When the caller passes none, onCreate generates a random UUID so files and media
     * still have a parent id.
     */
    private var mGalleryId: String? = null
    private var mGpsUtils: GpsUtils? = null
    private var mOnSatelliteListener: GpsUtils.OnSatelliteListener? = null
    private var tv_satellite: TextView? = null
    private var iv_satellite: ImageView? = null
    private var mGalleryName: String? = null //相册名称
    private var mCalibrateView: View? = null
    private var mCloseCalibrateView: View? = null
    private var mCalibrateIv: ImageView? = null
    private var gpsInfoLayout: View? = null
    private var mGalleryType = 0
    private var imgName: String? = null

    //视频录像相关
    private var timeSdf: SimpleDateFormat? = null
    /**
     * True between a successful startRecord and stopRecord. A record-button press while it is true
     * stops recording.
     */
    private var isRecording = false
    private var updateTime: String = ""
    /**
     * Overlay accuracy read when the video track starts. It becomes the video media's accuracy, or
     * 0.0 when there is none.
     */
    private var videoLocAccuracy: Float? = null
    /**
     * Positions and azimuths collected while recording, serialized into the video media. It stays
     * null until the first recording starts.
     */
    private var videoLocation: GeoLocationBean? = null
    /**
     * Set just before takePicture and cleared when the photo is saved or abandoned, so a shutter
     * press during processing only shows a toast.
     */
    private var isTaking = false
    private var mMapType = 1

    /**
     * True while an external positioning device is delivering fixes. When such a device exists but
     * this flag is false, capture is refused.
     */
    private var mOpenGwAdditional = false
    private var mBizId: String? = null //任务id，拍照的时候所在的任务，如果是临时拍照，就是空字符串
    private var mTaskState = 0//所拍摄图斑所属任务的状态
    private var droneNum = 0
    /**
     * Already-photographed WKT from the caller, handed to PicMapManager.
     */
    private var mPhotoedWkt: String? = null
    /**
     * When false, the activity finishes right after the first saved media and returns that media's
     * id.
     */
    private var mSupportMulti = true

    /**
     * Last attach state reported by the Lanlanix device or passed in the intent. Both
     * isLanlanixEnable and the tip view read it.
     */
    private var mLanlanixAttachmentState: AttachmentState? = null
    private var mUsbReceiver: USBReceiver? = null

    private val mTimeItems: MutableList<Int> = ArrayList()

    /**
     * Asks for the permissions needed before connecting the positioning device. Below Android 12
     * only fine location is checked, and the device connects at once if it is already granted. On
     * Android 12 and later, location and three Bluetooth permissions are always requested, and the
     * connection waits for onRequestPermissionsResult.
     */
    private fun checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val needRequest = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION);
            val denyList: MutableList<String> = ArrayList();
            for (permission in needRequest) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    denyList.add(permission);
                }
            }

            if (denyList.isNotEmpty()) {
                requestPermissions(denyList.toTypedArray(), REQUEST_CODE_BLUETOOTH_PERMISSION);
            }else{
                initBeidouLoc();
            }
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE),
                REQUEST_CODE_BLUETOOTH_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Connects only when every requested permission was granted. An empty grant array, as when
        // the request is interrupted, connects nothing, and so does a single denial, such as
        // BLUETOOTH_SCAN alone.
        if (requestCode == REQUEST_CODE_BLUETOOTH_PERMISSION && grantResults.isNotEmpty()
            && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            initBeidouLoc()
        }
    }

    /**
     * Connects to the positioning device through LocationDeviceHelper. Each fix turns
     * mOpenGwAdditional on and recentres the map, a disconnect turns it off and hides the attach
     * tip, and attach-state changes are stored and shown.
     */
    private fun initBeidouLoc() {
        LogUtil2.i(TAG, "initBeidouLoc: ")
        LocationDeviceHelper.getInstance().connect(this,object : GwLocListener{
            override fun onGetLocation(gwLocation: GwLocation) {
                LogUtil2.i(TAG, "onGetLocation: $gwLocation")
                openGwAdditionLocation(true)
                onGwAdditionLocationChange(gwLocation)
            }

            override fun onDisconnect(
                source: GwLocSource, type: GwLocDeviceType, deviceName: String?) {
                LogUtil2.i(TAG, "onDisconnect: ")
                openGwAdditionLocation(false)
            }

            override fun onDiscoveryFinish() {

            }

            override fun onLanlanixAttachmentStateChanged(attachmentState: AttachmentState?){
                LogUtil2.i(TAG, "onLanlanixAttachmentStateChanged: $attachmentState")
                mLanlanixAttachmentState = attachmentState
                refreshPreciseTipView(mLanlanixAttachmentState)
            }

            override fun onConnected(
                source: GwLocSource, type: GwLocDeviceType, name: String?
            ) {
                LogUtil2.i(TAG, "onConnected: ")
            }
            override fun onSatellitesChanged(satellites: ArrayList<SatelliteInfo>?) {
            }
        })
    }

    /**
     * Unregisters the USB receiver and clears the field, so a second call does nothing.
     */
    private fun unregistReceiver() {
        if (mUsbReceiver != null) {
            unregisterReceiver(mUsbReceiver)
            mUsbReceiver = null
        }
    }

    /**
     * Records whether external-device fixes are active. Only the off case touches the view, by
     * hiding the attach tip; turning the flag on leaves the tip to refreshPreciseTipView.
     */
    fun openGwAdditionLocation(isOpen: Boolean) {
        mOpenGwAdditional = isOpen
        if (!isOpen) {
            mLanlanixAttachStateTipTv?.visibility = View.GONE
        }
    }

    private fun stopTimedMessage() {
        // Stamps endTime within the scope of videoLocation. Nothing happens when no track exists.
        videoLocation?.run {
            endTime = System.currentTimeMillis()
        }
    }

    private fun saveFile() {}
    /**
     * Pops the view in with a 100 ms set that scales it from 0 to full size about its centre while
     * fading it from transparent to opaque. It is used on the preview container after each photo.
     */
    private fun scaleAnimate(view: View?) {
        val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        var aa =AlphaAnimation(0.0f, 1f)
        var as1 = AnimationSet(true);
        as1.addAnimation(scaleAnimation);
        as1.addAnimation(aa);
        as1.setDuration(100)
        view!!.startAnimation(as1)
    }

    /**
     * Looks up the views in the inflated layout. It must run after setContentView and after the
     * extras are read, because it shows tvMediaLouTip only when the photographed-WKT extra is
     * present and pushes the attach state already read to the tip view.
     */
    private fun initView() {
        val tvGcVersion = findViewById<TextView>(R.id.tv_gc_version)
        findViewById<View>(R.id.layout_gc_version).visibility = View.GONE
        tvMediaLouTip = findViewById(R.id.tv_media_lou_tip)
        if (intent.hasExtra(EXTRA_TUBAN_PHOTOED_WKT)) {
            tvMediaLouTip?.visibility = View.VISIBLE
        } else {
            tvMediaLouTip?.visibility = View.GONE
        }
        mBigFrame = findViewById(R.id.big_frame)
        mSmallFrame = findViewById(R.id.small_frame)
        exchangeView = findViewById(R.id.ll_exchange)
        mHeaderBar = findViewById(R.id.camera_header_bar)
        mHeaderBar?.visibility = View.GONE
        mRightBar = findViewById(R.id.camera_right_bar)
        mContainer = findViewById(R.id.container)
        mMapLayout = findViewById(R.id.activity_selfcamera_small_frame)
        mContainer!!.setMaxTimeLength(15500L)
        mContainer!!.setMaxPicSize(1024)
        btnThumbnailLayout = findViewById(R.id.btn_thumbnail_layout)
        mThumbView = findViewById(R.id.btn_thumbnail)
        mVideoIconView = findViewById(R.id.videoicon)
        mVideoIconView!!.visibility = View.GONE
        btn_call_uav = findViewById(R.id.btn_call_uav);
        mLanlanixAttachStateTipTv = findViewById(R.id.tv_lanlanix_attachstate_tip)
        // Applies any attach state read from the intent, now that the tip view exists.
        refreshPreciseTipView(mLanlanixAttachmentState)

        mCameraShutterButton = findViewById(R.id.btn_shutter_camera)
        mRecordShutterButton = findViewById(R.id.btn_shutter_record)
        mSwitchModeView = findViewById(R.id.btn_switch_mode)
        mSwitchCameraView = findViewById(R.id.btn_switch_camera)
        mSwitchCameraView!!.visibility = View.GONE
        mFlashView = findViewById(R.id.btn_flash_mode)
        // view showing pic
        mImgFrame = findViewById(R.id.img_frame)
        mImgPreview = findViewById(R.id.img_preview)
        mBarBottom = mImgFrame!!.findViewById(R.id.bar_bottom)
        mTextdel = mBarBottom!!.findViewById(R.id.txt_del)
        mTextSave = mBarBottom!!.findViewById(R.id.txt_save)
        mTextCancel = mBarBottom!!.findViewById(R.id.txt_cancel)
        mBackView = findViewById(R.id.activity_selfcamera_back)
        mAzimuthView = findViewById(R.id.activity_selfcamera_azimuth)
        mAzimuthTv = findViewById(R.id.activity_selfcamera_azimuth_tv)
        gpsInfoLayout = findViewById(R.id.activity_selfcamera_gpsinfo)
        tv_satellite = findViewById(R.id.activity_selfcamera_tv_satellite)
        iv_satellite = findViewById(R.id.activity_selfcamera_iv_satellite)
        mCoverview = findViewById(R.id.activity_selfcamera_coverview)
        mCoverview?.visibility = View.GONE
        mCalibrateIv = findViewById(R.id.iv_calibrate)
        mCalibrateView = findViewById(R.id.activity_selfcamera_calibrate)
        mCloseCalibrateView = findViewById(R.id.iv_calibrate_close)
    }

    private fun isLanlanixEnable(): Boolean {
        // True when Lanlanix is disabled, or when it is enabled and currently Attached. Enabled with
        // a null or separated state blocks capture.
        return LanlanixManager.getInstance(this).isEnabled() && AttachmentState.Attached == mLanlanixAttachmentState ||
                !LanlanixManager.getInstance(this).isEnabled()
    }

    /**
     * Takes a fix from an external device, stores it as mCurLocation and recentres the mini map on
     * it. A fix whose latitude or longitude is not above 0 is ignored entirely. When
     * AppConfig.convertCoords is set, the point is converted with CoordinateConverter before it is
     * projected into the map's base projection.
     */
    private fun onGwAdditionLocationChange(gwLocation: GwLocation) {
        if (gwLocation.latitude > 0 && gwLocation.longitude > 0) {
            mCurLocation = gwLocation
            val gp = GeoPointEx.Double2GeoPoint(gwLocation.longitude, gwLocation.latitude)
            val projection = mMapView!!.options.baseProjection
            val iconPoint = if (AppConfig.convertCoords) {
                CoordinateConverter.convert(gp)
            } else {
                gp
            }
            val pos = AreaUtil.toMapPos(projection, iconPoint)
            mMapView!!.setFocusPos(pos, 0.5f)
        }
    }

    /**
     * 根据WonCan设备链接状态改变，展示对应角标
     * @param attachmentState 链接状态，可能为null
     */
    private fun refreshPreciseTipView(attachmentState: AttachmentState?) {
        // 角标控件未初始化时直接返回
        if (mLanlanixAttachStateTipTv == null) {
            // The view is only available after initView. Earlier state changes are kept in
            // mLanlanixAttachmentState and applied when initView calls this.
            return
        }
        LogUtil2.i(TAG, "refreshPreciseTipView: $attachmentState")
        // The tip shows only when Lanlanix is enabled and a state is known. Any state other than
        // Attached shows the separated text.
        if (LanlanixManager.getInstance(this).isEnabled() && attachmentState != null) {
            mLanlanixAttachStateTipTv?.visibility = View.VISIBLE
            mLanlanixAttachStateTipTv?.setText(
                if (attachmentState != AttachmentState.Attached) {
                    R.string.tip_precise_attach_separated
                } else {
                    R.string.tip_precise_attach_attached
                }
            )
            // 其它状态，隐藏角标
        } else {
            mLanlanixAttachStateTipTv?.visibility = View.GONE
        }
    }

    /**
     * Wires up click handling. Most buttons route to onClick, while back, calibrate-close and the
     * exchange button get their own lambdas. The container's record listener forwards track start,
     * per-point and stop events to startVideoLocation, setVideoLocation and stopRecord.
     */
    private fun initClick() {
        btnThumbnailLayout!!.setOnClickListener(this)
        mCameraShutterButton!!.setOnClickListener(this)
        mRecordShutterButton!!.setOnClickListener(this)
        mSwitchModeView!!.setOnClickListener(this)
        mFlashView!!.setOnClickListener(this)
        mSwitchCameraView!!.setOnClickListener(this)
        mTextdel!!.setOnClickListener(this)
        mTextSave!!.setOnClickListener(this)
        mTextCancel!!.setOnClickListener(this)
        mCloseCalibrateView?.setOnClickListener { mCalibrateView?.setVisibility(View.GONE) }
        btn_call_uav!!.setOnClickListener(this);
        // Going back with nothing saved returns is_show_gallery_detail false. Once a media has
        // been saved, it goes through back(null), which sets that flag to true. The literal keys
        // here equal the RESULT_ constant values.
        mBackView!!.setOnClickListener {
            if (!mIsAddNew) {
                val intent = Intent()
                intent.putExtra("from_tag", mFromTag)
                intent.putExtra("isAdd", mIsAddNew)
                intent.putExtra("gallery_id", mGalleryId)
                intent.putExtra("is_show_gallery_detail", false)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                back(null)
            }
        }
        mContainer!!.setOnVideoRecordListener(object : CameraContainer.OnVideoRecordListener {
            override fun setLocation() {
                setVideoLocation()
            }

            override fun startLocation() {
                startVideoLocation()
            }

            override fun stop() {
                stopRecord()
            }

        })
        // Swaps camera and map between the big and small frames. Both views are detached first
        // because a view that already has a parent cannot be added again. When the camera moves
        // into the small frame, its z-order is raised so it draws above the map, and
        // PicMapManager's map-visible flag is turned off.
        exchangeView!!.setOnClickListener {
            isMainCamera = !isMainCamera
            if (mMapView!!.parent != null) {
                (mMapView!!.parent as ViewGroup).removeView(mMapView)
            }
            if (mContainer!!.parent != null) {
                (mContainer!!.parent as ViewGroup).removeView(mContainer)
            }
            if (isMainCamera) {
                mContainer!!.setZOrderOnTop(false)
                mPicMapManager!!.setMapVisible(true)
                mBigFrame!!.addView(mContainer)
                mSmallFrame!!.addView(mMapView)
            } else {
                mContainer!!.setZOrderOnTop(true)
                mPicMapManager!!.setMapVisible(false)
                mBigFrame?.addView(mMapView)
                mSmallFrame?.addView(mContainer)
            }
        }
        tvDegree = findViewById(R.id.text_degree)
    }

    /**
     * Fix from the CM source, converted to GwLocation, then handled like any external fix. With
     * EventBus's default thread mode this runs on the posting thread.
     */
    @Subscribe
    fun onCmLocationChanged(cmLocation: CmLocation) {
        LogUtil2.i(TAG, "onCmLocationChanged: $cmLocation")
        openGwAdditionLocation(true)
        val location = LocationConverter.fromCMLocation(cmLocation)
        onGwAdditionLocationChange(location)
    }

    /**
     * Fix from the Lanlanix device, converted to GwLocation, then handled like any external fix.
     */
    @Subscribe
    fun onBedouLocationChanged(location: WLocation) {
        LogUtil2.i(TAG, "onBedouLocationChanged: $location")
        openGwAdditionLocation(true)
        val gwLocation = LocationConverter.fromLanlanixLocation(location)
        onGwAdditionLocationChange(gwLocation)
    }

    /**
     * A GwLocation posted directly is handled as an external fix.
     */
    @Subscribe
    fun onGwLocationChanged(gwLocation: GwLocation) {
        LogUtil2.i(TAG, "onGwLocationChanged: $gwLocation")
        openGwAdditionLocation(true)
        onGwAdditionLocationChange(gwLocation)
    }

    /**
     * A String event equal to the localized "disconnected" text turns external fixes off; any
     * other string is ignored.
     */
    @Subscribe
    fun onCmConnectChanged(str: String) {
        LogUtil2.i(TAG, "onCmConnectChanged: ")
        if (getString(R.string.disconnected) == str) {
            openGwAdditionLocation(false)
        }
    }

    /**
     * Re-parents camera and map after a configuration change, keeping the big/small arrangement
     * chosen by isMainCamera.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtil2.i("hahaActivity", "onConfigurationChanged: $this, newConfig=$newConfig")
        if (mMapView!!.parent != null) {
            (mMapView!!.parent as ViewGroup).removeView(mMapView)
        }
        if (mContainer!!.parent != null) {
            (mContainer!!.parent as ViewGroup).removeView(mContainer)
        }
        if (isMainCamera) {
            mContainer!!.setZOrderOnTop(false)
            mPicMapManager!!.setMapVisible(true)
            mBigFrame!!.addView(mContainer)
            mSmallFrame!!.addView(mMapView)
        } else {
            mContainer!!.setZOrderOnTop(true)
            mPicMapManager!!.setMapVisible(false)
            mBigFrame?.addView(mMapView)
            mSmallFrame?.addView(mContainer)
        }
    }

    /**
     * Setup order matters. The extras are read before initView, so the attach state and the
     * photographed-WKT flag already exist. initMapView must come before initLocation, which takes
     * its overlay from PicMapManager. refreshMode is posted 500 ms later, and EventBus
     * registration, the USB receiver and the permission check come last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.register(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_self_camera)
        mApp = application as SurveyApp
        mContext = this
        requestCode = intent.getIntExtra("request_code", -1)
        mFromTag = intent.getIntExtra(EXTRA_FROM_TAG, 0)
        if (intent.hasExtra(EXTRA_FROM_TASK)) {
            mFromTask = intent.getSerializableExtra(EXTRA_FROM_TASK) as PhotoFragFromTag
        }
        mGallerySetDir = intent.getStringExtra(EXTRA_GALLERY_SET_DIR)
        mGalleryId = intent.getStringExtra(EXTRA_GALLERY_ID)
        mGalleryName = intent.getStringExtra(EXTRA_GALLERY_NAME)
        // 909 is only the fallback when the extra is missing.
        mGalleryType = intent.getIntExtra(EXTRA_GALLERY_TYPE, 909)
        mIsRecordMode = intent.getBooleanExtra(EXTRA_IS_RECORD_MODE, false)
        mMapType = intent.getIntExtra(EXTRA_MAP_TYPE, 1)
        mBizId = StringUtil.defaultIfNull(intent.getStringExtra(EXTRA_BIZID), "")
        mTaskState = intent.getIntExtra(EXTRA_TASK_STATE, 0)
        mFtypetype = intent.getIntExtra(EXTRA_F_TYPE_TYPE, 0)
        mNeedRecord = mGalleryType != 908
        droneNum = intent.getIntExtra(EXTRA_DRONE_NUM, 0);
        mPhotoedWkt = intent.getStringExtra(EXTRA_TUBAN_PHOTOED_WKT)
        mSupportMulti = intent.getBooleanExtra(EXTRA_SUPPORT_MULTI, true);
        if (intent.hasExtra(EXTRA_LANLANIX_ATTACH_STATE)) {
            mLanlanixAttachmentState = intent.getSerializableExtra(EXTRA_LANLANIX_ATTACH_STATE) as AttachmentState?
        }
        // No gallery id means a new gallery: a UUID is generated and mGallery stays null until the
        // first capture saves one. With an id but no task id, the gallery is checked through
        // GalleryDbManager. With a task id, a fresh Gallery carrying that bizid and task state is
        // used instead.
        if (TextUtils.isEmpty(mGalleryId)) {
            mGalleryId = UUID.randomUUID().toString()
        } else {
            if (TextUtils.isEmpty(mBizId)) {
                mGallery = Gallery()
                mGallery!!.id = mGalleryId
                GalleryDbManager.getInstance(mContext).checkGallery(mGallery, mStrErr)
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

            // Takes shape1 unless it is empty or the literal text "null", and falls back to shape
            // otherwise.
            mGalleryShape = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                if ("null" != mGallery!!.shape1) {
                    mGallery!!.shape1
                } else {
                    mGallery!!.shape
                }
            } else {
                mGallery!!.shape
            }

            // For example, if calcArea returns 6666.6, the stored area is 10.0.
            area = AreaUtil.calcArea(mGalleryShape) / 666.66
            // Parses the shape as WKT and keeps its exterior-ring vertices in mListPos. A parse
            // error, or a geometry that is not a single Polygon, leaves the list empty without
            // failing onCreate. JTS rings are closed, so the first vertex also appears last.
            if (mGalleryShape != null && !TextUtils.isEmpty(mGalleryShape)) {
                val reader = WKTReader()
                var geo: Geometry? = null
                var polygon: com.vividsolutions.jts.geom.Polygon? = null
                try {
                    geo = reader.read(mGalleryShape)
                    if (geo is com.vividsolutions.jts.geom.Polygon) {
                        polygon = geo
                    }
                } catch (ignored: Exception) {
                }
                if (polygon != null) {
                    val coordinates = polygon.exteriorRing.coordinates
                    for (pt in coordinates) {
                        mListPos.add(MapPos(pt.x, pt.y))
                    }
                }
            }
        }
        mGalleryDir = mGallerySetDir + File.separator + ".media" + File.separator + mGalleryId
        FileUtil2.ensureDir(mGalleryDir)
        timeSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        initView()
        initClick()
        initMapView()
        initLocation()
        initGps()
        // The mode is applied 500 ms later through a Handler on the main looper, not immediately.
        Handler().postDelayed({ refreshMode(mIsRecordMode) }, 500)
        startOrientationChangeListener()
        LogUtil2.d("---yk---->", "onPause" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).toString() + "")
        // Sensor callbacks keep the angle fields current. An azimuth update also refreshes the
        // compass text and map marker, a pitch update recomputes mPitchStandard, and an accuracy
        // below high shows the calibration icon with a toast.
        mSensorHelper = SensorHelper(this, object : SensorHelper.OnHandleCallback {
            override fun onGetAzimuth(azimuth: Float) {
                LogUtil2.d("selfcamera", "azimuth=$azimuth")
                mAzimuthDeg = azimuth.toDouble()
                updateView()
                refreshCameraCover()
            }

            override fun onGetPitch(pitch: Float) {
                LogUtil2.d("selfcamera", "pitch=$pitch")
                mPitch = pitch.toDouble()
                mPitchStandard = -(mPitch - 90)
                refreshCameraCover()
            }

            override fun onGetRoll(roll: Float) {
                mRoll = roll.toDouble()
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
                if (needCalibrate(accuracy)) {
                    mCalibrateIv?.visibility = View.VISIBLE
                    ToastUtil.showToast(mContext,"请校准后重试")
                } else {
                    mCalibrateIv?.visibility = View.GONE
                }
            }
        })
        // The share tip dialog appears only for ad-hoc captures with no task id, and only when
        // sharing is enabled. Its width is set after show() to 40% of the display width, for
        // example 432 px on a 1080 px display.
        if (TextUtils.isEmpty(mBizId) && BizFlagUtil.isShareEnabled(mContext)) {
            val dlg: Dialog = SnapShareTipDialog(mContext as SelfKotlinCameraActivity, mApp)
            dlg.show()
            val lp = dlg.window!!.attributes
            lp.width = (0.4 * (mContext as Activity).windowManager.defaultDisplay.width).toInt()
            dlg.window!!.attributes = lp
        }
        EventBus.getDefault().register(this)
        registReceiver()
        checkBluetoothPermission()
    }

    /**
     * Listens for USB device detach events so an unplugged wired positioning device stops counting
     * as active. The receiver is removed in onDestroy.
     */
    private fun registReceiver() {
        // USB设备拔出广播
        mUsbReceiver = USBReceiver()
        val mUsbIntentFilter = IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        registerReceiver(mUsbReceiver, IntentFilter(mUsbIntentFilter))
    }

    inner class USBReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any USB detach turns external fixes off, not only the detach of the positioning
            // device.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent?.action) {
                openGwAdditionLocation(false)
            }
        }

    }


    fun refreshCameraCover(){}

    suspend fun test(){
    }

    /**
     * 初始化小地图
     */
    private fun initMapView() {
        // Takes the map view from a PicMapManager set up with the map type, parcel shape and
        // photographed WKT, detaches it from any earlier parent and adds it to the small-frame
        // layout. The touch listener returns false, so it consumes nothing and touches reach the
        // view's own handling.
        mPicMapManager= PicMapManager(this)
        mPicMapManager!!.setMapType(mMapType)
        mPicMapManager!!.setGalleryShape(mGalleryShape)
        mPicMapManager!!.setPhotoedWkt(mPhotoedWkt)
        mMapView = mPicMapManager!!.getMapView()
        mMapView?.setOnTouchListener { v, event -> false }
        if (mMapView?.parent != null) {
            (mMapView?.parent as ViewGroup).removeView(mMapView)
        }
        mMapLayout!!.addView(mMapView)
    }

    private fun startOrientationChangeListener() {
        // Snaps the raw rotation to the nearest quarter turn; for example, 50 becomes 90, 200
        // becomes 180 and 330 becomes 0. The listener reports -1 when the device lies flat, which
        // falls into the first branch and gives 0.
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(rotation: Int) {
                LogUtil2.d("---->" ,"--rotation--$rotation")
                if (rotation <= 45 || rotation > 315) {
                    orientation = 0
                } else if (rotation > 45 && rotation <= 135) {
                    orientation = 90
                } else if (rotation > 135 && rotation <= 225) {
                    orientation = 180
                } else if (rotation > 225 && rotation <= 315) {
                    orientation = 270
                }
            }
        }
        orientationEventListener?.enable()
    }

    /**
     * Releases the map, removes the satellite listener, drops the overlay and container
     * references, unregisters the USB receiver and EventBus, and returns a landscape-locked screen
     * to portrait. removeAllStickyEvents clears every sticky event on the default bus for the
     * whole app.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mPicMapManager != null) {
            mPicMapManager!!.recycle()
            mPicMapManager!!.destroyMap()
            mPicMapManager = null
        }
        mGpsUtils?.let { gps -> mOnSatelliteListener?.let { gps.removeOnSatelliteListener(it) } }
        m_myLocationOverlay = null
        mContainer = null
        unregistReceiver()
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().unregister(this)
        ActivityHelper.unregister(this)
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        LogUtil2.d(TAG, "SelfKotlinCameraActivity onDestroy: ")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes through the on-screen back view's logic, so both produce the same result.
        mBackView!!.callOnClick()
    }

    /**
     * Back disables the orientation listener, sets a result when hasOperate is true, and then
     * falls through to normal back handling. A volume key presses the shutter of the current mode
     * only if more than 1000 ms passed since the previous press, and every press updates
     * preVolumeTime. For example, presses 600 ms apart and then 1100 ms later fire the first and
     * third.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    orientationEventListener!!.disable()
                    if (hasOperate) {
                        val intent = Intent()
                        intent.putExtra("hasOperate", hasOperate)
                        setResult(Activity.RESULT_OK, intent)
                    }
                }

                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> {
                    val now = System.currentTimeMillis()
                    if (now - preVolumeTime > 1000) {
                        val shutterBtn = if (mIsRecordMode) mRecordShutterButton else mCameraShutterButton
                        shutterBtn!!.callOnClick()
                    }
                    preVolumeTime = now
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Volume key-up is consumed as well, so the shutter press does not change the system
            // volume.
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP -> return true
            else -> {}
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Called by the container when its capture animation ends. For a video, it closes the track,
     * shows the thumbnail with the video icon, creates and saves the gallery if there is none, and
     * then builds and saves a type-2 Media. For a photo, it only hides the video icon.
     */
    override fun onAnimtionEnd(bm: Bitmap, isVideo: Boolean) {
        if (isVideo) {
            // 结束视频定位记录
            stopTimedMessage()
            mThumbView!!.setImageBitmap(bm)
            mVideoIconView!!.visibility = View.VISIBLE
            // A new gallery takes the capture time as both creation and modify time, and
            // updateGalleryTime writes the modify time again for its bizid. A failed save only
            // shows a toast, and the media is still built.
            if (mGallery == null) {
                mGallery = Gallery()
                mGallery!!.id = mGalleryId
                mGallery!!.setCreatTime(takeMediaTime.toString())
                mGallery!!.lastModifyTime = takeMediaTime.toString()
                if (!GalleryDbManager.getInstance(mContext).saveGallery(mGallery, true, mStrErr)) {
                    LogUtil2.e("haha", "onAnimtionEnd: $mStrErr")
                    ToastUtil.showToast(this, "保存随手拍失败：$mStrErr")
                } else {
                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(mGallery!!.bizid, mGalleryId, mGallery!!.lastModifyTime, mStrErr)) {
                        LogUtil2.e("haha", "onAnimtionEnd: $mStrErr")
                    }
                }
            }
            mMedia = Media()
            mMedia!!.id = UUID.randomUUID().toString()
            mMedia!!.galleryOrDailyTaskId = mGalleryId
            mMedia!!.deviceId = DeviceUtil.getDeviceId(mContext)
            mMedia!!.localPath = mGalleryDir + File.separator + videoName
            mMedia!!.time = takeMediaTime.toString()
            mMedia!!.type = 2
            mMedia!!.setVideorecord(videoLocation?.toJson(this))
            mMedia!!.setVideoLonLat(videoLocation)
            mMedia!!.accuracy = videoLocAccuracy?.toDouble() ?: 0.0
            mMedia!!.setExtraInfo(LocationDeviceHelper.getInstance().getDeviceInfo(mContext))
            // Server path pattern media/<user>/<gallery>/<time>/<type>/<media id>.mp4, with type 2
            // for video.
            mMedia!!.serverpath = String.format(Locale.getDefault(),
                "media/%s/%s/%s/%s/%s.%s",
                mApp!!.userID,
                mGalleryId,
                mMedia!!.time,
                mMedia!!.type,
                mMedia!!.id,
                "mp4"
            )
            mMedia!!.typeType = mFtypetype
            // Focal length and resolution are stored divided by 1000; for example, a 4000×3000
            // resolution is saved as 4.0 and 3.0.
            mMedia!!.focusLength = mContainer!!.getFocusLength() / 1000.0
            val sizesize = mContainer!!.getCameraResolution()
            mMedia!!.setAm(sizesize.width / 1000.0)
            mMedia!!.setAn(sizesize.height / 1000.0)
            mMedia!!.setAzimuth(AngleUtil.formatAngle(mAzimuthDeg))
            mMedia!!.setPitch(AngleUtil.formatAngle(mPitch))
            mMedia!!.setPsfyj(AngleUtil.formatAngle(mPitchStandard))
            mMedia!!.setRoll(AngleUtil.roundAngle(mRoll).toString())
            // File size is filled in only when the media has none yet. A failure is printed, and
            // the size is left as it is.
            if (mMedia!!.mediaSize == 0.0) {
                if (!TextUtils.isEmpty(mMedia!!.localPath)) {
                    try {
                        mMedia!!.mediaSize = FileUtil2.fileSize(mMedia!!.localPath) / 1024
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Operator details from the "user" preferences (person height, certificate code and
            // real name), stored on the media with "" as the default.
            mMedia!!.xdgd = PreferenceUtil.get(mContext, "user", "person_height", "") as String
            mMedia!!.zsdm = PreferenceUtil.get(mContext, "user", "certcode", "") as String
            mMedia!!.psry = PreferenceUtil.get(mContext, "user", "rname", "") as String
            mMedia!!.writeVideoInfo()
            mMedia!!.hash = FileHashUtils.getFileHash(mMedia!!.localPath)
            try {
                mMedia!!.hash_sm3 = Media.getFileSm3(mMedia!!.localPath)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showErrorToast(mContext, "抱歉，出错了，请重试：" + e.message)
                return
            }
            // A match with this fixed SM3 constant rejects the video with an error toast, and
            // nothing is saved.
            if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == mMedia!!.hash_sm3) {
                ToastUtil.showErrorToast(mContext, "抱歉，出错了(空文件)，请重试!")
                return
            }
            try {
                // Each failure from here on resets m_position, so the next recording starts a
                // fresh track.
                mMedia!!.calAndSetCheckCode(mContext)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showErrorToast(mContext, "抱歉，出错了，请重试 " + e.message)
                m_position = 0
                return
            }
            mMedia!!.compressAndZip()
            if (!GalleryDbManager.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)) {
                LogUtil2.e("haha", "onAnimtionEnd: $mStrErr")
                ToastUtil.showErrorToast(mContext, "保存多媒体失败：$mStrErr")
                m_position = 0
                return
            }
            // The media is added to the session list and mIsAddNew is set only after a successful
            // save. In single-shot mode, the activity then finishes and returns this media id.
            mMediaList.add(mMedia!!)
            m_position = 0
            mIsAddNew = true
            if (!mSupportMulti) {
                back(mMedia!!.id)
            }
        } else {
            mVideoIconView!!.visibility = View.GONE
        }
    }

    /**
     * Finishes with RESULT_OK carrying the from-tag, whether anything was added, the gallery id,
     * the given media id (null from the back button) and a flag asking the caller to show gallery
     * detail.
     */
    private fun back(mediaId: String?) {
        val intent = Intent()
        intent.putExtra(RESULT_FROM_TAG, mFromTag)
        intent.putExtra(RESULT_IS_ADD, mIsAddNew)
        intent.putExtra(RESULT_GALLERY_ID, mGalleryId)
        intent.putExtra(RESULT_MEDIA_ID, mediaId)
        intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Removes any file already at the target video path, so startRecord writes a fresh file.
     */
    private fun deleteSameFile() {
        val file = File(mGalleryDir + File.separator + videoName)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Builds a closed polygon WKT from vertices by repeating the first point at the end; for
     * example, three points give a four-coordinate ring. An empty list returns null. JTS rejects
     * rings with fewer than four coordinates, so one or two points make createLinearRing throw.
     */
    private fun getWkt(pointList: List<MapPos>): String? {
        if (pointList.size == 0) {
            return null
        }
        val coordinates = arrayOfNulls<Coordinate>(pointList.size + 1)
        for (i in pointList.indices) {
            coordinates[i] = Coordinate(pointList[i].x, pointList[i].y)
        }
        // 首尾闭合
        coordinates[pointList.size] = coordinates[0]
        val factory = GeometryFactory()
        val geometry: Geometry = factory.createPolygon(factory.createLinearRing(coordinates), null)
        LogUtil2.d("shape", "-->" + geometry.toText())
        return geometry.toText()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_switch_camera -> {
                mContainer!!.switchCamera()
            }
            R.id.btn_switch_mode -> {
                // Leaving record mode calls stopRecord first, and then the mode flips and the
                // buttons and container mode are refreshed.
                if(mIsRecordMode){
                    stopRecord()
                }
                mIsRecordMode = !mIsRecordMode
                refreshMode(mIsRecordMode)
            }
            R.id.btn_shutter_camera -> {
                //提示无方向传感器不允许拍照
                if (!DeviceUtil.hasOrientationSensor(mContext)) {
                    // Photo guards run in this order: orientation sensor, GPS enabled, no capture
                    // in progress, Lanlanix attach state, an external-device fix when a device
                    // exists, media quota, then a valid location. A failing guard shows a toast
                    // and returns before isTaking is set.
                    ToastUtil.showErrorToast(mContext, "该设备无方向传感器，无法拍照！")
                    return
                }
                if (!DeviceUtil.isGpsEnabled(mContext)) {
                    ToastUtil.showToast(mContext, "请手动打开GPS")
                    return
                }
                if (isTaking) {
                    ToastUtil.showToast(mContext, "正在处理,请稍后重试!")
                    return
                }

                if (!isLanlanixEnable()) {
                    ToastUtil.showToast(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
                    return
                }
                if (LocationDeviceHelper.getInstance().hasLocationDevice(mContext) && !mOpenGwAdditional) {
                    ToastUtil.showToast(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
                    return
                }
                // Counts the photos (type 1) and videos (type 2) already saved for this gallery.
                val photoVolume = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 1, mStrErr)
                val videoVolume = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 2, mStrErr)
                // Outside the LZGD task, the photo limit comes from the first config whose range
                // holds the area, with areamin inclusive, areamax exclusive and the range
                // open-ended when areamax is negative. For example, area 12 with configs [0,10)→3
                // and [10,-1)→6 gives 6. If no config matches, the limit stays 0 and every capture
                // is refused.
                if (mFromTask != PhotoFragFromTag.FROM_LZGD_TASK) {
                    // 按地块面积对应的配置判断照片数量
                    val photoConfigs = Common.getPhotoConfigs(mContext)
                    if (photoConfigs == null || photoConfigs.size <= 0) {
                        ToastUtil.showWarningToast(mContext, "未获取到照片数目配置，无法拍照！");
                        return
                    }
                    var photoMax = 0
                    for (config in photoConfigs) {
                        if (area >= config.areamin && (area < config.areamax || config.areamax < 0)) {
                            photoMax = config.photomax
                            break
                        }
                    }

                    if(photoVolume >= photoMax){
                        ToastUtil.showWarningToast(mContext, "已达到照片数目上线，无法继续拍照！");
                        return
                    }
                } else {
                    // For example, three photos plus two videos already reach the limit of 5.
                    val lzgdCnt = LZGD_PHOTO_LIMIT
                    // 照片和视频合计不超过LZGD_PHOTO_LIMIT
                    if (photoVolume + videoVolume >= lzgdCnt) {
                        ToastUtil.showWarningToast(mContext, "已达到照片数目上线，无法继续拍照！");
                        return
                    }
                }

                //如果前面没有设备gps定位
                when {
                    // Capture needs a non-zero GPS point on the overlay and a last Location with
                    // non-zero latitude and longitude; any zero or null shows the same retry
                    // toast. The overlay's last location replaces mCurLocation here, so the
                    // watermark and media use it, not a fix written by the external-device
                    // handler.
                    m_myLocationOverlay == null -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint() == null -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint().latitudeE6 == 0 -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint().longitudeE6 == 0 -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    else -> {
                        mCurLocation = m_myLocationOverlay!!.getLastLocation()
                        when {
                            mCurLocation == null -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            mCurLocation!!.latitude == 0.toDouble() -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            mCurLocation!!.longitude == 0.toDouble() -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            else -> {
                                // Refused when a fake location has been flagged app-wide and the
                                // business flag does not allow one.
                                if(!BizFlagUtil.isFakeLocationAllowed(mContext) && SurveyApp.haveFakeLoc){
                                    ToastUtil.showToast(mContext, "检测到疑似虚拟定位，无法拍摄！")
                                    return
                                }
                                // From here the capture counts as in progress until
                                // onTakePictureEnd, continuePic or cancelPic clears the flag.
                                isTaking = true
                                // 检测拍摄点是否距离地块过远
                                mGallery?.let { galleryTmp ->
                                    if (galleryTmp.id != null) {
                                        // This is a warning only. When the stored gallery is found
                                        // and has a shape, a distance of 1000 or more from that
                                        // shape shows a toast, and the capture still goes ahead.
                                        val checked = GalleryDbManager.getInstance(mContext).checkGallery(mGallery, mStrErr)
                                        if (if (mGallery!!.bizid == null) GalleryDbManager.getInstance(mContext).checkGallery(mGallery, mStrErr) else checked) {
                                            val mediableWKT = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                                                mGallery!!.shape1
                                            } else {
                                                mGallery!!.shape
                                            }
                                            mediableWKT?.let {
                                                val takeMediaPos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                                                val distance = AreaUtil.distanceToShape(takeMediaPos, it)
                                                if (distance >= 1000) {
                                                    Toast.makeText(mContext, "拍摄点已超过您勾绘的地块范围${1}公里！", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }
                                    }
                                }
                                // The shutter stays unclickable until onTakePictureEnd re-enables
                                // it.
                                mCameraShutterButton!!.isClickable = false
                                takeMediaTime = System.currentTimeMillis()
                                // The file is named <gallery id>_<capture ms>.jpg and written
                                // under mGalleryDir.
                                imgName = "$mGalleryId" + "_" + takeMediaTime + ".jpg"
                                mContainer!!.setmPlaceType(placeType)
                                mContainer!!.setRootPath(mGalleryDir + File.separator)

                                // Watermark lines: longitude and latitude to five decimals (for
                                // example, 116.397128 becomes 116.39713), then the compass
                                // direction and formatted capture time, then the user's real name
                                // from preferences.
                                val lon = DecimalFormat("#.00000").format(mCurLocation!!.longitude)
                                val lat = DecimalFormat("#.00000").format(mCurLocation!!.latitude)
                                val gwLocationText = "Lon:" + lon + "，" + "Lat:" + lat
                                val timeTxt = CompassText.toCompassDirection(mAzimuthDeg) + "，" +
                                        DateUtils2.formatTime(takeMediaTime)
                                val realname = PreferenceUtil.get(mContext, "user", "rname", "") as String
                                mContainer!!.setWordWaterMark(gwLocationText, timeTxt, realname)
                                mContainer!!.takePicture(this, imgName)
                            }
                        }
                    }
                }
            }

            // Recording guards mirror the photo path, but the quota comes first. Next comes a 1000
            // ms spacing check that applies to stopping as well as starting. After the spacing
            // check, a press while recording stops the recording.
            R.id.btn_shutter_record -> {
                val photoVolume = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 1, mStrErr)
                val videoVolume = GalleryDbManager.getInstance(mContext).countMedia(mGalleryId, 2, mStrErr)

                // 按地块面积对应的配置判断视频数量
                if (mFromTask != PhotoFragFromTag.FROM_LZGD_TASK) {
                    val photoConfigs = Common.getPhotoConfigs(mContext)
                    if (photoConfigs == null || photoConfigs.size <= 0) {
                        ToastUtil.showWarningToast(mContext, "未获取到视频数目配置，无法录像！");
                        return
                    }
                    var videoMax = 0
                    for (config in photoConfigs) {
                        if (area >= config.areamin && (area < config.areamax || config.areamax < 0)) {
                            videoMax = config.videomax
                            break
                        }
                    }
                    // For example, videomax 2 with two videos already saved refuses recording. No
                    // matching config leaves the limit at 0.
                    if (videoVolume >= videoMax) {
                        ToastUtil.showWarningToast(mContext,"已达到视频数目上线，无法继续录像！")
                        return
                    }
                } else {
                    val limitCnt = LZGD_PHOTO_LIMIT
                    if (photoVolume + videoVolume >= limitCnt) {
                        ToastUtil.showWarningToast(mContext, "已达到视频数目上线，无法继续录像！");
                        return
                    }
                }

                // startTime is updated on every press that reaches this point, so rapid presses
                // keep being dropped until one comes more than a second after the last.
                endTime = System.currentTimeMillis()
                LogUtil2.d(TAG, "onClick: " + (endTime - startTime))
                val i = endTime - startTime
                startTime = endTime
                if (i < 1000) {
                    return
                }
                if (isRecording) {
                    stopRecord()
                    return
                }
                if (!DeviceUtil.hasOrientationSensor(mContext)) {
                    ToastUtil.showErrorToast(mContext, "该设备无方向传感器，无法录像！")
                    return
                }
                if (!DeviceUtil.isGpsEnabled(mContext)) {
                    ToastUtil.showToast(mContext, "请手动打开GPS")
                    return
                }
                if (!isLanlanixEnable()) {
                    ToastUtil.showToast(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
                    return
                }
                if (LocationDeviceHelper.getInstance().hasLocationDevice(mContext) && !mOpenGwAdditional) {
                    ToastUtil.showToast(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
                    return
                }
                when {
                    m_myLocationOverlay == null -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint() == null -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint().latitudeE6 == 0 -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    m_myLocationOverlay!!.getGpsPoint().longitudeE6 == 0 -> {
                        ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                    }
                    else -> {
                        mCurLocation = m_myLocationOverlay!!.getLastLocation()
                        when {
                            mCurLocation == null -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            mCurLocation!!.latitude == 0.toDouble() -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            mCurLocation!!.longitude == 0.toDouble() -> {
                                ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
                            }
                            else -> {
                                if(!BizFlagUtil.isFakeLocationAllowed(mContext) && SurveyApp.haveFakeLoc){
                                    ToastUtil.showToast(mContext, "检测到疑似虚拟定位，无法拍摄！")
                                    return
                                }
                                // 检测拍摄点是否距离地块过远
                                mGallery?.let { galleryTmp ->
                                    if (galleryTmp.id != null) {
                                        val checked = GalleryDbManager.getInstance(mContext).checkGallery(mGallery, mStrErr)
                                        if (if (mGallery!!.bizid == null) GalleryDbManager.getInstance(mContext).checkGallery(mGallery, mStrErr) else checked) {
                                            val mediableWKT = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                                                mGallery!!.shape1
                                            } else {
                                                mGallery!!.shape
                                            }
                                            mediableWKT?.let {
                                                val takeMediaPos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                                                val distance = AreaUtil.distanceToShape(takeMediaPos, it)
                                                if (distance >= 1000) {
                                                    Toast.makeText(mContext, "拍摄点已超过您勾绘的地块范围${1}公里！", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }
                                    }
                                }
                                // Recording writes to <gallery id>_<capture ms>.mp4 after removing
                                // any file with that name, and passes the current snapped
                                // orientation. On success the track index resets and the button
                                // switches to its recording image.
                                takeMediaTime = System.currentTimeMillis()
                                updateTime = timeSdf!!.format(Date(takeMediaTime))
                                videoName = "$mGalleryId" + "_" + takeMediaTime + ".mp4"
                                deleteSameFile()
                                isRecording = mContainer!!.startRecord(mGalleryDir, videoName, orientation)
                                if (isRecording) {
                                    m_position = 0
                                    mRecordShutterButton!!.setBackgroundResource(R.drawable.btn_shutter_recording)
                                }else{
                                    ToastUtil.showToast(this, "抱歉，暂无法录制视频！")
                                }
                            }
                        }
                    }
                }
            }

            // Returns to the caller asking for gallery detail, but only after something was saved;
            // before that, the tap is ignored.
            R.id.btn_thumbnail_layout -> {
                if (!mIsAddNew) {
                    return
                }
                val intent = Intent()
                intent.putExtra(RESULT_FROM_TAG, mFromTag)
                intent.putExtra(RESULT_IS_ADD, mIsAddNew)
                intent.putExtra(RESULT_GALLERY_ID, mGalleryId)
                intent.putExtra(RESULT_IS_SHOW_GALLERY_DETAIL, true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Cycles the flash ON → OFF → AUTO → TORCH → ON and shows the matching icon. Any other
            // current mode leaves both unchanged.
            R.id.btn_flash_mode -> {
                var drawableId = R.drawable.btn_flash_off
                if (mContainer!!.flashMode === CameraView.FlashMode.ON) {
                    mContainer!!.flashMode = CameraView.FlashMode.OFF
                    drawableId = R.drawable.btn_flash_off
                } else if (mContainer!!.flashMode === CameraView.FlashMode.OFF) {
                    mContainer!!.flashMode = CameraView.FlashMode.AUTO
                    drawableId = R.drawable.btn_flash_auto
                } else if (mContainer!!.flashMode === CameraView.FlashMode.AUTO) {
                    mContainer!!.flashMode = CameraView.FlashMode.TORCH
                    drawableId = R.drawable.btn_flash_torch
                } else if (mContainer!!.flashMode === CameraView.FlashMode.TORCH) {
                    mContainer!!.flashMode = CameraView.FlashMode.ON
                    drawableId = R.drawable.btn_flash_on
                } else {
                    return
                }
                mFlashView!!.setImageResource(drawableId)
            }

            // Drone calls take dronemax from the same area-matched config and compare it with the
            // drone count passed in. With no matching range, the limit is 0 and the call is
            // refused. The callback passed to UAVutil presses the back view.
            R.id.btn_call_uav -> {
                var droneMax = 0
                val photoConfigs = Common.getPhotoConfigs(mContext)
                if(photoConfigs != null && photoConfigs.size > 0){
                    for (config in photoConfigs) {
                        if (area >= config.areamin && (area < config.areamax || config.areamax < 0)) {
                            droneMax = config.dronemax
                            break
                        }
                    }

                    if (droneNum >= droneMax) {
                        ToastUtil.showWarningToast(mContext, "已达到无人机拍照数目上线，无法继续拍照！");
                        return;
                    }
                    UAVutil.callUAV(mContext, "", "", mGalleryId, mGalleryShape, mFtypetype.toString(), mGalleryName ?: ""){
                        mBackView!!.callOnClick()
                    }
                }else{
                    ToastUtil.showWarningToast(mContext, "未获取到无人机拍照数目配置，无法拍照！");
                }
            }

            // Deletes the file of the last photo and switches from the preview panel back to the
            // live camera view.
            R.id.txt_del -> {
                val fileName = mGalleryDir + File.separator + imgName
                val file = File(fileName)
                file.delete()
                mContainer!!.visibility = View.VISIBLE
                mHeaderBar!!.visibility = View.VISIBLE
                mRightBar!!.visibility = View.VISIBLE
                mImgFrame!!.visibility = View.GONE
            }

            R.id.txt_save -> saveFile()
            // Returns hasOperate to the caller, then finishes.
            R.id.txt_cancel -> {
                saveFile()
                println("bbbbbbbbbbb")
                var intent = Intent()
                intent?.run {
                    putExtra("hasOperate", hasOperate)
                    setResult(Activity.RESULT_OK, this)
                }
                finish()
                System.gc()
            }
        }
    }

    /**
     * Starts a video track only when m_position is 0: a new GeoLocationBean of type 1 gets a first
     * point at index 0 from the overlay's GPS point. The E6 integers are divided by 1E6; for
     * example, 39908000 becomes 39.908. The overlay accuracy at this moment is kept for the video
     * media.
     */
    fun startVideoLocation() {
        if (m_position == 0) {
            videoLocation = GeoLocationBean()
            videoLocation!!.apply {
                startTime = System.currentTimeMillis()
                type = 1
                points = ArrayList()
                val point = this.LocationPoint()
                point.longitude =
                    m_myLocationOverlay!!.getGpsPoint().longitudeE6 * 1.0 / 1E6 // lon
                point.latitude =
                    m_myLocationOverlay!!.getGpsPoint().latitudeE6 * 1.0 / 1E6
                videoLocAccuracy = m_myLocationOverlay!!.getAccuracy()
                point.azimuth = mAzimuthDeg
                m_position = 0
                point.index = m_position
                points!!.add(point)
            }

        }
    }

    /**
     * Appends a track point with the next index; for example, after the start point, the first
     * call writes index 1. startVideoLocation must have created videoLocation first.
     */
    fun setVideoLocation() {
        videoLocation!!.apply {
            val point = this.LocationPoint()
            point.longitude =
                m_myLocationOverlay!!.getGpsPoint().longitudeE6 * 1.0 / 1E6 // lon
            point.latitude =
                m_myLocationOverlay!!.getGpsPoint().latitudeE6 * 1.0 / 1E6
            point.azimuth = mAzimuthDeg
            point.index = ++m_position
            points.add(point)
        }
    }

    /**
     * Stops the container's recording and restores the idle record button. It is called from the
     * mode switch, the record button and the container's stop callback.
     */
    fun stopRecord() {
        mContainer!!.stopRecord(this)
        isRecording = false
        mRecordShutterButton!!.setBackgroundResource(R.drawable.btn_shutter_self_record)
    }

    /**
     * Photo mode shows the photo shutter and the azimuth panel and puts the container in mode 5.
     * Record mode shows the record shutter, hides the azimuth panel and uses mode 0.
     */
    fun refreshMode(isRecordMode: Boolean) {
        if (!isRecordMode) { //退出录像模式
            mSwitchModeView!!.setImageResource(R.drawable.btn_shutter_self_video_normal)
            mCameraShutterButton!!.visibility = View.VISIBLE
            mRecordShutterButton!!.visibility = View.GONE
            mAzimuthView!!.visibility = View.VISIBLE
            mContainer?.switchMode(5)
        } else {
            mSwitchModeView!!.setImageResource(R.drawable.btn_shutter_self_camera_normal)
            mCameraShutterButton!!.visibility = View.GONE
            mRecordShutterButton!!.visibility = View.VISIBLE
            mAzimuthView!!.visibility = View.GONE
            mContainer!!.switchMode(0)
        }
    }

    /**
     * 更新方向view
     */
    private fun updateView() {
        // Runs on each azimuth update. Once the map exists, mCurLocation is overwritten with the
        // overlay's last location, and the map marker moves there with the new heading.
        mAzimuthTv!!.text = CompassText.toCompassDirection(mAzimuthDeg)
        // 更新位置和方向信息
        if (mPicMapManager != null) {
            mCurLocation = m_myLocationOverlay!!.getLastLocation()
            if (mCurLocation != null) {
                mPicMapManager!!.updateLocation(
                        mCurLocation!!.longitude,
                        mCurLocation!!.latitude,
                        mAzimuthDeg
                )
            }
        }
    }

    /**
     * Builds the "too far from the parcel" dialog. It returns null without showing anything when
     * ContextUtil says dialogs should be skipped. Views are looked up after show(), since the
     * layout given to setView is installed only then. OK calls onOk, the other button calls
     * onReWrite, and each then dismisses.
     */
    fun showDialog(isPhoto : Boolean, onCheckListener: PlotAreaMgr.onCheckListener?): AlertDialog? {
        val dialog = AlertDialog.Builder(mContext!!)
                .setView(R.layout.plot_area_tip_dialog_layout)
                .create()
        if (ContextUtil.shouldSkipDialog(mContext)) {
            return null
        }
        dialog.show()
        val lejiaoJieXtv = dialog.findViewById<TextView>(R.id.content_tv)
        val sureTv = dialog.findViewById<TextView>(R.id.ok_tv)
        val cancelTv = dialog.findViewById<TextView>(R.id.reset_write_tv)
        lejiaoJieXtv!!.text = "您离地块太远了，请在现场拍摄！"
        cancelTv!!.text = "重新拍摄"
        sureTv!!.setOnClickListener{
            onCheckListener?.onOk()
            dialog.dismiss()
        }
        cancelTv.setOnClickListener{
            onCheckListener?.onReWrite()
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 获取gps信息
     */
    fun getGpsUtils(): GpsUtils {
        // Returns the shared GpsUtils instance for this context.
        return GpsUtils.getInstance(mContext)
    }

    /*获取两个点构成的向量与正北方向的夹角*/
    fun getRotate(pos0: MapPos, pos1: MapPos): Double {
        // Bearing clockwise from north (y up) from pos0 to pos1. The quadrant step turns the atan
        // result into an angle measured counter-clockwise from east, and (450 - angle) % 360
        // converts that to a bearing. For example, a step of (1,1) gives 45, (1,-1) gives 135 and
        // (-1,1) gives 315.
        val x = pos1.x - pos0.x
        val y = pos1.y - pos0.y
        var angle = Math.toDegrees(atan(y / x))
        if (x > 0) {
            if (y > 0) {
                //第一象限
            } else {
                //第四象限
                angle += 360
            }
        } else {
            //第二、三象限
            angle += 180
        }
        angle = (360 + 90 - angle) % 360.0
        return angle

    }

    /**
     * Smallest angle between two bearings, from 0 to 180; for example, 350 and 10 give 20, and 90
     * and 200 give 110.
     */
    fun getdiff(rotate1: Double, rotate2: Double): Double {
        val diff = abs(rotate1 - rotate2)
        return if (diff > 180) {
            360 - diff
        } else {
            diff
        }
    }

    /**
     * Copies the positions into a MapPosVector and builds a polygon with the default
     * PolygonStyleBuilder style.
     */
    fun createPolygon(listPos: List<MapPos>): Polygon {
        val sb = PolygonStyleBuilder()
        val points = MapPosVector()
        for (i in listPos.indices) {
            points.add(listPos[i])
        }
        return Polygon(points, sb.buildStyle())
    }

    /**
     * 计算摄像机视景范围内的地面坐标
     * @param pos 镜头位置
     * @param height 镜头高度
     * @param rotate 镜头指向
     * @param tilt 镜头俯仰角
     * @param listPos 返回当前地面在摄像机视景的范围
     */
    fun getGroudPosInScreen(pos: MapPos?, height: Float, rotate: Float,
                            tilt: Float, listPos: MutableList<MapPos>) {
        // Fills listPos with four ground positions, in the order leftBottom, leftTop, rightTop,
        // rightBottom. When the pitch exceeds half the mini map's vertical field of view, the
        // whole container is projected. Otherwise the mini camera is first set with tilt 0.05 and
        // only rows h/2+1 to h are used; for example, h 1000 gives rows 501 to 1000. The mini
        // camera is set back to the given tilt at the end.
        listPos.clear()
        val leftBottom: ScreenPos
        val rightBottom: ScreenPos
        val rightTop: ScreenPos
        val leftTop: ScreenPos


        val w = mContainer!!.width
        val h = mContainer!!.height

        //如果摄像机view显示的区域包含天空
        if (Math.toRadians(mPitch) > Math.toRadians((mMapView!!.getOptionsMini()
                                                          .getFieldOfViewY() / 2).toDouble())) {
            leftBottom = ScreenPos(0f, 0f)
            leftTop = ScreenPos(0f, h.toFloat())
            rightTop = ScreenPos(w.toFloat(), h.toFloat())
            rightBottom = ScreenPos(w.toFloat(), 0f)
        } else {
            val count = 0.05f
            mMapView!!.setCameraPosMini(pos, height, rotate, count)
            leftBottom = ScreenPos(0f, (h / 2 + 1).toFloat())
            leftTop = ScreenPos(0f, h.toFloat())
            rightTop = ScreenPos(w.toFloat(), h.toFloat())
            rightBottom = ScreenPos(w.toFloat(), (h / 2 + 1).toFloat())
        }
        var mapPos: MapPos
        mapPos = mMapView!!.screenToMapMini(leftBottom, mMapView!!.getOptionsMini())
        listPos.add(mapPos)
        mapPos = mMapView!!.screenToMapMini(leftTop, mMapView!!.getOptionsMini())
        listPos.add(mapPos)
        mapPos = mMapView!!.screenToMapMini(rightTop, mMapView!!.getOptionsMini())
        listPos.add(mapPos)
        mapPos = mMapView!!.screenToMapMini(rightBottom, mMapView!!.getOptionsMini())
        listPos.add(mapPos)

        mMapView!!.setCameraPosMini(pos, height, rotate, tilt)

    }

    /**
     * 检查当前多媒体与同一地块中已有多媒体的覆盖比例是否超过限制
     * @param aMedia 已经拍好信息的media
     * @return true：不合法，false:合法
     */
    private fun checkMediaCoverRatioOutOfRange(aMedia: Media, tbId: String) : Boolean{
        // Returns true when the new media overlaps any saved media of this gallery by more than
        // the configured ratio. A limit of 100 or more turns the check off, and an empty gallery
        // passes. For example, a limit of 60 with overlaps of 20 and 75 returns true on the
        // second.
        val mediaCoverLimit = BizFlagUtil.getMaxCoverRatio(mContext)
        if(mediaCoverLimit >= 100) return false

        val strErr = StringBuffer()
        val mediaList = ArrayList<Media>()
        GalleryDbManager.getInstance(mContext).queryMediaList(mGalleryId, mediaList, strErr)
        if(CollectionUtils2.isEmpty(mediaList)) return false
        mediaList.forEach {
            if(it.id != null && it.id !== aMedia.id){
                val coverRatio = aMedia.calCoverRatio(mContext, it)
                //如果覆盖比例超过了要求的比例，很可能重复了
                if(coverRatio > mediaCoverLimit) {
                    return true
                }
            }
        }
        return false
    }

    private fun showMediaCoverRatioOutOfRangeDlg(){
        // Shown on the UI thread and not dismissible by back or outside taps, so the capture stays
        // in progress until a button is chosen. The left button abandons saving via cancelPic, and
        // the right one saves via continuePic.
        runOnUiThread {
            val message = mContext!!.resources.getString(R.string.str_media_cover_ratio_out_tip)
            val dlg: GwContentWrapDialog = GwContentWrapDialog(mContext!!,"提示", message)
            dlg.setCancelable(false)
            dlg.setCanceledOnTouchOutside(false)
            dlg.show()
            dlg.setLeftButtonText("否")
            dlg.setRightButtonText("是")
            dlg.setOnGWDialogListener(object : GwContentWrapDialog.OnGWDialogClickListener {
                override fun onLeftButtonClick() {
                    cancelPic()
                    dlg.dismiss()
                }

                override fun onRightButtonClick() {
                    continuePic()
                    dlg.dismiss()
                }
            })
        }
    }

    /**
     * Final step of saving a photo: it computes the check code, compresses and zips, and saves the
     * media with its gallery. Each failure shows a toast and clears isTaking. On success the media
     * is added to the list and mIsAddNew is set, and in single-shot mode the activity finishes
     * with the media id.
     */
    internal fun continuePic() {
        try{
            mMedia!!.calAndSetCheckCode(mContext)
        }catch (ex: Exception){
            ex.printStackTrace()
            ToastUtil.showErrorToast(mContext, "抱歉，出错了，请重试 ${ex.message}");
            isTaking = false
            return
        }
        mMedia!!.compressAndZip()
        if (!GalleryDbManager.getInstance(mContext).saveMedia(mMedia, mGallery, mNeedRecord, mStrErr)) {
            LogUtil2.e("haha", "onTakePictureEnd: $mStrErr")
            ToastUtil.showErrorToast(mContext, "保存多媒体失败：$mStrErr")
            isTaking = false
            return
        }
        mMediaList.add(mMedia!!)
        mIsAddNew = true
        isTaking = false
        if (!mSupportMulti) {
            back(mMedia!!.id)
        }
    }

    /**
     * Abandons the pending photo without saving it. Only the in-progress flag is cleared, and
     * mMedia keeps the unsaved record.
     */
    internal fun cancelPic(){
        isTaking = false
    }

    /**
     * Called by the container once a photo is written. It re-enables the shutter, shows the
     * thumbnail, creates the gallery if needed and fills a type-1 Media with paths, resolution,
     * angles, focal data, device info and position. It then writes EXIF, hashes the file and
     * checks coverage, after which either the cover dialog or continuePic finishes the save.
     */
    override fun onTakePictureEnd(thumBitmap: Bitmap) {
        mCameraShutterButton!!.isClickable = true
        scaleAnimate(mContainer)
        mImgPreview!!.setImageBitmap(thumBitmap)
        mThumbView!!.setImageBitmap(thumBitmap)
        mVideoIconView!!.visibility = View.GONE
        mContainer!!.visibility = View.VISIBLE
        mHeaderBar!!.visibility = View.GONE
        // Same new-gallery handling as for video: the capture time is both creation and modify
        // time, and a failed save only shows a toast.
        if (mGallery == null) {
            mGallery = Gallery()
            mGallery?.run {
                id = mGalleryId;
                setCreatTime(takeMediaTime.toString())
                lastModifyTime = takeMediaTime.toString()
                if (!GalleryDbManager.getInstance(mContext).saveGallery(this, true, mStrErr)) {
                    LogUtil2.e("haha", "onTakePictureEnd: $mStrErr")
                    ToastUtil.showToast(this@SelfKotlinCameraActivity, "保存随手拍失败：$mStrErr")
                } else {
                    if (!GalleryDbManager.getInstance(mContext).updateGalleryTime(this.bizid, mGalleryId, lastModifyTime, mStrErr)) {
                        LogUtil2.e("haha", "onTakePictureEnd: $mStrErr")
                    }
                }
            }
        }
        mMedia = Media()
        mMedia!!.run {
            id = UUID.randomUUID().toString();
            galleryOrDailyTaskId = mGalleryId;
            deviceId = DeviceUtil.getDeviceId(mContext);
            localPath = mGalleryDir + File.separator + imgName;
            time = takeMediaTime.toString();
            type = 1;//1:照片/2视频
            serverpath = String.format(Locale.getDefault(),
                    "media/%s/%s/%s/%s/%s.%s",
                    mApp!!.userID,
                    mGalleryId,
                    mMedia!!.time,
                    mMedia!!.type,
                    mMedia!!.id,
                    "jpg"
            );
            typeType = mFtypetype
            val size0 = mContainer!!.getCameraResolution()
            setAm(size0.width / 1000.0)
            setAn(size0.height / 1000.0)
            setAzimuth(AngleUtil.formatAngle(mAzimuthDeg))
            setPitch(AngleUtil.formatAngle(mPitch))
            setPsfyj(AngleUtil.formatAngle(mPitchStandard))
            setRoll(AngleUtil.formatAngle(mRoll))
            setFocusLength( mContainer!!.getFocusLength() / 1000.0)
            setFocusLength_35mm(mContainer!!.getFocusLength_35mm())
            setDimWidth(mContainer!!.getOriginPixelWidth()) // 原图宽度
            setDimHeight(mContainer!!.getOriginPixelHeight()) // 原图高度
            setExtraInfo(LocationDeviceHelper.getInstance().getDeviceInfo(mContext))
            // Longitude, latitude, accuracy, altitude and calAndSetShape are set only when
            // mCurLocation is non-null. The coordinates are formatted by AngleUtil.
            mCurLocation?.let { mCurLocation ->
                lon2 = AngleUtil.formatCoordinate(mCurLocation.longitude)
                lat2 = AngleUtil.formatCoordinate(mCurLocation.latitude)
                accuracy = mCurLocation.accuracy.toDouble()
                jdgd = AngleUtil.formatAltitude(mCurLocation.altitude)
                accuracy = mCurLocation.accuracy.toDouble()
                calAndSetShape()
            }
            xdgd = PreferenceUtil.get(mContext, "user", "person_height", "") as String
            calAndSetCoverRange(mContext)
            calAndSetTbCoverRage(mGalleryShape)
            zsdm = PreferenceUtil.get(mContext, "user", "certcode", "") as String
            psry = PreferenceUtil.get(mContext, "user", "rname", "") as String
            // The hashes below are taken after writeIntoExif, so they cover the file as it stands
            // after that call. A failure there clears isTaking and aborts.
            if (!writeIntoExif(applicationContext, takeMediaTime, mStrErr)) {
                isTaking = false
                ToastUtil.showErrorToast(mContext, "抱歉，出错了0，请重试：$mStrErr")
                return
            }
            // Two hashes are stored, FileHashUtils' hash and an SM3 hash. An SM3 error or the
            // fixed constant below aborts the save.
            hash = FileHashUtils.getFileHash(localPath)
            try {
                hash_sm3 = Media.getFileSm3(localPath)
            } catch (e: Exception) {
                e.printStackTrace()
                isTaking = false
                ToastUtil.showErrorToast(mContext, "抱歉，出错了，请重试：" + e.message)
                return
            }
            // 空文件的SM3值
            if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == hash_sm3) {
                isTaking = false
                ToastUtil.showErrorToast(mContext, "抱歉，出错了(空文件)，请重试!")
                return
            }

            // 检查与已拍照片的覆盖比例，超出时弹窗确认
            if(checkMediaCoverRatioOutOfRange(this, mGalleryId!!)){
                showMediaCoverRatioOutOfRangeDlg()
                return
            }
        }
        // Reached only when the cover check found no conflict or is turned off.
        continuePic()
    }

    /**
     * Subscribes a listener that refreshes the satellite icon and text. onResume and onPause start
     * and stop GpsUtils' satellite listening, and onDestroy removes this listener.
     */
    fun initGps() {
        mGpsUtils = GpsUtils.getInstance(mContext)
        mOnSatelliteListener = GpsUtils.OnSatelliteListener { GpsUtils.refreshSatellite(iv_satellite, tv_satellite) }
        mGpsUtils?.addOnSatelliteListener(mOnSatelliteListener)
    }

    private fun initLocation() {
        // 初始化地理位置信息
        lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // criteria是用来存储各项参数的集合
        criteria = Criteria()
        // Asks for a fine-accuracy, low-power provider that needs neither altitude nor bearing.
        criteria!!.run {
            accuracy = Criteria.ACCURACY_FINE
            isAltitudeRequired = false
            isBearingRequired = false
            isCostAllowed = true
            powerRequirement = Criteria.POWER_LOW
        }

        val provider = lm!!.getBestProvider(criteria!!, true)
        // 获取定位图层
        m_myLocationOverlay = mPicMapManager!!.getLocationOverlay()
        // The overlay is used only for positions, so drawing is turned off. Without an overlay, a
        // toast asks the user to locate first and no listener is set, and every later capture
        // attempt shows the retry toast.
        m_myLocationOverlay?.setDrawEnabled(false)
        if (m_myLocationOverlay == null) {
            Toast.makeText(mContext, "请先定位再拍照", Toast.LENGTH_SHORT).show()
            return
        }
        val isOpen = m_myLocationOverlay!!.isGpsOpen()
        // 初始化定位,这里注意下，先初始化，然后才能获取m_gpsPoint
        if (m_myLocationOverlay!!.getGpsPoint() != null) {
            // When a GPS point already exists, the map is focused and the marker placed at once
            // instead of on the first azimuth update.
            mMapView?.setFocusPos(mPicMapManager!!.getFocusPos(), 0.5f)
            mCurLocation = m_myLocationOverlay!!.getLastLocation()
            mPicMapManager?.updateLocation(
                    mCurLocation!!.longitude,
                    mCurLocation!!.latitude, mAzimuthDeg
            )
        }
        // Keeps mCurLocation in step with the overlay's newest fix.
        m_myLocationOverlay!!.setOnLocationChangedListener {
            mCurLocation = m_myLocationOverlay!!.getLastLocation()
        }
        mCurLocation = m_myLocationOverlay!!.getLastLocation()
    }

    /**
     * 计算传感器方位角（orientation的z轴方向），面向地理北部时返回的值为0°，面向地理东部时返回的值为90°，
     * 面向地里南部时返回的值为180°，面向地理西部时返回的值为270°
     */
    private fun calculateOrientation(): Double {
        // Builds a rotation matrix from aValues and mValues, remaps the axes X/Z, reads the
        // azimuth in radians and normalizes the degrees into 0 to 360; for example, -90 becomes
        // 270.
        val R = FloatArray(9)
        val values = FloatArray(9)
        SensorManager.getRotationMatrix(R, null, aValues, mValues)
        SensorManager.remapCoordinateSystem(
                R, SensorManager.AXIS_X,
                SensorManager.AXIS_Z, values
        )
        val value = FloatArray(3)
        SensorManager.getOrientation(values, value)
        val azimuth = Math.toDegrees(value[0].toDouble()) // value[0]:返回z轴的旋转角度

        return (azimuth + 360) % 360
    }

    /**
     * Returns an empty string for a null track, otherwise the track's JSON.
     */
    private fun changeNotArrayDateToJson(geoLocationBean: GeoLocationBean?): String {
        if(null == geoLocationBean){
            return "";
        }else{
            return geoLocationBean.toJson(this);
        }
    }

    /**
     * Intent keys shared with callers. The extra and result keys for the from-tag and the gallery
     * id have equal values, so a caller reads results under the same names it used to start the
     * screen.
     */
    companion object {
        const val TAG = "SelfKotlinCameraActivity"
        /**
         * 照片限制
         */
        const val LZGD_PHOTO_LIMIT = 5
        private const val NEED_SHOW_RANGE_ON_CAMERA = false

        const val EXTRA_FROM_TAG = "from_tag"
        const val FROM_TAG_MAP = 1
        const val FROM_TAG_DETAIL = 2

        const val RESULT_FROM_TAG = "from_tag"
        const val RESULT_IS_ADD = "isAdd"
        const val RESULT_GALLERY_ID = "gallery_id"
        const val RSULT_GALLERY_NAME = "gallery_name"
        const val RESULT_MEDIA_ID = "media_id"
        const val RESULT_IS_SHOW_GALLERY_DETAIL = "is_show_gallery_detail"

        const val EXTRA_GALLERY_SET_DIR = "gallery_dir"
        const val EXTRA_GALLERY_ID = "gallery_id"
        const val EXTRA_GALLERY_NAME = "gallery_name"//相册名称
        const val EXTRA_GALLERY_TYPE = "gallery_type"
        const val EXTRA_IS_RECORD_MODE = "isRecordMode"
        const val EXTRA_MAP_TYPE = "map_type"
        const val EXTRA_BIZID = "biz_id"
        const val EXTRA_TASK_STATE = "task_state"
        const val EXTRA_F_TYPE_TYPE = "f_type_type" //图斑用地二级分类信息
        const val EXTRA_FROM_TASK = "from_task"
        const val EXTRA_DRONE_NUM = "drone_num"// 已经拍摄的无人机数量
        const val EXTRA_TUBAN_PHOTOED_WKT = "tuban_photoed_wkt" // 图斑已拍摄的wkt
        const val EXTRA_SUPPORT_MULTI = "support_multi" // 支持多媒体拍摄或者是单次拍摄
        const val EXTRA_LANLANIX_ATTACH_STATE = "lanlanix_attach_state"

        const val REQUEST_CODE_BLUETOOTH_PERMISSION = 11
        private const val COMPRESS = 1
    }

    private fun needCalibrate(accuracy: Int): Boolean {
        // True for any accuracy below SENSOR_STATUS_ACCURACY_HIGH, so medium, low and unreliable
        // readings all prompt calibration.
        if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            return true
        }
        return false
    }

    /**
     * Exterior-ring vertices of the parcel shape, filled once in onCreate.
     */
    private val mListPos: MutableList<MapPos> = ArrayList()
    /**
     * Media saved during this session, appended only after a successful save.
     */
    private val mMediaList: MutableList<Media> = ArrayList()
    private val orientationInfo = OrientationInfo()
    /**
     * Restarts fixes on the location overlay, the orientation listener, satellite listening and
     * the sensors; onPause stops the same set.
     */
    override fun onResume() {
        m_myLocationOverlay?.run {
            requestLocationFix()
            resume()
        }
        orientationEventListener?.enable()
        mGpsUtils?.addSatelliteListener()
        mSensorHelper?.start()
        super.onResume()
        LogUtil2.d("---yk---->", "onResume" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).toString() + "")
    }

    /**
     * Stops the orientation listener, satellite listening and sensors, and resets and destroys the
     * location overlay; onResume then asks that same overlay object for a fix and resumes it.
     */
    override fun onPause() {
        orientationEventListener?.disable()
        mGpsUtils?.removeSatelliteListener()
        m_myLocationOverlay?.run {
            resetLocation()
            destroy()
        }
        mSensorHelper?.stop()
        super.onPause()
        LogUtil2.d("---yk---->", "onPause" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).toString() + "")
    }


    /**
     * Buffers passed to getRotationMatrix as the gravity and geomagnetic readings in
     * calculateOrientation.
     */
    private val aValues = FloatArray(3)
    private val mValues = FloatArray(3)
}
