/*
 * Full-screen capture screen that takes one photo or video alongside a map, compass and location,
 * stamps it with position and orientation metadata, and returns it as JSON. The CameraXFragment
 * drives it through CameraListener, and initFragmentView hands over the map view. From then on,
 * sensor and location listeners keep mAzimuthDeg, mPitch, mPitchStandard, mRoll and mCurLocation
 * current. callTakePicture and callRecord pass those values to the fragment, which answers through
 * onTakePictureEnd or onVideoFinish. Those callbacks build a Media, hash and check it, and finish
 * with the JSON under the "media" extra, or show a toast and stay open on failure.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.cloudquery_leader.configtask.db.bean.Media
import org.json.JSONObject
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.SizeF
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import config.AppConfig
import config.PathConstants
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.CameraXUtil
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.FoucsPoint
import com.garralin.base.camera.camerax.location.KDeviceSensor
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.location.ALocationClient
import com.garralin.base.location.GwLocation
import com.garralin.base.location.toLocation
import com.garralin.base.util.AngleUtil
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.DateUtils2
import com.garralin.base.util.FileHashUtils
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.PreferenceUtil
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.getBoolean
import com.garralin.base.util.timeForKey
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.util.blocation.BDLocationClient
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.garralin.mobile.vectorelements.Polygon
import com.rennolia.xwebview.log2File
import garralin.tdtlibrary.offline.GeoPointEx
import java.io.File
import java.text.DecimalFormat
import java.util.UUID
import kotlin.properties.Delegates

/**
 * Serializes the fields the caller reads back from the "media" result extra. Values wrapped in
 * toString() are stored as strings, while fields put directly keep their own JSON type. Android's
 * JSONObject.put removes the key when such a value is null.
 */
fun Media.toJson(): String {
    val json = JSONObject()
    json.put("id", id.toString())
    json.put("lat", lat.toString())
    json.put("lon", lon.toString())
    json.put("jdgd", jdgd.toString())
    json.put("am", am.toString())
    json.put("an", an.toString())
    json.put("pitch", pitch.toString())
    json.put("azimuth", azimuth.toString())
    json.put("time", time)
    json.put("roll", roll.toString())
    json.put("psfyj", psfyj.toString())
    json.put("focusLength", focusLength.toString())
    json.put("focusLength_35mm", focusLength_35mm.toString())
    json.put("dimWidth", dimWidth.toString())
    json.put("dimHeight", dimHeight.toString())
    json.put("jdgd", jdgd)
    json.put("zsdm", zsdm.toString())
    json.put("hash", hash.toString())
    json.put("hash_sm3", hash_sm3.toString())
    json.put("localPath", localPath.toString())
    json.put("checkCode", checkCode.toString())
    json.put("xdgd", xdgd)
    json.put("mediaSize", mediaSize)
    json.put("accuracy", accuracy)
    json.put("extrainfo", extraInfo)
    json.put("lon2", lon2)
    json.put("lat2", lat2)
    json.put("concatA", concatA)
    json.put("jym2", jym2)
    json.put("deviceId", deviceId)
    return json.toString()
}

class BaseCameraXActivity : AppCompatActivity(), CameraListener {
    /**
     * Capture modes the fragment queries through needPhoto, needVideo and needUAV. onCreate
     * overwrites them from the SUPPORT_* extras, defaulting to true.
     */
    private var mSupportPhoto = true
    private var mSupportVideo = true
    private var mSupportUAV = true

    lateinit var mMapView: CameraXMapView
    private lateinit var mCompassView: CompassView


    /**
     * Every assignment, even of an unchanged value, updates the compass view and then calls
     * updateView. The initial 0 is not delivered. initView must have bound mCompassView and
     * mAzimuthTv before the first sensor reading arrives.
     */
    private var mAzimuthDeg by Delegates.observable(0f) { _, _, newValue ->
        mCompassView.setValue(newValue)
        updateView()
    }

    /**
     * Created on first use. initLocation, onResume and onDestroy all start, restart or stop this
     * same instance.
     */
    private val mBDLocationClient by lazy { BDLocationClient(applicationContext) }
    private val mALocationClient by lazy { ALocationClient(applicationContext) }
    /**
     * The same object as mMapView.mKLocationAndSensorManager, assigned in initLocation. onDestroy
     * reads it, so initFragmentView must have run before the activity is destroyed.
     */
    private lateinit var mkLAndS: KLocationAndSerserManager

