/*
 * Runs a CameraX preview that switches between photo use cases (preview plus image capture) and
 * video use cases (preview plus recorder), and forwards shutter presses, focus results, recording
 * state and saved-photo data to the host activity through CameraListener. onCreate checks
 * permissions. onViewCreated wires the views and, after layout, calls setUpCamera, which gets the
 * ProcessCameraProvider, picks a lens and calls bindCameraUseCases. Mode toggles and lens switches
 * rebind through that same method, driven by the shared fields pictureOrVideo and lensFacing.
 * Recording events arrive on the main thread in captureListener, which drives updateUI, the
 * per-second location handler and the closing thumbnail animation. The fragment also requests
 * positioning permissions, shows the external device's attachment state and can swap the map and
 * camera between two frames.
 */
package com.garralin.base.camera.camerax

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.location.Location
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.window.WindowManager

import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.location.GwLocation
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.location.precise.GwLocDeviceType
import com.garralin.base.location.precise.GwLocListener
import com.garralin.base.location.precise.GwLocSource
import com.garralin.base.location.lanlanix.LanlanixManager
import com.garralin.base.util.ActivityUtil
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.getBoolean
import com.garralin.base.util.put
import com.garralin.base.view.GwContentWrapDialog
import com.garralin.mobile.R
import com.google.android.material.snackbar.Snackbar
import com.google.common.util.concurrent.ListenableFuture
import com.lanlanix.device.bean.SatelliteInfo
import com.lanlanix.device.bean.WLocation
import com.lanlanix.device.util.AttachmentState

import permission.AppSettingsOpener

import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Permissions the camera needs before use. hasPermissions requires every entry to be granted, and
 * onCreate requests this array under request code 10.
 */
internal val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.CAMERA)

/**
 * Gives a readable label for a recording event. Only the five listed event types are mapped and
 * any other subtype throws IllegalArgumentException. updateUI therefore passes either a concrete
 * event or, for Status events, the last non-status event kept in recordingState.
 */
fun VideoRecordEvent.getNameString(): String {
    val eventName = when (this) {
        is VideoRecordEvent.Status -> "Status"
        is VideoRecordEvent.Start -> "Started"
        is VideoRecordEvent.Finalize -> "Finalized"
        is VideoRecordEvent.Pause -> "Paused"
        is VideoRecordEvent.Resume -> "Resumed"
        else -> throw IllegalArgumentException("Unknown VideoRecordEvent: $this")
    }
    return eventName
}


/**
 * A point counts as valid unless either coordinate equals the -1 sentinel. Both PointF(-1f, -1f)
 * and a point whose x alone is -1 read as invalid.
 */
fun PointF.isValid(): Boolean {
   return x!=-1f&&y!=-1f
}

/**
 * Resets the point to the (-1, -1) sentinel so a later ACTION_UP cannot be taken as a tap on the
 * stale position.
 */
fun PointF.setNotValid() {
    x=-1f
    y=-1f
}

/** What runs when the video thumbnail's animation ends: the recording's metadata goes to the activity. */
internal fun kVideoTempAnimation(fragment: CameraXFragment): () -> Unit = VideoFinishAction(fragment)

/** Stamps the watermarks onto the saved photo (on the caller's thread). */
internal fun applyWaterMark(savedUri: Uri, fragment: CameraXFragment, curLocation: Location?, azimuthDeg: Float, pitch: Double, roll: Double) {
    // The task is built and its run() called directly, so the work happens on whatever thread
    // calls this; addWaterMark calls it from a Dispatchers.IO coroutine.
    AddWaterMarkTask(savedUri, fragment, curLocation, azimuthDeg, pitch, roll).run()
}

/** Shows the saved photo in the thumbnail and animates it. */
internal fun addWaterMarkInScope(fragment: CameraXFragment, savedUri: Uri) {
    // Runs synchronously like applyWaterMark; PhotoSavedCallback launches it on Dispatchers.Main,
    // where the view updates it makes have to happen.
    TakePictureSavedTask(fragment, savedUri).run()
}

/**
 * Request code that pairs the camera permission request with its result; onCreate passes the same
 * value 10 and onRequestPermissionsResult branches on it.
 */
private const val PERMISSIONS_REQUEST_CODE = 10

/**
 * Request code for the location and Bluetooth permissions asked for by checkBluetoothPermission;
 * branch 11 of onRequestPermissionsResult handles the answer.
 */
private const val REQUEST_CODE_BLUETOOTH_PERMISSION = 11

/**
 * The host activity must implement CameraListener. onAttach casts it, and nearly every user action
 * and capture result in this class is handed to it.
 */
class CameraXFragment : Fragment() {

    companion object {

        private const val TAG = "jdoe_CameraXFragment"

        /**
         * Preference keys for the two location checkboxes. GNSS reads back as checked by default
         * and cell as unchecked, and each checkbox listener writes the new value on every toggle.
         */
        const val GNSS_SP_KEY = "gnss_sp_key"
        const val CELL_SP_KEY = "cell_sp_key"

        /**
         * True only when every entry of PERMISSIONS_REQUIRED is granted; with the single CAMERA
         * entry this is the camera check alone.
         */
        fun hasPermissions(context: Context) = PERMISSIONS_REQUIRED.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Reference ratios compared by aspectRatio, which measures the long side over the short
         * side.
         */
        private const val RATIO_4_3_VALUE = 4.0 / 3.0
        private const val RATIO_16_9_VALUE = 16.0 / 9.0
    }

    /** Blocking camera operations are performed using this executor */
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var broadcastManager: LocalBroadcastManager
    /** define listener fields*/
    private var mBdSatelliteChange: ((courSatelliteInfo: Array<SatelliteInfo>) -> Unit)? = null
    private var mBdError: ((code: Int, errorMsg: String) -> Unit)? = null
    private var mBdLocationChange: ((bdLocation: WLocation) -> Unit)? = null
    // 传入当前照片/视频保存的根目录
    private var mRootPath = ""

    /** 切换前后摄像头按钮 */
    private var cameraSwitchButton: ImageButton? = null
    /** 切换拍照还是录像 */
    private var mSwitchModeView: ImageView? = null
    /** Internal reference to the ongoing [VideoCapture] in progress */
    private var currentRecording: Recording? = null
    /** Latest recording event that is not a status update */
    private lateinit var recordingState: VideoRecordEvent
    /** Whether the UI is currently recording */
    private var isRecording = false
    private var mRecordingInfoTextView: TextView? = null
    private var mRecordShutterButton: ImageButton? = null
    private var mCameraShutterButton: ImageButton? = null
    /**
     * Thumbnail view that shows a frame of the finished video and plays the VideoFinishAction
     * animation; it is public so other classes can reach it.
     */
    var kVideoTemp: KVideoTempImageView? = null
    //#微距对焦
    var mFocusImageView: KFocusImageView? = null
    /**
     * Pending result of the current tap-to-focus request; onDestroyView cancels it if it has not
     * finished.
     */
    private var mFocusMeteringResult: ListenableFuture<FocusMeteringResult>? = null
    /**
     * True from the moment a focus request starts until its listener finishes on
     * singleThreadExecutor. While it is set, further taps are ignored and pinch events are not
     * passed to the zoom detector.
     */
    private var isFocusing = false
    //#允许拍照录制UAV等按钮显示添加成员变量 mRecordMode = true, 录视频 = false 拍照
    private var mIsRecordMode = false
    /**
     * Shown only when the host's needUAV() returns true. It is lateinit and assigned in
     * onViewCreated, so onlyTakePicture must run after that.
     */
    private lateinit var mBtnCallUav: ImageView
    //#北斗
    private var mLanlanixAttachmentState: AttachmentState? = null // 北斗设备连接状态
    /**
     * Assigned in onViewCreated. refreshPreciseTipView writes to it, so the attachment-state
     * setters may only run once the view exists.
     */
    private lateinit var mLanlanixAttachStateTipTv: TextView // 北斗状态提示view
    // 录像期间定时回调位置
    private var handler: Handler = object : Handler() {
        // The handler is bound to the looper of the thread that creates the fragment (the
        // no-argument constructor), normally the main thread. Message 1 is a self-rescheduling
        // tick: it reports once and queues another 1 after 1000 ms, until the Finalize event
        // removes the pending 1s. Message 2 is the single final report.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    handleVideo()
                    sendEmptyMessageDelayed(1, 1000)
                }

