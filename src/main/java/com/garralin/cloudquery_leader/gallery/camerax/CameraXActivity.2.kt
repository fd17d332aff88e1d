package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.amap.api.location.AMapLocation
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.location.ALocationClient
import com.garralin.base.location.GwLocation
import com.garralin.base.location.precise.GwLocSource
import com.garralin.base.location.toLocation
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.NetworkUtil2
import com.garralin.base.util.WktUtils
import com.garralin.base.util.getBoolean
import com.garralin.base.util.timeForKey
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.app.net.interf.XcInterface
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskTubanNewDetailMgr
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.ScreenPos
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import config.AppConfig

class CameraXActivity : AppCompatActivity(), CameraListener {
    private var mApp: SurveyApp? = null
    private var mContext: Context? = null
    private lateinit var mMapView: CameraXMapView

    //定位信息
    private var mkLAndS: KLocationAndSerserManager? = null
    private var mAzimuthDeg: Float by Delegates.observable(0f) { _, _, _ -> }
    private var mPitch=0.0
    private var mOpenGwAdditional = false
    private var mWidth: Int? = 0
    private var mHeight: Int? = 0

    //位置信息
    private var mCurLocation: GwLocation? = null
    private var mLocationAccuracy = 10f

    //自由布局
    private var layoutCompat: RelativeLayout? = null

    private lateinit var mIvSatellite: ImageView
    private lateinit var mTvSatellite: TextView

    private val mALocationClient by lazy { ALocationClient(this.applicationContext) }

    private val compositeDisposable by lazy { CompositeDisposable() }

    fun getTransMatrix(): FloatArray {
        val matrix44 = mMapView.cameraSettingEx.cameraMatrix
        return mMapView.matrix162Array(matrix44)
    }

    private var mXcid: String? = null
    private val strErr = StringBuffer()