    private lateinit var kDeviceSensor: KDeviceSensor

    lateinit var mTvSatellite: TextView
    lateinit var mIvSatellite: ImageView

    private lateinit var layoutCompat: RelativeLayout

    /**
     * Passed to mMapView.setMapType in initMapView; nothing in this class changes it.
     */
    private var mMapType = 1
    private var mApp: SurveyApp? = null

    /**
     * Target directory and file name from the launching intent. The call methods append .mp4 or
     * .jpg to mediaName in place, and the end callbacks build localPath from both.
     */
    private lateinit var mediaPath: String
    private lateinit var mediaName: String
    /**
     * Read once in initParams. The end callbacks divide its width and height by 1000 to fill am
     * and an.
     */
    private lateinit var mCameraSensorSize: SizeF
    private var mContext: Context? = null

    private lateinit var mFragment: CameraXFragment

    private lateinit var mapLayout: RelativeLayout
    /**
     * Rebuilt from scratch by each end callback before it is serialized.
     */
    private var mMedia: Media? = null
    /**
     * Track of positions sampled during recording by setVideoLocation. onVideoFinish turns it into
     * the record and coordinates of the video Media.
     */
    private var videoLocation: GeoLocationBean? = null
    /**
     * Accuracy of the latest sampled point that had a location.
     */
    private var videoLocAccuray: Float? = null
    /**
     * Number of points added to videoLocation. The value 0 makes the next sample create a new
     * track.
     */
    private var m_position = 0
    private lateinit var mAzimuthTv: TextView

    /**
     * The pitch sensor callback sets both fields together: for a reading p, mPitch = 90 + p and
     * mPitchStandard = -p, so p = -30 gives 60 and 30. The call methods pass mPitchStandard, not
     * mPitch, to the fragment.
     */
    private var mPitchStandard = 0.0
    private var mPitch = 0.0
    private var mRoll = 0.0

    private var mCalibratePopWindow: CalibratePopWindow? = null
    private lateinit var mBackView: ImageView
    /**
     * Stamped when a capture is requested, not when it completes. Both the watermark date and
     * Media.time use it.
     */
    private var takeMediaTime: Long = 0
    /**
     * Set by the fragment through setCurrentFocus. While it is true, the back button refuses to
     * exit.
     */
    private var isCurrentFocus = false
    private var orientation = 0

    /**
     * Builds the insets controller on layoutCompat, so initView must have bound that view first.
     */
    private fun hideSystemUI() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 获取当前 window 的 insets 控制器
        WindowInsetsControllerCompat(window, layoutCompat).let {
            // 隐藏系统栏（状态栏 + 导航栏）
            it.hide(WindowInsetsCompat.Type.systemBars())
            // 设置行为：滑动屏幕时临时显示（BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE）
            it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }


