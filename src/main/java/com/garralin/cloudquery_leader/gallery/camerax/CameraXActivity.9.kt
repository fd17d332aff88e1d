package com.garralin.cloudquery_leader.gallery.camerax

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.bean.GeoLocationBean
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.FoucsPoint
import com.garralin.base.camera.camerax.location.KDeviceSensor
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.location.GwLocation
import com.garralin.base.location.LocationConverter
import com.garralin.base.location.precise.CmLocation
import com.garralin.base.log.AppLog
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.ContextUtil
import com.garralin.base.util.LogUtil2
import com.garralin.base.util.ToastUtil
import com.garralin.cloudquery_leader.R
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban
import com.garralin.cloudquery_leader.configtask.ui.mgr.ConfigTaskTubanNewDetailMgr
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2
import com.garralin.cloudquery_leader.gallery.SnapShareTipDialog
import com.garralin.cloudquery_leader.util.UAVutil
import com.garralin.mobile.core.MapPos
import com.garralin.mobile.core.MapPosVector
import com.garralin.mobile.styles.PolygonStyleBuilder
import com.garralin.mobile.vectorelements.Polygon
import com.lanlanix.device.bean.WLocation
import com.lanlanix.device.util.AttachmentState
import taskdb.TaskDbManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import config.BizFlagUtil
import config.PathConstants
import java.io.File

class CameraXActivity : AppCompatActivity(), CameraListener{