    //获取相机底部视角显示的矩形范围信息
    private fun getGroudPosInScreen(
        cameraPos: MapPos,
        cameraElev: Float,
        cameraRotate: Float,
        cameraTilt: Float,
        listPos: MutableList<MapPos>
    ) {
        listPos.clear()
        val toRadians = Math.toRadians(mPitch)
        // A null size falls back to 0, which collapses every corner onto the left or top edge.
        val screenWidth = mWidth ?: 0
        val screenHeight = mHeight ?: 0
        var leftTop: ScreenPos
        var leftBottom: ScreenPos
        var rightBottom: ScreenPos
        var rightTop: ScreenPos
        // mPitch is in degrees. When it exceeds half the vertical field of view, the full screen
        // is projected. With a 60° field of view, any pitch above 30° takes this branch.
        if (toRadians > Math.toRadians((mMapView.optionsMini.fieldOfViewY / 2).toDouble())) {
            // 压根看不见脚
            leftTop = ScreenPos(0f, 0f)
            leftBottom = ScreenPos(0f, screenHeight.toFloat())
            rightBottom = ScreenPos(screenWidth.toFloat(), screenHeight.toFloat())
            rightTop = ScreenPos(screenWidth.toFloat(), 0f)
        } else {
            // Tilt is set to 0.05 only for the projection below. The camera is restored after the
            // four conversions, so they must stay between the two setCameraPosMini calls.
            mMapView.setCameraPosMini(
                cameraPos,
                cameraElev,
                cameraRotate,
                0.05f
            )

            // Only the lower half of the screen is projected, starting one pixel below the middle.
            // With a height of 1920, that starts at y = 961.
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
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Without layoutCompat, only edge-to-edge drawing is enabled and the bars stay visible.
        if (layoutCompat != null) {
            WindowInsetsControllerCompat(window, layoutCompat!!).let { controller ->
                controller.hide(WindowInsetsCompat.Type.systemBars())
                // Hidden bars reappear temporarily when the user swipes from the edge.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
    //高德定位，初始化
    private fun initLocation() {
        // The default location sets the initial view before any fix exists.
        mMapView.setFocusPos(AreaUtil.toMapPos(AppConfig.defaultLocation), 0.5f)
        //获取定位对象，设置定位监听
        mkLAndS = mMapView.mkLocationAndSensorManager
        mkLAndS?.enableMyLocation()
        mALocationClient.init()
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
                this,
                "cell_sp_key",
                false
            )
            val hasGnss = getBoolean(
                this,
                "gnss_sp_key",
                true
            )
            // The list is rebuilt on every fix, so a changed preference applies from the next
            // callback. Cell defaults to off and GNSS to on.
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
            // While mOpenGwAdditional is set, Gaode fixes only refresh the satellite display and
            // never move the map.
            if (mOpenGwAdditional){
                return@addListener
            }
            if (nRequiredLocMethod.contains(aMapLocation.locationType)) {
                // Accuracy is taken before the coordinate check, so it updates even for a fix that
                // is then ignored.
                mLocationAccuracy = aMapLocation.accuracy
                // Any fix with a latitude or longitude of zero or below is ignored.
                if (aMapLocation.latitude > 0 && aMapLocation.longitude > 0) {
                    //获取到位置移除地图定位
                    mkLAndS?.disableMyLocation()
                    //定位
                    mCurLocation =
                        GwLocation(toLocation(aMapLocation), GwLocSource.Gaode)
                    //只有精度比较高的时候才自动定位
                    if (aMapLocation.trustedLevel <= 2) {
                        LogUtil2.d("rennolia_CameraXActivity", "9:43_initLocation_716: 获取到高德新位置:\"获取到高德新位置\",\n                \"" + timeForKey(System.currentTimeMillis(), true) + " latitude:" + mCurLocation!!.latitude + ",longitude:" + mCurLocation!!.longitude + ",定位方式:" + aMapLocation.locationType + " 方向:" + aMapLocation.district + "度,精度:" + aMapLocation.accuracy + "米,satelliteNumber:" + aMapLocation.satellites + " trustedLevel:" + aMapLocation.trustedLevel)
                        mMapView.setFocusPos(mMapView.getMyLocationPos(mCurLocation!!), 0.5f)
                    }
                }
            } else {
                LogUtil2.d("rennolia_CameraXActivity", "9:43_initLocation_716: 获取到高德新位置:\"获取到高德新位置\",\n                \"" + timeForKey(System.currentTimeMillis(), true) + " latitude:" + mCurLocation?.latitude + ",longitude:" + mCurLocation?.longitude + ",定位方式:" + aMapLocation.locationType + " ,不更新，it.trustedLevel:" + aMapLocation.trustedLevel)
            }
        }
        mALocationClient.start()
        //先看看有无位置数据
        mALocationClient.lastKnownLocation()?.also {
            mCurLocation = GwLocation(toLocation(it), GwLocSource.Gaode)
            mLocationAccuracy = it.accuracy
        }
        //有首次定位
        mCurLocation?.also {
            mMapView.setFocusPos(mMapView.getMyLocationPos(it), 0.5f)
            mMapView.addAndUpdateSectorOverlay(
                it.longitude,
                it.latitude,
                mAzimuthDeg,
                mLocationAccuracy
            )
        }

    }

    private fun getXcWkt(callback: ConfigTaskTubanNewDetailMgr.XcWktCallback?) {
        // The checks run in this order: online login, network, then xcid. Each failure reports
        // through callback and returns without a request.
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
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            val wkt = StringBuffer()
            val b: Boolean = XcInterface.getInstance(mContext).getWktByXcid(mXcid, wkt, strErr)
            if (b) {
                emitter.onNext(wkt.toString())
                emitter.onComplete()
            }else{
                // Throwing inside create routes the message in strErr to the error handler on the
                // main thread.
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
        // The subscription is kept in compositeDisposable so it can be disposed together with the
        // others.
        compositeDisposable.add(disposable)
    }

    //坐标串转为矩形shape
    private fun getShapeFromXcjgLoc(ixcjgLoc: String?): String? {
        if (TextUtils.isEmpty(ixcjgLoc)) {
            return null
        }
        val pointList: MutableList<MapPos> = java.util.ArrayList<MapPos>()
        try {
            val locArr = org.json.JSONArray(ixcjgLoc)
            if (locArr.length() > 0) {
                for (j in 0 until locArr.length()) {
                    val position = locArr.getJSONArray(j)
                    // Entries with fewer than two numbers are skipped rather than failing the
                    // whole string.
                    if (position.length() > 1) {
                        val point = MapPos(position.getDouble(0), position.getDouble(1))
                        pointList.add(point)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val listPoint: MutableList<MapPos> = java.util.ArrayList<MapPos>()
        // The first two parsed positions are taken as opposite corners of an axis-aligned
        // rectangle, so the JSON must yield at least two positions. For [[1,2],[3,4]] the ring is
        // (1,2),(1,4),(3,4),(3,2),(1,2).
        listPoint.add(MapPos(pointList[0].x, pointList[0].y))
        listPoint.add(MapPos(pointList[0].x, pointList[1].y))
        listPoint.add(MapPos(pointList[1].x, pointList[1].y))
        listPoint.add(MapPos(pointList[1].x, pointList[0].y))
        listPoint.add(MapPos(pointList[0].x, pointList[0].y))
        return WktUtils.toWkt(listPoint)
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

        // JTS requires a closed ring, so the first coordinate is repeated at the end. Four corners
        // give five coordinates, and a LinearRing needs at least four.
        coordinates[pointList.size] = coordinates[0]

        val geometryFactory = GeometryFactory()
        val linearRing = geometryFactory.createLinearRing(coordinates)
        val polygon = geometryFactory.createPolygon(linearRing, null)

        return polygon.toText()
    }

}