    /**
     * Seeds the map and mCurLocation, then keeps them updated from ALocationClient. It runs from
     * initFragmentView once mMapView is set. The map first centres on AppConfig.defaultCenter
     * until a fix arrives.
     */
    private fun initLocation() {
        mMapView.setFocusPos(AreaUtil.toMapPos(AppConfig.defaultCenter), 0.5f)
        mkLAndS = mMapView.mKLocationAndSensorManager
        mBDLocationClient.start()
        // Turns on the map manager's own location. The listener below turns it off once an
        // accepted fix with positive coordinates arrives.
        mkLAndS.enableMyLocation()
        mALocationClient.init()
        //所需要的定位类型
        val locationTypes = ArrayList<Int>()
        mALocationClient.addListener {
            locationTypes.clear()
            // The satellite indicator refreshes on every update, including ones ignored below.
            refreshSatellite(mIvSatellite, mTvSatellite, it.satellites)
            val hasGnssChoose = getBoolean("gnss_sp_key", true)
            val hasBsChoose = getBoolean("cell_sp_key", false)
            if (hasBsChoose) {
                locationTypes.add(2)
                locationTypes.add(6)
                locationTypes.add(5)
            }
            if (hasGnssChoose) {
                locationTypes.add(1)
            }
            // While the additional GW source is on (openGwAdditionLocation(true)), updates from
            // this client change nothing but the satellite indicator.
            if (!mOpenBdAdditional) {
                if (locationTypes.contains(it.locationType)) {
                    //获取精度参考
                    mLocationAccuracy = it.accuracy
                    // Only fixes with both coordinates above zero are used. A (0, 0) result, for
                    // example, leaves mCurLocation unchanged.
                    if (it.latitude > 0 && it.longitude > 0) {
                        mkLAndS.disableMyLocation()
                        mCurLocation = it.toLocation()
                        // mCurLocation is already replaced at this point; trustedLevel only
                        // decides whether the map recentres. A level of 3, for example, updates
                        // the location silently and writes a log line instead.
                        if(it.trustedLevel<=2) {
                            mMapView.setFocusPos(mMapView.getMyLocationPos(mCurLocation!!),0.5f)
                        }else{
                            log2File("获取到高德新位置",
                                "${it.trustedLevel}值低，不更新",
                                PathConstants.APP_PATH, "cameraLocation"
                            )
                        }
                    }
                }else{
                    log2File("获取到高德新位置,不需要更新，未勾选基站定位", "${System.currentTimeMillis().timeForKey(true)} 定位方式:${it.locationType}  latitude:${it.latitude},longitude:${it.longitude},方向:${it.bearing}度,精度:${it.accuracy},satelliteNumber:${it.satellites}", PathConstants.APP_PATH, "cameraLocation")
                }
            }
        }
        // The listener is registered before start, so the first update is not missed.
        mALocationClient.start()
        mALocationClient.init()
        // Seeds a position before the first callback, since both capture methods refuse to run
        // while mCurLocation is null. Its location type is not checked against locationTypes.
        val lastLocation = mALocationClient.lastKnownLocation()
        if (lastLocation != null) {
            mCurLocation = lastLocation.toLocation()
            //获取精度参考
            mLocationAccuracy = lastLocation.accuracy
        }
        // Draws the sector right away instead of waiting for the next azimuth change to call
        // updateView.
        if (mCurLocation != null) {
            mMapView.setFocusPos(mMapView.getMyLocationPos(mCurLocation!!), 0.5f)
            mMapView.addAndUpdateSectorOverlay(
                mCurLocation!!.longitude,
                mCurLocation!!.latitude,
                mAzimuthDeg,
                mLocationAccuracy.toDouble()
            )
        }
    }

    /**
     * Current position used for captures and for the map sector. The ALocationClient listener, the
     * last known fix and onGwAdditionLocationChange all write it, and whichever writes last wins.
     */
    var mCurLocation: Location? = null
    /**
     * Passed as the last argument of addAndUpdateSectorOverlay. Only ALocationClient data sets it;
     * GW updates leave it unchanged.
     */
    var mLocationAccuracy = 0f
    /**
     * When true, the ALocationClient listener ignores positions. openGwAdditionLocation sets it.
     */
    var mOpenBdAdditional = false


    /**
     * Wires the sensors to the activity state. kDeviceSensor is assigned here, and onResume and
     * onPause start and stop it, so this must run through initFragmentView before those.
     */
    private fun initMapView() {
        mMapView.setMapType(mMapType)
        kDeviceSensor = mMapView.mKLocationAndSensorManager.deviceSensor
        mMapView.mKLocationAndSensorManager.apply {
            setOnSatelliteChange { gnssCount ->
                refreshSatellite(mIvSatellite, mTvSatellite, gnssCount)
            }
        }
        // The callbacks, in order, handle calibration needed, azimuth, pitch, roll, and one that
        // is ignored. Each azimuth reading goes through the mAzimuthDeg observer, which refreshes
        // the compass, label and sector.
        kDeviceSensor.setSenseorListener({
            showNeedCalibrated(it)
        }, {
            mAzimuthDeg = it
        }, {
            mPitch = (90 + it).toDouble()
            mPitchStandard = -it.toDouble()
        }, {
            mRoll = it.toDouble()
        }, {
        })
        mFragment.showMapView()

    }

    private fun initParams() {
        mApp = application as SurveyApp
        mContext = applicationContext
        mCameraSensorSize = CameraXUtil.getCameraResolution(
            applicationContext
        )
    }

    private lateinit var mTvTest: TextView