                2 -> {
                    // Passing true skips the half-second parity filter in handleVideo, so the last
                    // position is always reported.
                    handleVideo(true)
                }

                else -> {}
            }
        }
    }
    /**
     * Values passed to startRecord, kept so they can still be read after the recording ends; each
     * new recording overwrites them.
     */
    var mVideoPitch = 0.0
    var mVideoRoll = 0.0
    var mVideoCurLocation: Location? = null
    var mVideoOrientation = 0
    var mVideoAzimuthDeg = 0.0f

    /** Log水印备注start */
    var mWordWaterMark1: String? = null // 地图测试-
    var mWordWaterMark_user: String? = null // 无人机usi号-
    var mWordWaterMark2: String? = null // 层-点
    /** Log水印备注end */


    /** 地图 */
    private lateinit var mMapView: CameraXMapView
    /** 单指点击对焦时按下的位置 */
    private var focusEventPoint = PointF(-1f, -1f)
    /**
     * Resolved lazily on first use, which is the register call in onViewCreated, so a context must
     * be attached by then.
     */
    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Runs the focus-result listener. It is created once per fragment instance and shut down in
     * onDestroy, so unlike cameraExecutor it survives view recreation.
     */
    private val singleThreadExecutor = Executors.newSingleThreadExecutor()

    /** Used to retrieve display metrics */
    private lateinit var windowManager: WindowManager

    /**
     * We need a display listener for orientation changes that do not trigger a configuration
     * change, for example if we choose to override config change in manifest or for 180-degree
     * orientation changes.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Only the display recorded in viewFinder.post is tracked. A rotation there updates the
        // target rotation of the capture and analysis use cases so new images match the current
        // orientation; the Preview use case is not touched here. When the view is gone the
        // listener returns Unit and does nothing.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraXFragment.displayId) {
                Log.d(TAG, "Rotation changed: ${view.display.rotation}")
                imageCapture?.targetRotation = view.display.rotation
                imageAnalyzer?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    private lateinit var outputDirectory: File

    /**
     * -1 until viewFinder has been laid out and its display read; before that no display id
     * matches, so rotation changes are ignored.
     */
    private var displayId: Int = -1

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalyzer: ImageAnalysis? = null
    /**
     * true binds preview plus image capture and false binds preview plus video capture. Every
     * bindCameraUseCases call reads it, including lens switches.
     */
    private var pictureOrVideo: Boolean = true
    /**
     * Reset right after a recording starts; handleVideo measures elapsed time from it.
     */
    private var startRecordTime = System.currentTimeMillis()
    private var videoCapture: VideoCapture<Recorder>? = null
    private var cameraCaptureButton: ImageButton? = null
    /**
     * Null until the asynchronous callback in setUpCamera stores the provider.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Camera returned by the latest successful bind; focus and pinch zoom act on it.
     */
    private var camera: Camera? = null
    /**
     * Back by default. setUpCamera replaces it with back, front, or the -1000 sentinel when
     * neither is found, and the switch button flips it between front and back.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private var viewFinder: PreviewView? = null
    private var rlSmallFrame: RelativeLayout? = null
    private var rlBigFrame: RelativeLayout? = null
    private var rlCameraComp: RelativeLayout? = null

    // 相机画面是否显示在大窗口
    private var isMainCamera: Boolean = true
    /**
     * Clicking it swaps which frame holds the map and which holds the camera container.
     */
    private var exchangeView: View? = null
    /**
     * Assigned in onAttach and used throughout, so the other methods may only run once the
     * fragment is attached.
     */
    lateinit var mCameraXActivity: CameraListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement CameraListener, or this cast throws ClassCastException
        // during attach.
        mCameraXActivity = activity as CameraListener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make sure that all permissions are still present, since user could have removed them
        //  while the app was on paused state
        val context = requireContext()
        // The camera permission is checked before GPS. If the permission is missing it is
        // requested and GPS is not checked in this pass. If it is granted but GPS is off, the user
        // is sent to the location settings and the host activity is finished.
        if (!hasPermissions(context)) {
            requestPermissions(PERMISSIONS_REQUIRED, 10)
        } else if (!DeviceUtil.isGpsEnabled(getContext())) {
            ToastUtil.show(getContext(), "请手动打开GPS")
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            mCameraXActivity.finishActivity()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_camera_containerx, container, false)
    }

    /**
     * Releases the view-scoped resources set up in onViewCreated. An unfinished focus request is
     * cancelled, so its listener's get() throws and the catch clears isFocusing. The
     * cameraExecutor made in onViewCreated is shut down and the display listener is unregistered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFocusMeteringResult?.let {
            if (!it.isDone) it.cancel(true)
        }

        // Shut down our background executor
        cameraExecutor.shutdown()

        // Unregister the display listener
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * singleThreadExecutor belongs to the fragment instance rather than the view, so it is shut
     * down here.
     */
    override fun onDestroy() {
        super.onDestroy()
        singleThreadExecutor.shutdown()
    }

    /**
     * Handles both request codes: 10 for the camera and 11 for the external positioning
     * permissions.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            10 -> {
                // Only the first result is checked because request 10 asks for the camera alone.
                // An empty result array gives null, which is treated as a denial: an indefinite
                // snackbar appears whose action opens this app's details page.
                if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(requireView(), "请在设置中打开相机权限haha，点击去设置", Snackbar.LENGTH_INDEFINITE).setAction("确定") {
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.parse("package:" + this@CameraXFragment.context!!.packageName)
                        startActivity(intent)
                    }.show()
                } else {
                    Toast.makeText(context, "Permission request granted", Toast.LENGTH_LONG).show()
                }
            }
            11 -> {
                // 权限齐全时初始化北斗模块
                var shouldShowRationale = false
                val strNotPrecise = StringBuilder()
                // Collects a label for every denied permission, joined with the enumeration comma.
                // BLUETOOTH_SCAN and BLUETOOTH_CONNECT share one label, so if both are denied that
                // label appears twice. Any unmatched permission, such as ACCESS_FINE_LOCATION,
                // gets the location label.
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    val grantResult = grantResults[i]
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        if (strNotPrecise.isNotEmpty()) {
                            strNotPrecise.append("、")
                        }
                        when (permission) {
                            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT -> {
                                strNotPrecise.append("蓝牙扫描权限")
                            }

                            Manifest.permission.BLUETOOTH_ADVERTISE -> {
                                strNotPrecise.append("蓝牙允许附近设备访问权限")
                            }

                            else -> {
                                strNotPrecise.append("定位权限")
                            }
                        }
                    }
                }
                // Positioning starts only when nothing was denied. Otherwise the settings dialog
                // appears only if AppSettingsOpener.shouldShowRationale returns true for the whole
                // requested set; when it returns false the denial passes without any prompt.
                if (strNotPrecise.isEmpty()) {
                    initBeidouLoc()
                } else {
                    shouldShowRationale = AppSettingsOpener.shouldShowRationale(
                        requireActivity(),
                        *permissions
                    )
                }
                if (shouldShowRationale) {
                    toAppSettings("App需要您的${strNotPrecise}来使用外接定位设备\n否则无法正常使用,是否授权？")
                }
            }
        }
    }

    /**
     * The order matters. The executor, display listener, window manager and views must exist
     * before viewFinder.post runs the camera setup. initFragmentView is called only after all
     * views and mMapView exist, so the host can adjust them. The permission request for the
     * external device starts after the shutter buttons are wired.
     */
    @SuppressLint("ClickableViewAccessibility", "UnsafeOptInUsageError", "MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        broadcastManager = LocalBroadcastManager.getInstance(view.context)
        // Every time the orientation of device changes, update rotation for use cases
        displayManager.registerDisplayListener(displayListener, null)
        //Initialize WindowManager to retrieve display metrics
        windowManager = WindowManager(view.context)
        // Determine the output directory
        outputDirectory = getOutputDirectory(requireContext())
        viewFinder = view.findViewById(R.id.view_finder)
        cameraCaptureButton = view.findViewById(R.id.camera_capture_button)
        rlSmallFrame = view.findViewById(R.id.activity_selfcamera_map_layout)
        rlBigFrame = view.findViewById(R.id.rl_big_frame)
        rlCameraComp = view.findViewById(R.id.rl_camre_ui)
        exchangeView = view.findViewById(R.id.ll_exchange)
        // 切换前后摄像头
        cameraSwitchButton = view.findViewById(R.id.camera_switch_button)

        // Initial visibility follows what the host asks for: the record shutter needs needVideo,
        // the mode switch needs both needPhoto and needVideo, and the photo shutter further down
        // needs needPhoto.
        mRecordShutterButton = view.findViewById(R.id.btn_shutter_record)
        // 是否需要视频 true 需要 false 不需要
        if (mCameraXActivity.needVideo()) {
            mRecordShutterButton?.visibility = View.VISIBLE

        } else {
            mRecordShutterButton?.visibility = View.GONE
        }

        mSwitchModeView = view.findViewById<ImageView>(R.id.btn_switch_mode)!!
        // 录制模式 和拍照模式 true 都需要
        if (mCameraXActivity.needPhoto() && mCameraXActivity.needVideo()) {
            mSwitchModeView?.visibility = View.VISIBLE
        } else {
            mSwitchModeView?.visibility = View.GONE
        }

        //微距对焦
        mFocusImageView = view.findViewById<KFocusImageView>(R.id.camerax_focusImageView)!!

        mRecordingInfoTextView = view.findViewById<TextView>(R.id.recordInfo)!!
        kVideoTemp = view.findViewById<KVideoTempImageView>(R.id.kvideo_temp)!!


        mBtnCallUav = view.findViewById<ImageView>(R.id.btn_call_uav)!!
        // 无人机
        mBtnCallUav.visibility = if (mCameraXActivity.needUAV()) VISIBLE else GONE

        mLanlanixAttachStateTipTv = view.findViewById<TextView>(R.id.tv_lanlanix_attachstate_tip)!!
        // The attachment state is normally still null at this point, which hides the tip until a
        // state arrives.
        refreshPreciseTipView(mLanlanixAttachmentState)

        //#精度说明
        val tvLocDesc: TextView = view.findViewById<TextView>(R.id.tv_location_desc)!!
        // One snackbar is built up front and shown again on every tap of the description.
        val snackBar = Snackbar.make(view, "如果定位不准的情况，可手动添加基站定位", Snackbar.LENGTH_SHORT)
        tvLocDesc.setOnClickListener {
            snackBar.setAction("取消") { snackBar.dismiss() }.show()
        }
        //#外接定位
        val ckLocationGnss: CheckBox = view.findViewById<CheckBox>(R.id.ck_location_gnss)!!
        val ckLocationCell: CheckBox = view.findViewById<CheckBox>(R.id.ck_location_cell)!!
        val isGnssChecked = view.context.getBoolean(GNSS_SP_KEY, true)
        ckLocationGnss.isChecked = isGnssChecked
        // Each toggle tells the host to turn the additional location off and stores the new
        // checked state; the cell checkbox below follows the same pattern.
        ckLocationGnss.setOnCheckedChangeListener { buttonView, isChecked ->
            mCameraXActivity.openGwAdditionLocation(false)
            view.context.put(GNSS_SP_KEY, isChecked)
        }

        val btnLocationAddLeft: Button = view.findViewById<Button>(R.id.btn_location_additional_left)!!
        val btnLocationAddRight: Button = view.findViewById<Button>(R.id.btn_location_additional_rignt)!!
        val llLocationAdd: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_location_additional)!!
        val tvLocationAddStart: TextView = view.findViewById<TextView>(R.id.btn_location_additional_start)!!
        // The two buttons toggle each other: the left one hides itself and reveals the
        // extra-location panel, and the right one restores the left button and hides the panel.
        btnLocationAddLeft.setOnClickListener {
            btnLocationAddLeft.visibility = GONE
            llLocationAdd.visibility = VISIBLE
        }
        btnLocationAddRight.setOnClickListener {
            btnLocationAddLeft.visibility = VISIBLE
            llLocationAdd.visibility = GONE
        }

        val isCellChecked = view.context.getBoolean(CELL_SP_KEY, false)
        ckLocationCell.isChecked = isCellChecked
        ckLocationCell.setOnCheckedChangeListener { buttonView, isChecked ->
            mCameraXActivity.openGwAdditionLocation(false)
            view.context.put(CELL_SP_KEY, isChecked)
        }

        //#监听
        mBtnCallUav.setOnClickListener { callUav() }
        // This click is the only place that flips mIsRecordMode (false means photo, true means
        // video). The flag is flipped first, then refreshMode swaps the shutters and rebinds the
        // camera with the matching use cases.
        mSwitchModeView?.setOnClickListener {
            mIsRecordMode = !mIsRecordMode
            refreshMode(mIsRecordMode)
        }

        // Created before initFragmentView so the host can reach it through mapView; it is not
        // placed in any frame until showMapView or the swap button adds it.
        mMapView = CameraXMapView(requireActivity())

        //fragment加载view后通知activity，方便二次开发设置
        mCameraXActivity.initFragmentView(this)


        // 录像
        mRecordShutterButton!!.setOnClickListener {
            // In photo mode a press does nothing. In record mode it stops a running recording, or
            // otherwise hands the request to the host through callRecord; recording itself only
            // begins in startRecord.
            if (mIsRecordMode) { // 录像模式
                if (isRecording) {
                    stopRecord()
                } else {
                    callRecord()
                }
            }
        }

        mCameraShutterButton = view.findViewById(R.id.btn_shutter_camera)
        // 是否需要照片 true 需要 false 不需要
        if (mCameraXActivity.needPhoto()) {
            mCameraShutterButton?.visibility = View.VISIBLE
        } else {
            mCameraShutterButton?.visibility = View.GONE
        }
        // 拍照触发
        mCameraShutterButton!!.setOnClickListener {
            // The photo shutter also goes through the host; the capture itself happens when
            // takePicture is called.
            with(mCameraXActivity) { callTakePicture(this@CameraXFragment) }
        }
        checkBluetoothPermission()




        // COMPATIBLE makes PreviewView use a TextureView. The setup is posted so it runs after
        // layout, when the view's display is known; if display is still null, setup is skipped
        // entirely.
        viewFinder?.let {
            it.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            // Wait for the views to be properly laid out
            it.post { // Keep track of the display rotation and display metrics
                val display = it.display ?: return@post
                displayId = display.displayId
                updateCameraUi()
                setUpCamera()
            }
        }

        // Swaps the map and the camera container between the large and small frames. Both are
        // detached from their current parents first, because a view that still has a parent cannot
        // be added elsewhere. The map's SurfaceView Z-order is raised while it sits small over the
        // camera and lowered when it fills the large frame, and each change is made before the map
        // is added again.
        exchangeView!!.setOnClickListener {
            isMainCamera = !isMainCamera
            if (mMapView.parent != null) {
                (mMapView.parent as ViewGroup).removeView(mMapView)
            }
            if (rlCameraComp!!.parent != null) {
                (rlCameraComp!!.parent as ViewGroup).removeView(rlCameraComp!!)
            }
            if (isMainCamera) {
                mMapView.setZOrderOnTop(true)
                mMapView.setZOrderMediaOverlay(true)

                rlBigFrame!!.addView(rlCameraComp!!)
                rlSmallFrame!!.addView(mMapView)
            } else {
                mMapView.setZOrderOnTop(false)
                mMapView.setZOrderMediaOverlay(false)

                rlBigFrame!!.addView(mMapView)
                rlSmallFrame!!.addView(rlCameraComp!!)
            }
        }
    }

    /** 请求外接定位设备所需的权限 */
    private fun checkBluetoothPermission() {
        // On Android 12 (S) and later all four permissions are always requested, even if already
        // granted, so the answer always comes back through request code 11. Below S only
        // ACCESS_FINE_LOCATION is considered, and only if not yet granted. When nothing is
        // missing, positioning starts at once without a request.
        val bluePermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        } else {
            mutableListOf(Manifest.permission.ACCESS_FINE_LOCATION).let { permissions ->
                permissions.filter { ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED }
            }.let { rsList -> rsList.toTypedArray() }
        }
        if (bluePermissions.isNotEmpty()) {
            requestPermissions(bluePermissions, 11)
        } else {
            initBeidouLoc()
        }
    }

    /** 点击对焦 */
    private fun foucsEvent(previewView: PreviewView, event: MotionEvent) {
        // Taps are ignored while a previous request runs. The metering point is built from the tap
        // in PreviewView coordinates. disableAutoCancel keeps the focus lock in place instead of
        // letting CameraX cancel it after its default duration.
        try {
            if (!isFocusing) {
                mFocusImageView!!.startFocus(Point(event.x.toInt(), event.y.toInt()))
                val meteringPointFactory = previewView.meteringPointFactory
                val factoryPoint = meteringPointFactory.createPoint(event.x, event.y)
                val action1 = FocusMeteringAction.Builder(factoryPoint)
                    .addPoint(factoryPoint, FocusMeteringAction.FLAG_AF or FocusMeteringAction.FLAG_AE or FocusMeteringAction.FLAG_AWB)
                    .disableAutoCancel()
                    .build()
                // camera is non-null here because the touch listener that calls this is installed
                // only after a bind has assigned it.
                mFocusMeteringResult = camera!!.cameraControl.startFocusAndMetering(action1)
                mCameraXActivity.setCurrentFocus(true)
                isFocusing = true
                // The listener runs on singleThreadExecutor once the future completes, so get()
                // does not block. Success or failure is posted to the main thread for the host.
                // isFocusing is cleared in both paths, including when get throws after a
                // cancellation, and setCurrentFocus(false) is called on the executor thread.
                mFocusMeteringResult!!.addListener({
                    try {
                        val result = mFocusMeteringResult!!.get()
                        if (result.isFocusSuccessful) {
                            lifecycleScope.launch(Dispatchers.Main) { mCameraXActivity.onFocusSuccessful(this@CameraXFragment) }
                        } else {
                            lifecycleScope.launch(Dispatchers.Main) { mCameraXActivity.onFocusFailed(this@CameraXFragment) }
                        }
                        isFocusing = false
                        Log.d(TAG, "13:43_foucsEvent: listener:$isFocusing")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isFocusing = false
                    }

                    mCameraXActivity.setCurrentFocus(false)

                }, singleThreadExecutor)
            }
        } catch (e: CameraControl.OperationCanceledException) {
            Log.d(TAG, "9:52_bindCameraUseCases: e:$e")
        }
    }

    /** 外接定位设备未启用，或已启用且已连接 */
    fun isLanlanixEnable(): Boolean {
        // True when the device is disabled, or when it is enabled and attached. Enabled with a
        // null or separated state gives false; disabled gives true whatever the state.
        val helper = LanlanixManager.getInstance(context)
        // 相机开启状态才显示北斗提示 - 开启并且已经连接
        val enableGW = (helper.isEnabled && AttachmentState.Attached == mLanlanixAttachmentState) || !helper.isEnabled
        return enableGW
    }

    /** 第一次进来需要刷新一次 - 拍照和录像切换要刷新 - 外接设备状态改变 - 获取到位置刷新最新留下位置*/
    fun refreshPreciseTipView(attachmentState: AttachmentState?) {
        // The tip shows only when there is a context, the device is enabled and a state is known;
        // any state other than Attached shows the separated text.
        LogUtil2.log("haha", "refreshPreciseTipView: $attachmentState")
        // 相机开启状态才显示北斗提示 - 开启并且已经连接
        if (context != null && LanlanixManager.getInstance(context).isEnabled && attachmentState != null) {
            mLanlanixAttachStateTipTv.visibility = VISIBLE
            val msgId = if (attachmentState != AttachmentState.Attached) {
                R.string.tip_precise_attach_separated
            } else {
                R.string.tip_precise_attach_attached
            }
            mLanlanixAttachStateTipTv.setText(msgId)
        } else {
            mLanlanixAttachStateTipTv.visibility = GONE
        }
    }

    /**
     * Requires onViewCreated to have run, since the refresh writes to the lateinit tip view.
     */
    fun setLanlanixAttachState(state: AttachmentState?) {
        mLanlanixAttachmentState = state
        refreshPreciseTipView(state)
    }

    private fun callRecord() {
        mCameraXActivity.callRecord(this@CameraXFragment)
    }

    private fun callUav() {
        mCameraXActivity.callUav()
    }

    /** 提示用户去设置页授权 */
    private fun toAppSettings(strTip: String) {
        // The dialog is built first but never shown if the activity is already destroyed. Its
        // width is set after show(), once the window exists, to 90% of the current activity's
        // display width; a 1080 px display gives 972 px.
        val dialog = GwContentWrapDialog(context, null, strTip)
        dialog.setCanceledOnTouchOutside(false)
        if (ContextUtil.isActivityDestroyed(requireActivity())) {
            return
        }
        dialog.show()
        val attributes = dialog.window!!.attributes
        attributes.width = (ActivityUtil.getCurrentActivity().windowManager.defaultDisplay.width * 0.9).toInt()
        dialog.window!!.attributes = attributes
        dialog.setLeftButtonText("取消")
        dialog.setRightButtonText("去授权")
        dialog.setOnGWDialogListener(object : GwContentWrapDialog.OnGWDialogClickListener {
            override fun onLeftButtonClick() {
                dialog.dismiss()
            }

            override fun onRightButtonClick() {
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", requireContext().packageName, null)
                startActivity(intent)
            }
        })
    }

    /** Sets up the button used to switch cameras */
    private fun updateCameraUi() {
        // Listener for button used to switch cameras. Only called if the button is enabled
        cameraSwitchButton?.let {
            // The button stays disabled until updateCameraSwitchButton confirms both cameras. A
            // click flips lensFacing between front and back and rebinds with the current photo or
            // video mode.
            it.isEnabled = false
            it.setOnClickListener {
                lensFacing = if (CameraSelector.LENS_FACING_FRONT == lensFacing) {
                    CameraSelector.LENS_FACING_BACK
                } else {
                    CameraSelector.LENS_FACING_FRONT
                }
                bindCameraUseCases(pictureOrVideo)
            }
        }

    }

    /** Enabled or disabled a button to switch cameras depending on the available cameras */
    private fun updateCameraSwitchButton() {
        try {
            // Enabled only when both a back and a front camera are present; a
            // CameraInfoUnavailableException while querying disables it.
            cameraSwitchButton?.isEnabled = hasBackCamera() && hasFrontCamera()
        } catch (exception: CameraInfoUnavailableException) {
            cameraSwitchButton?.isEnabled = false
        }
    }

    /** Returns true if the device has an available back camera. False otherwise */
    private fun hasBackCamera(): Boolean {
        // Returns false while the provider has not been obtained yet; hasFrontCamera behaves the
        // same.
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    /** Returns true if the device has an available front camera. False otherwise */
    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /**
     * Our eventListener for capture status.
     */
    private val captureListener = Consumer<VideoRecordEvent> { event ->
        if (event !is VideoRecordEvent.Status) recordingState = event
        // recordingState has just been updated for non-status events, so updateUI can label Status
        // events with the last real state. The listener runs on the main executor passed in
        // startRecord, so the UI work here is on the main thread.
        updateUI(event)
        if (event is VideoRecordEvent.Finalize) {
            // On Finalize the output URI is a file URI, because startRecord uses
            // FileOutputOptions, so its path and toFile() can be used. A micro-size thumbnail is
            // taken from the file and the file goes to the media scanner with a MIME type from its
            // extension. The thumbnail view then shows the frame and plays the finishing
            // animation.
            val v = ThumbnailUtils.createVideoThumbnail(event.outputResults.outputUri.path!!, MediaStore.Images.Thumbnails.MICRO_KIND)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(event.outputResults.outputUri.toFile().extension)
            // If the folder selected is an external media directory, this is
            // unnecessary but otherwise other apps will not be able to access our
            // images unless we scan them using [MediaScannerConnection]
            MediaScannerConnection.scanFile(context, arrayOf(event.outputResults.outputUri.toFile().absolutePath), arrayOf(mimeType)) { _, uri ->
                Log.d(TAG, "Image capture scanned into media store: $uri")
            }
            kVideoTemp!!.setImageBitmap(v)
            kVideoTemp!!.startAnimation(kVideoTempAnimation(this))
            lifecycleScope.launch { }
        }
    }

    private fun stopRecord() {
        // Stops only when a recording exists and the last non-status event is not Finalize.
        // currentRecording is cleared at once, so a second call does nothing. isRecording stays
        // true until the Finalize event reaches showUI.
        if (currentRecording != null) {  // need to stop
            if (recordingState !is VideoRecordEvent.Finalize) {
                currentRecording?.stop()
                currentRecording = null
                return
            }
        }
    }

    /** Enum used to track the state of the UI. */
    enum class UiState {
        IDLE,       // Not recording, all UI controls are active.
        RECORDING,  // Camera is recording, only display Pause/Resume & Stop button.
        FINALIZED,  // Recording just completes, disable all RECORDING UI controls.
        /**
         * showUI handles IDLE, FINALIZED and RECORDING; RECOVERY falls to its else branch, which
         * logs and returns without notifying the host.
         */
        RECOVERY    // For future use.
    }

    /**
     * Stores the orientation and location values for later reading, then records to a file. Events
     * go to captureListener on the main thread, and startRecordTime is taken right after start.
     */
    @SuppressLint("MissingPermission")
    fun startRecord(mGalleryDir: String?, videoName: String, mOrientation: Int, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location) {
        mVideoAzimuthDeg = mAzimuthDeg
        mVideoPitch = mPitch
        mVideoRoll = mRoll
        mVideoCurLocation = mCurLocation
        mVideoOrientation = mOrientation
        // A null directory makes videoName a path of its own, following java.io.File's
        // two-argument constructor.
        val videoFile = File(mGalleryDir, videoName)


        val fileOutputOptions = FileOutputOptions.Builder(videoFile).build()
        // videoCapture exists only after a bind in video mode, so record mode must be bound first.
        // No audio is enabled on the pending recording, so the file has no sound track.
        currentRecording = videoCapture!!.output.prepareRecording(requireActivity(), fileOutputOptions).start(ContextCompat.getMainExecutor(requireActivity()), captureListener)
        startRecordTime = System.currentTimeMillis()

    }

    @SuppressLint("ClickableViewAccessibility", "UnsafeOptInUsageError")
    private fun bindCameraUseCases(pictureOrVideo: Boolean) {

        // Get screen metrics used to setup camera for full screen resolution
        val metrics = windowManager.currentWindowMetrics.bounds
        // Screen bounds choose the preview ratio in photo mode. The rotation needs the viewfinder
        // attached to a display. A missing provider throws IllegalStateException here, before the
        // try block.
        val screenAspectRatio = aspectRatio(metrics.width(), metrics.height())
        val rotation = viewFinder?.display?.rotation!!
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // Select lensFacing depending on the available cameras; -1000 means neither a back nor a front camera was found
        val cameraSelector = if (lensFacing == -1000) {
            // When lensFacing holds the -1000 sentinel, the first camera the provider lists is
            // used.
            if (cameraProvider.availableCameraInfos.size > 0) {
                cameraProvider.availableCameraInfos[0].cameraSelector
            } else {
                null
            }
        } else {
            CameraSelector.Builder().requireLensFacing(lensFacing).build()
        }
        // With no camera at all a toast is shown and nothing is bound. Otherwise all use cases are
        // unbound first, so the new set replaces the old one on this lifecycle; lens switches and
        // mode changes rely on this.
        if (cameraSelector == null) {
            ToastUtil.show(context, "相机初始化出错")
            return
        }

        // CameraProvider
        cameraProvider.unbindAll()

        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = if (pictureOrVideo) {
                // Photo mode: the preview follows the screen ratio, and capture targets 1920x1080
                // in latency-first mode; both use the display rotation.
                preview = Preview.Builder().setTargetAspectRatio(screenAspectRatio).setTargetRotation(rotation).build()
                imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).setTargetResolution(Size(1920, 1080)).setTargetRotation(rotation).build()

                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, )
            } else {
                val cameraInfos = cameraProvider.availableCameraInfos
                val faceBack = arrayListOf<CameraInfo>()
                cameraInfos.forEach {
                    val camera2CameraInfo = Camera2CameraInfo.from(it)
                    val characteristics = camera2CameraInfo.getCameraCharacteristic(CameraCharacteristics.LENS_FACING)
                    if (characteristics == CameraSelector.LENS_FACING_BACK) {
                        faceBack.add(it)
                    }
                }
                // Video mode keeps the supported qualities of the first camera matching the
                // selector, in preference order. SD is chosen if present, else HD, else the
                // second-to-last entry; supported {UHD, FHD} gives [UHD, FHD] and picks UHD. The
                // preview ratio then follows that quality (SD 4:3, HD 16:9). Exceptions, such as
                // no matching camera, land in the catch below.
                val qualities = QualitySelector.getSupportedQualities(cameraSelector.filter(cameraInfos)[0])
                val quality = listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD, Quality.LOWEST).filter { qualities.contains(it) }
                val selectQuality = if (quality.contains(Quality.SD)) Quality.SD else if (quality.contains(Quality.HD)) {
                    Quality.HD
                } else {
                    quality[quality.size - 2]
                }
                val recorder = Recorder.Builder().setQualitySelector(QualitySelector.from(selectQuality)).build()
                videoCapture = VideoCapture.withOutput(recorder)
                preview = Preview.Builder().setTargetAspectRatio(selectQuality.getAspectRatio()).setTargetRotation(rotation).build()


                cameraProvider.bindToLifecycle(this, cameraSelector, preview, videoCapture)
            }

            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder?.surfaceProvider)
            // 监听相机状态，主要是错误信息捕获
            observeCameraState(camera!!.cameraInfo)


            // Pinch zoom multiplies the current zoom ratio by the gesture's scale factor; 2.0x
            // with a factor of 1.1 requests 2.2x.
            val listener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    camera!!.cameraControl.setZoomRatio(camera!!.cameraInfo.zoomState.value!!.zoomRatio * detector.scaleFactor)
                    return true
                }
            }
            val scaleGestureDetector = ScaleGestureDetector(requireContext(), listener)

            // One touch listener handles both gestures. Pinch events reach the detector only with
            // two or more pointers and no focus in progress. A tap counts only if ACTION_UP has
            // one pointer and lands on exactly the coordinates recorded at ACTION_DOWN, so any
            // movement does not count as a tap, nor does the last finger lifting after a pinch.
            // Returning true consumes every event, so the whole gesture keeps arriving here.
            viewFinder?.let { finder ->
                finder.setOnTouchListener { view1: View, event: MotionEvent ->

                    if (!isFocusing) {
                        if (event.pointerCount >= 2) {
                            scaleGestureDetector.onTouchEvent(event)
                        }
                    }

                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (event.pointerCount == 1) { // 只有单指按下的时候,才算有效的开始
                                focusEventPoint.set(event.x, event.y)
                            } else {
                                focusEventPoint.setNotValid()
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            if (event.pointerCount == 1) { // 只有单指抬起的时候, 才算有效的焦点
                                if (focusEventPoint.isValid() and focusEventPoint.equals(event.x, event.y)) {
                                    foucsEvent(finder, event)
                                } else {
                                    Log.d(TAG, "13:27_bindCameraUseCases: focusEvent:$focusEventPoint,x:${event.x},y:${event.y}")
                                }
                            } else {
                                Log.d(TAG, "13:28_bindCameraUseCases: pointerCount:${event.pointerCount}")
                                focusEventPoint.setNotValid()
                            }
                        }
                    }
                    true
                }
            }
        } catch (exc: Exception) {
            // 绑定用例失败时提示用户
            Log.e(TAG, "Use case binding failed", exc)
            // Any failure while binding is reported as a toast rather than propagated.
            ToastUtil.show(context, "相机初始化出错")
        }
    }

    /**
     * Observed with viewLifecycleOwner, so updates stop when the view is destroyed, and each bind
     * adds an observer for the newly bound camera. State types trigger no action. Only the listed
     * error codes show a toast; any other code returns from the lambda without one.
     */
    private fun observeCameraState(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.observe(viewLifecycleOwner) { cameraState ->
            when (cameraState.type) {
                CameraState.Type.PENDING_OPEN -> {
                    // Ask the user to close other camera apps
                }

                CameraState.Type.OPENING -> {
                    // Show the Camera UI
                }

                CameraState.Type.OPEN -> {

                }

                CameraState.Type.CLOSING -> {
                    // Close camera UI
                }

                CameraState.Type.CLOSED -> {
                    // Ask the user to open the camera
                }
            }

            cameraState.error?.let { error ->
                when (error.code) {
                    // Open errors
                    CameraState.ERROR_STREAM_CONFIG -> {
                        // Make sure to setup the use cases properly
                    }
                    // Opening errors
                    CameraState.ERROR_CAMERA_IN_USE -> {// Close the camera or ask user to close a another camera app that's using the camera

                        Toast.makeText(context, "摄像头正在被其他APP占用", Toast.LENGTH_SHORT).show()
                    }
                    CameraState.ERROR_MAX_CAMERAS_IN_USE -> {// Close another open camera in the app, or ask the user to close another camera app that's using the camera
                        Toast.makeText(context, "请关闭其他使用摄像头的app", Toast.LENGTH_SHORT).show()
                    }
                    CameraState.ERROR_OTHER_RECOVERABLE_ERROR -> {
                        Toast.makeText(context, "打开相机出错，请退出应用重试", Toast.LENGTH_SHORT).show()
                    }
                    CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> {// Ask the user to disable the "Do Not Disturb" mode, then reopen the camera
                        Toast.makeText(context, "Do not disturb mode enabled", Toast.LENGTH_SHORT).show()
                    }
                    // Closing errors
                    CameraState.ERROR_CAMERA_DISABLED -> {// Ask the user to enable the device's cameras
                        Toast.makeText(context, "Camera disabled", Toast.LENGTH_SHORT).show()
                    }
                    CameraState.ERROR_CAMERA_FATAL_ERROR -> {// Ask the user to reboot the device to restore camera function
                        Toast.makeText(context, "Fatal error", Toast.LENGTH_SHORT).show()
                    }
                    // Ignore other error
                    else -> return@observe // to prevent toast
                }
            }
        }
    }

    /**
     * 1. 初始化camera
     * 2. default use backward camera
     * */
    private fun setUpCamera() {
        // The provider arrives asynchronously. The listener runs on the main executor, where get()
        // returns at once because the future has completed. The lens choice prefers back, then
        // front, then the -1000 sentinel that bindCameraUseCases handles. The switch button is
        // updated before the first bind.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()

            // Select camera
            lensFacing = if (hasBackCamera()) {
                CameraSelector.LENS_FACING_BACK
            } else if (hasFrontCamera()) {
                CameraSelector.LENS_FACING_FRONT
            } else {
                -1000
            }
            val cameraInfo = cameraProvider!!.availableCameraInfos
            Log.d(TAG, "16:11_setUpCamera: hasBackCamera:${hasBackCamera()},hasFrontCamera:${hasFrontCamera()}")



            updateCameraSwitchButton()
            // Build and bind the camera use cases
            bindCameraUseCases(pictureOrVideo)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun handleVideo(isFinish: Boolean = false) {
        // Ticks report only when elapsed time falls in an even half-second slot. With ticks 1000
        // ms apart, 1003 ms gives slot 2 and is reported, while 1600 ms gives slot 3 and is
        // skipped. A call with isFinish always reports.
        if (!isFinish && ((System.currentTimeMillis() - startRecordTime) / 500) % 2 != 0L) return
        mCameraXActivity.onSetLocation(isFinish)
    }

    /** Update UI according to [VideoRecordEvent] changes. */
    private fun updateUI(event: VideoRecordEvent) {

        // Status events carry no state of their own, so they take the last non-status event's
        // label; a Status event after Start reads "Started".
        val state = if (event is VideoRecordEvent.Status) recordingState.getNameString() else event.getNameString()

        if (event !is VideoRecordEvent.Status) {
            when (event) {
                is VideoRecordEvent.Start -> {
                    showUI(UiState.RECORDING, event.getNameString())
                    // Starts the periodic location tick described at the handler.
                    handler.sendEmptyMessage(1)
                }

                is VideoRecordEvent.Finalize -> {
                    showUI(UiState.FINALIZED, event.getNameString())
                    // Pending ticks are removed before the final report, so no tick follows it.
                    handler.removeMessages(1)
                    handler.sendEmptyMessage(2)
                }

                is VideoRecordEvent.Pause -> {
                }

                is VideoRecordEvent.Resume -> {
                }
            }
        }

        val stats = event.recordingStats
        val size = stats.numBytesRecorded / 1000
        // Recorded time is truncated to whole seconds, so 14.9 s shows as 14.
        val time = java.util.concurrent.TimeUnit.NANOSECONDS.toSeconds(stats.recordedDurationNanos)
        var text = "${state}: recorded ${time}second"
        if (event is VideoRecordEvent.Finalize) {
            text = "$text\nFile saved to: ${event.outputResults.outputUri}"
        }

        mRecordingInfoTextView!!.text = text
        // At 15 whole seconds the recording is stopped. Later events at or past 15 s call
        // stopRecord again, which does nothing once currentRecording is null.
        if (time >= 15) {
            stopRecord()
        }
    }

    /** 录像控制控件显示, 隐藏录像信息*/
    private fun showUI(state: UiState, status: String = "idle") {
        // Sets isRecording, the shutter icon and the info text visibility from the UI state, then
        // tells the host the new recording flag.
        when (state) {
            UiState.IDLE, UiState.FINALIZED -> {
                isRecording = false
                mRecordShutterButton!!.setImageResource(R.drawable.btn_shutter_self_record)
                mRecordingInfoTextView!!.visibility = View.GONE
            }

            UiState.RECORDING -> {
                isRecording = true
                mRecordShutterButton!!.setImageResource(R.drawable.btn_shutter_recording)
                mRecordingInfoTextView!!.visibility = View.VISIBLE

            }

            else -> {

                Log.e(TAG, "Error: showUI($state) is not supported")
                return
            }
        }
        mCameraXActivity.setRecordIng(isRecording)
    }

    /** Returns the camera aspect ratio matching the quality */
    fun Quality.getAspectRatio(): Int {
        // UHD, FHD and HD map to 16:9, and SD and LOWEST to 4:3; any other Quality, such as
        // HIGHEST, throws UnsupportedOperationException.
        var aspect: Int
        when (this) {
            Quality.UHD, Quality.FHD, Quality.HD -> {
                aspect = AspectRatio.RATIO_16_9;
            }

            Quality.SD, Quality.LOWEST -> {
                aspect = AspectRatio.RATIO_4_3;
            }

            else -> throw java.lang.UnsupportedOperationException()
        }
        return aspect
    }

    fun Quality.qualityToString(): String {
        // Only UHD, FHD, HD and SD have names; LOWEST, HIGHEST and anything else throw
        // IllegalArgumentException.
        return when (this) {
            Quality.UHD -> "UHD"
            Quality.FHD -> "FHD"
            Quality.HD -> "HD"
            Quality.SD -> "SD"
            else -> throw IllegalArgumentException()
        }
    }

    /** Returns the aspect ratio string of the quality */
    fun Quality.getAspectRatioString(portraitMode: Boolean): String {
        // Portrait mode swaps the terms and uses the V prefix, while landscape keeps them with H;
        // HD gives "V,9:16" or "H,16:9". LOWEST and HIGHEST throw.
        val ratio = when (this) {
            Quality.UHD, Quality.FHD, Quality.HD -> Pair(16, 9)
            Quality.SD -> Pair(4, 3)
            else -> throw UnsupportedOperationException()
        }
        return if (portraitMode) "V,${ratio.second}:${ratio.first}"
        else "H,${ratio.first}:${ratio.second}"
    }

    /** Calculates closest aspect ratio and return correspondent camera-support value */
    private fun aspectRatio(width: Int, height: Int): Int {
        // The long side is divided by the short side, so orientation does not matter, and ties go
        // to 4:3. A 1080x2340 screen gives 2.167, which is 0.833 from 4:3 and 0.389 from 16:9, so
        // it picks 16:9. A 1536x2048 screen gives exactly 1.333 and picks 4:3.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    /** Use external media if it is available, our app's file directory otherwise */
    fun getOutputDirectory(context: Context): File {
        // A fixed subfolder is created under the external storage root. The app's private files
        // directory is used only when that folder still does not exist after mkdirs.
        val appContext = context.applicationContext
        val mediaDir = Environment.getExternalStorageDirectory().let {
            File(it, "jdoe_CameraXFragment").apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else appContext.filesDir
    }


    /**
     * Exposes the map made in onViewCreated; reading it earlier throws because the backing field
     * is lateinit.
     */
    val mapView: CameraXMapView
        get() = mMapView

    /**
     * Our custom image analysis class.
     *
     * <p>All we need to do is override the function `analyze` with our desired operations. Here,
     * we compute the average luminosity of the image by looking at the Y plane of the YUV frame.
     */
    private class LuminosityAnalyzer(function: ((luma: Double) -> Unit)? = null) : ImageAnalysis.Analyzer {

        /**
         * Millisecond timestamp of the newest frame analyzed.
         */
        private var lastAnalyzedTimestamp = 0L

        /**
         * Helper extension function used to extract a byte array from an image plane buffer
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            // Rewinding first makes the copy cover the buffer from position 0 to its limit, even
            // if it was read before.
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }

        /**
         * Used to add listeners that will be called with each luma computed
         */
        fun onFrameAnalyzed(listener: (luma: Double) -> Unit) = listeners.add(listener)

        /** Frame rate measure */
        private val frameRateWindow = 8
        /**
         * New timestamps go to the front via push. The loop in analyze trims the deque to at most
         * frameRateWindow - 1 = 7 entries; the 5 is only its initial capacity.
         */
        private val frameTimestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<(luma: Double) -> Unit>()

        init {
            // A listener passed to the constructor is registered the same way as one added with
            // onFrameAnalyzed.
            function?.let { it -> listeners.add(it) }
        }

        /** Frames per second computed between each frame during a 1 second window */
        var framesPerSecond: Double = -1.0
            private set

        /**
         * Analyzes an image to produce a result.
         *
         * <p>The caller is responsible for ensuring this analysis method can be executed quickly
         * enough to prevent stalls in the image acquisition pipeline. Otherwise, newly available
         * images will not be acquired and analyzed.
         *
         * <p>The image passed to this method becomes invalid after this method returns. The
         * caller should not store external references to this image, as these references will
         * become invalid.
         */
        @SuppressLint("UnsafeExperimentalUsageError")
        override fun analyze(image: ImageProxy) {
            // Every frame must be closed, skipped ones included, or CameraX stops delivering new
            // images.
            if (listeners.isEmpty()) {
                image.close()
                return
            }

            // Keep track of frames analyzed
            val currentTime = System.currentTimeMillis()
            frameTimestamps.push(currentTime)

            // Compute the FPS using a moving average
            while (frameTimestamps.size >= frameRateWindow) frameTimestamps.removeLast()
            val timestampFirst = frameTimestamps.peekFirst() ?: currentTime
            val timestampLast = frameTimestamps.peekLast() ?: currentTime
            // The average interval is the span between the newest and oldest stored timestamps
            // divided by the number of entries. Seven frames 33 ms apart span 198 ms; 198 / 7 ≈
            // 28.3 ms gives about 35.4 fps. With a single timestamp the span is zero, and the
            // Double division yields Infinity.
            framesPerSecond = 1.0 / ((timestampFirst - timestampLast) /
                    frameTimestamps.size.coerceAtLeast(1).toDouble()) * 1000.0

            // Analysis could take an arbitrarily long amount of time
            // Since we are running in a different thread, it won't stall other use cases

            lastAnalyzedTimestamp = frameTimestamps.first

            // Since format in ImageAnalysis is YUV, image.planes[0] contains the luminance plane
            val buffer = image.planes[0].buffer

            // Extract image data from callback object
            val data = buffer.toByteArray()

            // Convert the data into an array of pixel values ranging 0-255
            val pixels = data.map { it.toInt() and 0xFF }

            // Compute average luminance for the image
            val luma = pixels.average()

            // Call all listeners with new value
            listeners.forEach { it(luma) }

            // The image is closed only after the listeners have received the average of the
            // Y-plane bytes (each masked to 0–255), so the buffer stays valid while it is read.
            image.close()
        }
    }

    /**
     * Registers a new listener with LocationDeviceHelper on each call. A location fix turns the
     * host's additional location on and forwards the fix if it is non-null. An attachment change
     * is stored and shown in the tip view. A disconnect turns the additional location off.
     */
    private fun initBeidouLoc() {
        val gwLocListener: GwLocListener = object : GwLocListener {
            override fun onGetLocation(gwLocation: GwLocation?) {
                //这里是Location的形式返回定位点-lng/lat
                LogUtil2.log("lanlanix", "onGetLocation: $gwLocation")
                mCameraXActivity.openGwAdditionLocation(true)
                gwLocation?.let { mCameraXActivity.onGwAdditionLocationChange(it) }
            }

            override fun onSatellitesChanged(satellites: ArrayList<SatelliteInfo>?) {
                //这里是北斗返回的卫星信息-卫星数量/信噪比等
            }

            override fun onLanlanixAttachmentStateChanged(attachmentState: AttachmentState?) {
                LogUtil2.log("lanlanix", "onLanlanixAttachmentStateChanged: $attachmentState")
                mLanlanixAttachmentState = attachmentState
                refreshPreciseTipView(mLanlanixAttachmentState)
            }

            override fun onDiscoveryFinish() {}
            override fun onConnected(source: GwLocSource?, type: GwLocDeviceType?, name: String?) {}
            override fun onDisconnect(source: GwLocSource?, type: GwLocDeviceType?, name: String?) {
                mCameraXActivity.openGwAdditionLocation(false)
            }
        }
        LocationDeviceHelper.getInstance().registerListener(context, gwLocListener)
    }

    fun getPreciseInfo(): String? {
        // Delegates to LocationDeviceHelper with the current context; nothing is cached here.
        val sb = LocationDeviceHelper.getInstance().getPreciseInfo(context)
        return sb
    }

    /**
     * Replaces all three callbacks together.
     */
    fun setOnBdSatellites(onSatelliteChange: (courSatelliteInfo: Array<SatelliteInfo>) -> Unit, onError: (errorCode: Int, errorMsg: String) -> Unit, onLocationChange: (bdLocation: WLocation) -> Unit) {
        mBdSatelliteChange = onSatelliteChange
        mBdError = onError
        mBdLocationChange = onLocationChange
    }

    /**
     * Sets the folder takePicture writes into. It is read at capture time, so a change applies
     * from the next photo on.
     */
    fun setRootPath(rootPath: String) {
        mRootPath = rootPath
    }

    /**
     * Stores the three watermark texts; note that the user text is the last parameter.
     */
    fun setWordWaterMark(wordWaterMark1: String, wordWaterMark2: String, wordWaterMark_user: String) {
        mWordWaterMark1 = wordWaterMark1
        mWordWaterMark2 = wordWaterMark2
        mWordWaterMark_user = wordWaterMark_user

    }

    fun showMapView() {
        // Adds the map to the small frame. The map must not already have a parent, because addView
        // rejects a view attached elsewhere, and this must run after onViewCreated.
        rlSmallFrame!!.addView(mMapView)

    }

    fun refreshMode(isRecordMode: Boolean) {
        // Record mode sets pictureOrVideo to false (video use cases) and shows the record shutter,
        // and photo mode does the reverse; the switch icon shows the other mode. These
        // visibilities override the ones chosen from needPhoto and needVideo.
        pictureOrVideo = if (isRecordMode) {
            mSwitchModeView!!.setImageResource(R.drawable.btn_shutter_self_camera_normal)
            mCameraShutterButton!!.visibility = View.GONE
            mRecordShutterButton!!.visibility = View.VISIBLE
            false
        } else {
            mSwitchModeView!!.setImageResource(R.drawable.btn_shutter_self_video_normal)
            mCameraShutterButton!!.visibility = View.VISIBLE
            mRecordShutterButton!!.visibility = View.GONE
            true
        }
        // The rebind needs cameraProvider, so calling refreshMode before setUpCamera's callback
        // has run throws IllegalStateException.
        bindCameraUseCases(pictureOrVideo)
    }

    fun onlyTakePicture() {
        // Hides the mode switch, the record shutter and the UAV button; the bound use cases are
        // left unchanged.
        mSwitchModeView?.visibility = GONE
        mRecordShutterButton?.visibility = GONE
        mBtnCallUav.visibility = GONE
    }

    fun takePicture(imgName: String, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location) {
        // Does nothing if imageCapture has never been created by a photo-mode bind.
        imageCapture?.let { imageCapture ->


            // Create output file to hold the image
            val photoFile = File(mRootPath, imgName)

            // Setup image capture metadata
            val metadata = ImageCapture.Metadata().apply {
                // Mirror image when using the front camera
                isReversedHorizontal = lensFacing == CameraSelector.LENS_FACING_FRONT
            }

            // Create output options object which contains file + metadata
            val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()

            // Setup image capture listener which is triggered after photo has been taken
            imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                // Both callbacks run on cameraExecutor, a background thread, so the host's
                // onTakePictureFail and onFinishPhotoWithLog are called off the main thread.
                override fun onError(exc: ImageCaptureException) {
                    mCameraXActivity.onTakePictureFail("Photo capture failed: ${exc.message}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // The toast is posted to the main looper because this callback runs on the
                    // background executor.
                    Handler(Looper.getMainLooper()).post { Toast.makeText(context, "照片已保存:${photoFile.name}", Toast.LENGTH_SHORT).show() }
                    //存好照片之后,刷新界面,还原上方的标题和拍照键能够再次点击
                    val savedUri = Uri.fromFile(photoFile)
                    // The timestamp comes from the saved file's modification time, formatted as
                    // year.month.day hour:minute:second.
                    val ts = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA).format(File(photoFile.absolutePath).lastModified())

                    //显示标题,拍照键恢复
                    mCameraXActivity.onFinishPhotoWithLog(savedUri, mAzimuthDeg, mPitch, mRoll, mCurLocation, ts, photoFile.name)
                }
            })
        }
    }

    /** 添加水印 */
    @SuppressLint("UnsafeOptInUsageError")
    fun addWaterMark(savedUri: Uri, mAzimuthDeg: Float, mPitch: Double, mRoll: Double, mCurLocation: Location) {
        // Runs on Dispatchers.IO inside the fragment's lifecycle scope. applyWaterMark is
        // synchronous, so the watermark work holds that IO thread until it finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            applyWaterMark(savedUri, this@CameraXFragment, mCurLocation, mAzimuthDeg, mPitch, mRoll)
        }


    }
}