    override fun callUav()
    {
        val configs = Common.getPhotoConfigs(mContext)
        var droneMax:Int
        if (configs != null && configs.size > 0)
        {
            // If no config matches the area, droneMax stays 0 and the check below refuses every
            // call, because droneNum is never below 0.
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
        // Example: with dronemax 3 and droneNum 3, the call is refused.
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
            // The field that names the patch is chosen in order: the task's listShowFieldname,
            // then the first LIST group field, then f_tbbh or f_tbmc.
            var name : String? = mTaskInfo!!.listShowFieldname
            if (TextUtils.isEmpty(name))
            {
                if (ConfigTaskUtil2.hasListGroup(mTaskInfo!!))
                {
                    val taskGroupInfos =
                        TaskDbManager.getInstance().getTaskDb(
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
        // This covers three cases: no task, no patch, or an empty field value. In each, the
        // gallery name is used instead.
        if (tuBanName == null)
        {
            tuBanName = mGalleryName
        }
        UAVutil.callUAV(
            mContext,
            bizId,
            bizName,
            mGalleryId,
            mGalleryShape,
            mFtypetype.toString() + "",
            tuBanName
        ) { onUavCallback(this@CameraXActivity) }
    }

    /**
     * The area stays 0.0 unless it is set elsewhere. It only matches configs whose areamin is at
     * most 0.
     */
    private var area: Double = 0.0

    fun createPolygon(listPos: List<MapPos>): Polygon
    {
        // Define visual style for the polygon
        val polygonStyleBuilder = PolygonStyleBuilder()
        // Create polygon object
        val posList = MapPosVector()
        val count = listPos.size
        // The points are copied into the native vector in order, and the polygon keeps the default
        // style.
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
        LogUtil2.log("CameraX", "initFragmentView: ")
        // mFragment must be set before its mapView is read. initMapView and initLocation both come
        // after mMapView is assigned.
        mFragment = cameraXFragment
        if (mIsOnlyTakePicture)
        {
            cameraXFragment.onlyTakePicture()
        }
        cameraXFragment.setLanlanixAttachState(mLanlanixAttachState)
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
        // Back goes through the back button's click handler, so both exits behave the same way.
        mBackView.callOnClick()
    }

    @Subscribe
    fun onBedouLocationChanged(location: WLocation)
    {
        // Every external fix first turns extra location on, then goes through the same filter as
        // other fixes.
        openGwAdditionLocation(true)
        val gwLocation = LocationConverter.fromLanlanixLocation(location)
        onGwAdditionLocationChange(gwLocation)
    }

    @Subscribe
    fun onCmConnectChanged(str: String)
    {
        // Only the disconnect message turns extra location off. Nothing turns it back on here; the
        // next location event does that.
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
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camerax)
        initParams()
        initView() // 初始化
        // 注册事件
        val eventBus = EventBus.getDefault()
        // Registration happens before any posted event can reach the @Subscribe methods. It is
        // undone in onDestroy.
        eventBus.register(this)
        registReceiver()
        if (needGetXcWkt())
        {
            getXcWkt(object : ConfigTaskTubanNewDetailMgr.XcWktCallback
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
            val dialog = SnapShareTipDialog(
                mContext as CameraXActivity, mApp
            )
            // The activity may already be destroyed by now. Showing a dialog on a destroyed
            // activity would fail.
            if (ContextUtil.isActivityDestroyed(mContext)) return
            dialog.show()
            val window = dialog.window
            // The width is set after show(), to 40% of the display width. For example, a 2000 px
            // display gives 800 px.
            val layoutParams = window!!.attributes
            layoutParams.width = ((mContext as Activity?)!!.windowManager.defaultDisplay
                .width * 0.4).toInt()
            dialog.window!!.attributes = layoutParams
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        LogUtil2.log("CameraX", "cameraX_onDestroy: cameraX")
        /*关闭定位组件*/
        getMALocationClient().stop()
        if (mkLAndS != null)
        {
            mkLAndS!!.disableMyLocation()
        }
        /*销毁校准对话框*/mCalibratePopWindow = null
        /*取消广播注册*/unregistReceiver()
        /*清理EventBus 事件*/
        val eventBus = EventBus.getDefault()
        // This clears sticky events for the whole default bus, not just those this activity
        // received.
        eventBus.removeAllStickyEvents()
        val eventBus1 = EventBus.getDefault()
        eventBus1.unregister(this)
        // The !! throws if no composite disposable was ever created.
        getCompositeDisposable()!!.dispose()
        mLanlanixAttachState = null
    }

    override fun onFocus(fPoint: FoucsPoint)
    {
    }

    override fun onGwAdditionLocationChange(gwLocation: GwLocation)
    {
        // Only fixes with both latitude and longitude above 0 are kept. A 0,0 fix, or any fix with
        // a non-positive coordinate, leaves mCurLocation and the map focus unchanged.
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
            // The delayed call runs 500 ms after resume, and only once the layout view exists.
            layoutCompat!!.postDelayed(
                Runnable { onResumeDelayed(this@CameraXActivity) },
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
        // A finish call only stamps the end time on the existing record. Any other call starts a
        // new record.
        if (isFinish)
        {
            videoLocation?.endTime = System.currentTimeMillis()
        }
        else
        {
            setVideoLocation()
        }
    }

    private var mApp: SurveyApp? = null
    private var kDeviceSensor: KDeviceSensor? = null
    private var layoutCompat: RelativeLayout? = null
    private lateinit var mBackView: ImageView
    private var mCalibratePopWindow: CalibratePopWindow? = null
    private var mContext: Context? = null
    private lateinit var mFragment: CameraXFragment

    private lateinit var mMapView: CameraXMapView
    private var mCurLocation: GwLocation? = null
    private var mIsOnlyTakePicture = false // 是否只拍照
    private var videoLocation: GeoLocationBean? = null
    private var mkLAndS: KLocationAndSerserManager? = null
    private var mLanlanixAttachState: AttachmentState? = null
    private var mTaskInfo : ConfigTaskInfo? = null
    private var mTaskTuban : ConfigTaskTuban? = null
    private var mGalleryShape : String? = null
    private var mGalleryId : String? = null
    private var mGalleryName : String? = null
    private var mFtypetype = -1
    private var mBizId : String? = null
    private var mIsFromTask = false
    private var mXcShape : String? = null
    private var droneNum = 0
}