    private var mWidth = 0
    private var mHeight = 0
    private fun initView() {
        mCompassView = findViewById(R.id.compassView)
        layoutCompat = findViewById(R.id.activity_ll_camera)
        mWidth = layoutCompat.width
        mHeight = layoutCompat.height
        mapLayout = findViewById(R.id.activity_camerax_map_layout)
        mAzimuthTv = findViewById(R.id.activity_camerax_azimuth_tv)
        mIvSatellite = findViewById(R.id.activity_camerax_iv_satellite)
        mTvSatellite = findViewById(R.id.activity_camerax_tv_satellite)
        mTvTest = findViewById(R.id.tv_test)
        mBackView = findViewById(R.id.activity_camerax_back)
        mCalibratePopWindow = CalibratePopWindow(this)
        // Exit is refused while a photo is being processed (isTaking) or while the fragment
        // reports focusing. onBackPressed routes here, so the same guards apply to the system back
        // action.
        mBackView.setOnClickListener {
            if (isTaking) {
                //正在添加水印,请稍等..
                ToastUtil.showToast(applicationContext, "正在添加水印,请稍后退出")
                return@setOnClickListener
            }
            if (isCurrentFocus) {
                ToastUtil.showToast(applicationContext, "请稍后退出")
                return@setOnClickListener
            }
            finish()
        }
    }

    /**
     * Each report of true shows the toast again and makes the calibration image visible; false
     * hides it.
     */
    private fun showNeedCalibrated(need: Boolean) {
        val view = findViewById<ImageView>(R.id.iv_calibrate_view)
        if (need) {
            ToastUtil.showToast(this, "请校准后重试")
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Runs on every azimuth change. It refreshes the direction label and, when a location exists,
     * redraws the sector at the current position and heading; without a location only the label
     * changes.
     */
    fun updateView() {
        mAzimuthTv.text = compassAngle2Position(mAzimuthDeg)
        mMapView.let { mapView ->
            mCurLocation?.also {
                mapView.addAndUpdateSectorOverlay(
                    it.longitude,
                    it.latitude,
                    mAzimuthDeg,
                    mLocationAccuracy.toDouble()
                )
            }
        }
    }

    /**
     * Starts a video with a snapshot of the current azimuth, pitch, roll and location. The
     * location check comes before the .mp4 suffix is added, so a refused attempt leaves mediaName
     * unchanged.
     */
    override fun callRecord(cameraXFragment: CameraXFragment) {
        if (mCurLocation == null) {
            ToastUtil.showToast(mContext, "未获取到位置,请稍后重试")
            return
        }
        takeMediaTime = System.currentTimeMillis()
        if (!mediaName.endsWith(".mp4")) {
            mediaName = "$mediaName.mp4"
        }
        val fileExist = File(mediaPath, mediaName)
        // A leftover file with the same name is removed before recording starts.
        if (fileExist.exists()) {
            fileExist.delete()
        }
        cameraXFragment.startRecord(
            mediaPath,
            mediaName,
            orientation,
            mAzimuthDeg,
            mPitchStandard,
            mRoll,
            mCurLocation!!
        )
    }

    private var isTaking = false
    private var imgName: String? = null


    /**
     * Sends a photo request with a text watermark and the current pose. The .jpg suffix is added
     * before the checks, so it sticks even when the request is refused. The endsWith test keeps
     * repeated calls from adding it twice.
     */
    override fun callTakePicture(cameraXFragment: CameraXFragment) {
        if (!mediaName.endsWith(".jpg")) {
            mediaName = "$mediaName.jpg"
        }
        if (mCurLocation == null) {
            ToastUtil.showToast(mContext, "未获取到位置,请稍后重试")
            return
        }
        // Blocks overlapping captures. The flag is cleared in onTakePictureFail or when processing
        // fails; on success the activity finishes.
        if (isTaking) {
            ToastUtil.showToast(mContext, "正在处理,请稍后重试!")
            return
        }
        isTaking = true
        takeMediaTime = System.currentTimeMillis()
        imgName = mediaName
        cameraXFragment.setRootPath(mediaPath)
        // Coordinates are shown with five decimals; a longitude of 116.397428, for example, gives
        // "116.39743".
        val format = DecimalFormat("#.00000")
        val lon = format.format(mCurLocation!!.longitude)
        val formatLat = DecimalFormat("#.00000")
        val lat = formatLat.format(mCurLocation!!.latitude)
        val lonLat = "Lon:$lon，Lat:$lat"
        // The second watermark line is the direction label plus the formatted time; an azimuth of
        // 92, for example, gives 正东 followed by the date.
        val azimuth = "${compassAngle2Position(mAzimuthDeg)}，"
        val date = DateUtils2.formatTime(takeMediaTime)
        val dateInfo = "${azimuth}${date}"
        // The user's real name from the "user" preferences, or empty when unset, passed as the
        // third watermark argument.
        val rnameInfo = PreferenceUtil.getValue(mContext, "user", "rname", "") as String
        cameraXFragment.setWordWaterMark(lonLat, dateInfo, rnameInfo)
        // The fragment answers through onTakePictureEnd or onTakePictureFail.
        cameraXFragment.takePicture(
            imgName!!, mAzimuthDeg, mPitchStandard,
            mRoll, mCurLocation!!
        )
    }


    override fun callUav() {
    }


    /**
     * Copies the points in order into a MapPosVector and wraps them in a Polygon with a
     * default-built style.
     */
    fun createPolygon(listPos: List<MapPos>): Polygon {
        val polygonStyleBuilder = PolygonStyleBuilder()
        val poses = MapPosVector()
        for (i in 0 until listPos.size) {
            poses.add(listPos[i])
        }
        return Polygon(poses, polygonStyleBuilder.buildStyle())
    }

    override fun finishActivity() {
        finish()
    }

    /**
     * Entry point from the fragment once its map view exists. mMapView must be set before
     * initMapView and initLocation, since both use it. This also assigns kDeviceSensor and
     * mkLAndS, which onResume, onPause and onDestroy read.
     */
    override fun initFragmentView(cameraXFragment: CameraXFragment) {
        mFragment = cameraXFragment
        mMapView = cameraXFragment.mapView
        initMapView()
        initLocation()
    }

    //是否有拍照的功能
    override fun needPhoto(): Boolean {
        return mSupportPhoto
    }

    override fun needUAV(): Boolean {
        return mSupportUAV
    }

    override fun needVideo(): Boolean {
        return mSupportVideo
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        mBackView.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camerax)
        mSupportPhoto = intent.getBooleanExtra(SUPPORT_PHOTO, true)
        mSupportVideo = intent.getBooleanExtra(SUPPORT_VIDEO, true)
        mSupportUAV = intent.getBooleanExtra(SUPPORT_UAV, true)
        initParams()
        initView()
        // MEDIA_PATH and MEDIA_NAME are required, and the !! throws if either extra is missing. A
        // missing directory is created; an empty path skips that step.
        mediaPath = intent.getStringExtra(MEDIA_PATH)!!
        if (mediaPath.isNotEmpty()) {
            val pathFile = File(mediaPath)
            if (!pathFile.exists()) {
                pathFile.mkdirs()
            }
        }
        mediaName = intent.getStringExtra(MEDIA_NAME)!!
    }

    override fun onDestroy() {
        super.onDestroy()
        mBDLocationClient.unregisterListener()
        mBDLocationClient.stop()
        mALocationClient.stop()
        mCalibratePopWindow = null
        mkLAndS.disableMyLocation()
    }

    override fun onFocus(fPoint: FoucsPoint) {
    }

    /**
     * Positions from the additional GW source replace mCurLocation directly when both coordinates
     * are positive, and recentre the map without any trust-level check. mLocationAccuracy keeps
     * the last ALocationClient value.
     */
    override fun onGwAdditionLocationChange(gwLocation: GwLocation) {
        if (gwLocation.latitude > 0 && gwLocation.longitude > 0) {
            log2File("获取到北斗探针新位置",
                "${
                    System.currentTimeMillis().timeForKey(true) + " latitude:" + gwLocation.latitude + ",longitude:" + gwLocation.longitude + ","
                }", PathConstants.APP_PATH, "cameraLocation"
            )
            mCurLocation = gwLocation
            mMapView.setFocusPos(
                mMapView.getMyLocationPos(
                    mCurLocation!!
                ), 0.5f
            )
        }
    }

    override fun onPause() {
        super.onPause()
        kDeviceSensor.stop()
    }

    /**
     * Restarts the BD client and requests a fresh fix, hides the system bars after 500 ms, and
     * restarts the sensor that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        mBDLocationClient.reStart()
        mBDLocationClient.requestLocation()
        //延迟500毫秒后隐藏系统栏
        layoutCompat.postDelayed({ hideSystemUI() }, 500)
        kDeviceSensor.start()
    }

    /**
     * Called by the fragment during recording. false adds a track point, and the first one creates
     * the track; true stamps the end time and does nothing if no track exists yet.
     */
    override fun onSetLocation(isFinish: Boolean) {
        if (isFinish) {
            videoLocation?.endTime = System.currentTimeMillis()
        } else {
            setVideoLocation()
        }
    }

    /**
     * The parameters shadow the fields of the same names. The Media is therefore built from the
     * values the fragment captured with the picture, not from the activity's current ones.
     */
    override fun onTakePictureEnd(
        mAzimuthDeg: Float,
        mPitch: Double,
        mRoll: Double,
        mCurLocation: Location,
        width: Int,
        height: Int
    ) {
        val longitude = AngleUtil.getAngle(mCurLocation.longitude)
        val latitude = AngleUtil.getAngle(mCurLocation.latitude)
        val jdgd = AngleUtil.getLength(mCurLocation.altitude)
        mMedia = Media()
        mMedia!!.id = UUID.randomUUID().toString()
        // localPath already carries the .jpg suffix added in callTakePicture.
        mMedia!!.localPath = "${mediaPath}/${mediaName}"
        mMedia!!.time = takeMediaTime.toString()
        mMedia!!.type = 1
        mMedia!!.azimuth = AngleUtil.formatDegree(mAzimuthDeg)
        mMedia!!.typeType = 0
        val psry = PreferenceUtil.getValue(mContext, "user", "rname", "") as String?
        mMedia!!.psry = psry
        // am and an are the sensor size divided by 1000; a width of 6400, for example, gives 6.4.
        mMedia!!.am = (mCameraSensorSize.width / 1000f).toDouble()
        mMedia!!.an = (mCameraSensorSize.height / 1000f).toDouble()
        // pitch comes from 90 − mPitch and psfyj from mPitch itself. A value of 30, for example,
        // yields 60 and 30 before formatDegree.
        mMedia!!.pitch = AngleUtil.formatDegree(90 - mPitch)
        mMedia!!.psfyj = AngleUtil.formatDegree(mPitch)
        mMedia!!.roll = AngleUtil.formatDegree(mRoll)
        mMedia!!.focusLength = CameraXUtil.getCameraFocusLength(applicationContext).toDouble()
        mMedia!!.focusLength_35mm = CameraXUtil.getCameraFocusLength_35mm(applicationContext)
        mMedia!!.dimWidth = width
        mMedia!!.dimHeight = height
        mMedia!!.lon = longitude
        mMedia!!.lat = latitude
        mMedia!!.jdgd = jdgd
        mMedia!!.calAndSetShape()
        mMedia!!.setJdgd(jdgd)
        val personHeight = PreferenceUtil.getValue(mContext, "user", "person_height", "") as String?
        mMedia!!.xdgd = personHeight
        mMedia!!.calAndSetCoverRange(mContext)
        val zsdm = PreferenceUtil.getValue(mContext, "user", "certcode", "") as String?
        mMedia!!.zsdm = zsdm
        // Hashing follows writeIntoExif, so both hashes cover the file as it is after that call.
        mMedia!!.writeIntoExif(applicationContext, takeMediaTime, StringBuffer())
        mMedia!!.hash = FileHashUtils.getFileHash(mMedia!!.localPath)
        try {
            mMedia!!.hash_sm3 =  Media.getFileSm3(mMedia!!.localPath)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(mContext, "抱歉，出错了，请重试：" + e.message)
            isTaking = false
            return
        }
        // A hash equal to this fixed value is rejected with an error toast. Like the other
        // failures here, it clears isTaking and returns without a result, leaving the camera open
        // for a retry.
        if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == mMedia!!.hash_sm3) {
            ToastUtil.showToast(mContext, "抱歉，出错了(空文件)，请重试!")
            isTaking = false
            return
        }
        try {
            mMedia!!.calAndSetCheckCode(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(mContext, "抱歉，出错了，请重试 " + e.message)
            isTaking = false
            return
        }
        // On success, the Media is returned as JSON under the "media" extra with RESULT_OK, and
        // the screen closes.
        mMedia!!.compressAndZip()
        val mediaStr = mMedia!!.toJson()

        val intent = Intent()
        intent.putExtra("media", mediaStr)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Only clears isTaking so another capture can start; the error message is not shown.
     */
    override fun onTakePictureFail(errorMsg: String) {
        isTaking = false
    }


    /**
     * Video counterpart of onTakePictureEnd: it uses type 2, takes route data from videoLocation,
     * has no focal length or EXIF step, and adds a size fallback. As there, the parameters shadow
     * the fields.
     */
    override fun onVideoFinish(
        mOrientation: Int,
        mAzimuthDeg: Float,
        mPitch: Double,
        mRoll: Double,
        mCurLocation: Location
    ) {
        mMedia = Media()
        val mCurLocation1 = mCurLocation
        val longitude = AngleUtil.getAngle(mCurLocation1.longitude)
        val latitude = AngleUtil.getAngle(mCurLocation1.latitude)
        val jdgd = AngleUtil.getLength(mCurLocation1.altitude)
        mMedia!!.id = UUID.randomUUID().toString()
        mMedia!!.localPath = "${mediaPath}/${mediaName}"
        mMedia!!.time = takeMediaTime.toString()
        mMedia!!.type = 2
        mMedia!!.videorecord = videoLocation?.buildRecord(this)
        mMedia!!.setVideoLonLat(videoLocation)
        // Accuracy comes from the last sampled point, or is 0.0 when no point had a location.
        mMedia!!.accuracy = videoLocAccuray?.toDouble() ?: 0.0
        mMedia!!.typeType = 0
        mMedia!!.am = (mCameraSensorSize.width / 1000f).toDouble()
        mMedia!!.an = (mCameraSensorSize.height / 1000f).toDouble()
        mMedia!!.azimuth = AngleUtil.formatDegree(mAzimuthDeg)
        mMedia!!.pitch = AngleUtil.formatDegree(90 - mPitch)
        mMedia!!.psfyj = AngleUtil.formatDegree(mPitch)
        mMedia!!.roll = AngleUtil.formatDegree(mRoll)
        mMedia!!.lon = longitude
        mMedia!!.lat = latitude
        mMedia!!.jdgd = jdgd
        mMedia!!.calAndSetShape()
        mMedia!!.setJdgd(jdgd)
        mMedia!!.xdgd = PreferenceUtil.getValue(mContext, "user", "person_height", "") as String?
        if (mMedia!!.mediaSize == 0.0) {
            if (!TextUtils.isEmpty(mMedia!!.localPath)) {
                try {
                    val f = FileUtil2.getFileSize(mMedia!!.localPath)
                    mMedia!!.mediaSize = (f / 1024).toDouble()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        val zsdm = PreferenceUtil.getValue(mContext, "user", "certcode", "") as String?
        mMedia!!.zsdm = zsdm
        mMedia!!.psry = PreferenceUtil.getValue(mContext, "user", "rname", "") as String?
        mMedia!!.writeVideoInfo()
        mMedia!!.hash = FileHashUtils.getFileHash(mMedia!!.localPath)
        try {
            mMedia!!.hash_sm3 =  Media.getFileSm3(mMedia!!.localPath)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(mContext, "抱歉，出错了，请重试：" + e.message)
            return
        }
        // Same fixed-value rejection as for photos. Every video failure returns without a result
        // and leaves the activity open.
        if ("1AB21D8355CFA17F8E61194831E81A8F22BEC8C728FEFB747ED035EB5082AA2B" == mMedia!!.hash_sm3) {
            ToastUtil.showToast(mContext, "抱歉，出错了(空文件)，请重试!")
            return
        }
        try {
            mMedia!!.calAndSetCheckCode(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast(mContext, "抱歉，出错了，请重试 " + e.message)
            return
        }
        mMedia!!.compressAndZip()
        val mediaStr = mMedia!!.toJson()

        val intent = Intent()
        intent.putExtra("media", mediaStr)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun openGwAdditionLocation(state: Boolean) {
        mOpenBdAdditional = state
    }

    /**
     * Buckets the satellite count into four levels, each with its own icon and colour: below 2
     * (negatives included) is 极弱, 2 is 弱, 3 is 中, and 4 or more is 强. Both the ALocationClient
     * listener and the map manager's satellite callback call this, so the level shown is whichever
     * reported last.
     */
    fun refreshSatellite(iv: ImageView, tv: TextView, gnssCount: Int) {
        tv.setTextSize(13f)
        if (gnssCount < 2) {
            iv.setImageResource(R.drawable.satellite_0)
            tv.setText("极弱")
            tv.setTextColor(Color.parseColor("#999999"))
        } else if (gnssCount == 2) {
            iv.setImageResource(R.drawable.satellite_1)
            tv.setText("弱")
            tv.setTextColor(Color.parseColor("#F7043D"))
        } else if (gnssCount == 3) {
            iv.setImageResource(R.drawable.satellite_2)
            tv.setText("中")
            tv.setTextColor(Color.parseColor("#F7B504"))
        } else {
            iv.setImageResource(R.drawable.satellite_3)
            tv.setText("强")
            tv.setTextColor(Color.parseColor("#0598F7"))
        }
    }

    override fun setCurrentFocus(state: Boolean) {
        isCurrentFocus = state

    }

    private var isRecording = false
    override fun setRecordIng(recording: Boolean) {
        isRecording = recording
    }

    /**
     * Appends one sample to the recording track. Only this method changes m_position, and only by
     * incrementing it, so a new GeoLocationBean (type 1, start time now) is created only on the
     * first call for this activity instance.
     */
    fun setVideoLocation() {
        if (m_position == 0) {
            videoLocation = GeoLocationBean()
            videoLocation!!.startTime = System.currentTimeMillis()
            videoLocation!!.type = 1
            videoLocation!!.points = ArrayList()
        }
        // Without a location, the point keeps LocationPoint's default coordinates but still gets
        // the azimuth and an index.
        val points = videoLocation!!.LocationPoint()
        if (mCurLocation != null) {
            // The coordinates stored are pointEx's E6 values divided by 1e6, so at most six
            // decimal places remain.
            val pointEx =
                GeoPointEx.Double2GeoPoint(mCurLocation!!.longitude, mCurLocation!!.latitude)!!
            points.longitude = 1.0 * pointEx.longitudeE6 / 1e6
            points.latitude = 1.0 * pointEx.latitudeE6 / 1e6
            videoLocAccuray = (mCurLocation!!.accuracy)
        }

        points.azimuth = mAzimuthDeg.toDouble()
        // Indices start at 1: the pre-increment turns m_position 0 into index 1.
        points.index = ++m_position
        videoLocation!!.points.add(points)
    }


    /**
     * SUPPORT_* and MEDIA_* are the extras onCreate reads. The result itself carries only the
     * "media" JSON extra.
     */
    companion object {
        const val SUPPORT_PHOTO = "support_photo"
        const val SUPPORT_VIDEO = "support_video"
        const val SUPPORT_UAV = "support_uav"
        const val MEDIA_NAME = "mediaName"
        const val MEDIA_PATH = "mediaPath"

        const val RESULT_NEWS_MEDIA_LON = "news_media_lon"

        //经度
        const val RESULT_NEWS_MEDIA_LAT = "news_media_lat"

        //纬度
        const val RESULT_NEWS_MEDIA_JDGD = "news_media_jdgd"

        //绝对高度
        const val RESULT_NEWS_MEDIA_AM = "news_media_am"
        // 图片物理宽度

        const val RESULT_NEWS_MEDIA_AN = "news_media_an"
        // 图片物理高度

        const val RESULT_NEWS_MEDIA_FOCAL = "news_media_focal"
        //镜头焦距

        const val RESULT_NEWS_MEDIA_FOCAL_35MM = "news_media_focal_35mm"
        //等效35mm镜头焦距

        const val RESULT_NEWS_MEDIA_PIXEL_WIDTH = "news_media_pixel_width"
        //图片画面宽

        const val RESULT_NEWS_MEDIA_PIXEL_HEIGHT = "news_media_pixel_height"
        //图片画面高

        const val RESULT_NEWS_MEDIA_AZIMUTH = "news_media_azimuth"
        //图片的指北方位角

        const val RESULT_NEWS_MEDIA_PITCH = "news_media_pitch"
        //图片的俯仰角

        const val RESULT_NEWS_MEDIA_ROLL = "news_media_roll"
        //图片的横滚角

        const val RESULT_NEWS_MEDIA_LOCAL_PATH = "news_media_local_path"

        const val RESULT_NEWS_MEDIA_TIME = "result_news_media_time"

        const val EXTRA_MAP_TYPE = "extra_map_type"

        const val EXTRA_TASK_STATE = "task_state"  //任务状态

        const val EXTRA_IS_RECORD_MODE = "isRecordMode"

        const val FROM_TAG_MAP = 1
        const val EXTRA_GALLERY_TYPE = "gallery_type"
        const val EXTRA_DRONE_NUM = "drone_num"
    }

}
