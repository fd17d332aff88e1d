package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.text.TextUtils
import android.util.SizeF
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.CameraXMapView
import com.garralin.base.camera.camerax.CameraXUtil
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.KDeviceSensor
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.FileUtil2
import com.garralin.base.util.NumberUtils
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.WktUtils
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper2
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.db.GalleryDatabase
import com.garralin.cloudquery_leader.iquery.bean.IQueryBean
import com.garralin.mobile.core.MapPos
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.WKTReader
import com.lanlanix.device.util.AttachmentState
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.text.replace
import config.PathConstants

class CameraXActivity : AppCompatActivity(), CameraListener {
    private lateinit var mCameraSensorSize: SizeF
    private lateinit var mFragment: CameraXFragment
    private lateinit var mMapView: CameraXMapView
    private var mMapType: Int = 1
    private lateinit var mIvSatellite: ImageView
    private lateinit var mTvSatellite: TextView
    private var kDeviceSensor: KDeviceSensor? = null
    private val mListPos = ArrayList<MapPos>()
    private var mSupportMulti = true
    private val mStrErr = StringBuffer()

    private var mApp: SurveyApp? = null
    private var mContext: Context? = null
    private var requestCode = 0
    private var mFromTask: PhotoFragFromTag? = null
    private var mFromTag = 0
    private var mGalleryShape: String? = null
    private var mGallerySetDir: String? = null
    private var mGalleryId: String? = null
    private var mIsRecordMode = false
    private var mGalleryDir: String? = null
    private var mIsFromTask = false
    private var mIsFromIQuery = false
    private var mTaskInfo: ConfigTaskInfo? = null
    private var mChildTaskInfo: ConfigTaskInfo? = null
    private var mIsOnlyTakePicture = false
    private var area = 0.0
    private var mGalleryType = 0
    private var mGalleryName: String? = null
    private var mGallery: Gallery? = null
    private var iQueryBean: IQueryBean? = null
    private var configTaskInfo: ConfigTaskInfo? = null
    private var mFromH5Task = false
    private var mBizId: String? = null
    private var mTaskState = 0
    private var mFtypetype = 0
    private var mTaskTuban: ConfigTaskTuban? = null
    private var mDataManager: ConfigTaskDao2? = null
    private var mXcid: String? = null

    private var mNeedRecord = false;

    private var droneNum = 0

    private var mLanlanixAttachState: AttachmentState? = null

    private var mPhotoedWkt: String? = null

    private var mWkt: String? = null

    //距离边界距离
    private var mDistLimt = -1.0

    private var mDistLimitType = 1
    private var mPitch: Double = (0.0);
    private var mRoll: Double = 0.0;
    private var mPitchStandard: Double = 0.0;


    private var mTubanFieldKeyValue: HashMap<String, String> = HashMap()

    private var mPsXzqdm: String? = "";

    //初始化地图
    private fun initMapView() {
        mMapView.setMapType(mMapType)
        mMapView.addShape(mGalleryShape)
        mMapView.addPhotoedWkt(mPhotoedWkt);

        // Must run after mMapView is assigned, because the sensor belongs to the map's location
        // manager.
        kDeviceSensor = mMapView.getMKLocationAndSensorManager().getDeviceSensor()
        mMapView.getMKLocationAndSensorManager().setOnSatelliteChange {
            refreshSatellite(
                mIvSatellite,
                mTvSatellite,
                it
            )
        }
        kDeviceSensor?.start();
        // The callbacks are, in order: calibration needed, azimuth, pitch, roll, and an ignored
        // final event.
        kDeviceSensor?.setSenseorListener(
            { it: Boolean ->
                showNeedCalibrated(it)
            }, {

                this.setMAzimuthDeg(it)
            }, {
                // Converts the raw sensor pitch into two forms. A reading of -30 gives mPitch 60
                // and mPitchStandard 30.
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
        mApp = application as SurveyApp
        mContext = this
        requestCode = intent.getIntExtra("request_code", -1)
        mFromTag = intent.getIntExtra("from_tag", 0)
        // Checked first so that an absent extra leaves mFromTask null instead of failing the
        // non-null cast.
        if (intent.hasExtra("from_task")) {
            mFromTask = intent.getSerializableExtra("from_task") as PhotoFragFromTag
        }

        mGallerySetDir = intent.getStringExtra("gallery_dir")
        mGalleryId = intent.getStringExtra("gallery_id")
        mGalleryName = intent.getStringExtra("gallery_name")
        mGalleryType = intent.getIntExtra("gallery_type", 909)
        mIsRecordMode = intent.getBooleanExtra("isRecordMode", false);
        mIsOnlyTakePicture = intent.getBooleanExtra("only_take_picture", false)
        mIsFromTask = intent.getBooleanExtra("IS_TASK", false)
        mIsFromIQuery = intent.getBooleanExtra("IS_IQUERY", false)
        mSupportMulti =  intent.getBooleanExtra("support_multi", true)
        mPsXzqdm = intent.getStringExtra("ps_xzqdm")
        // Treats the text "null" the same as a missing extra.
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
        // Only gallery type 908 turns recording off. A missing type defaults to 909, so it
        // records.
        mNeedRecord = mGalleryType != 908
        droneNum = intent.getIntExtra("drone_num", 0)
        if (intent.hasExtra("lanlanix_attach_state")) {
            mLanlanixAttachState =
                intent.getSerializableExtra("lanlanix_attach_state") as AttachmentState?
        }

        mPhotoedWkt = intent.getStringExtra("tuban_photoed_wkt")

        // A new gallery gets a random id and no shape, so the map draws no outline and mListPos
        // stays empty.
        if (TextUtils.isEmpty(mGalleryId)) {
            //生成一个唯一ID
            mGalleryId = UUID.randomUUID().toString()
        } else {
            // With a biz id (H5 mode), the database is skipped and a fresh Gallery is used.
            if (TextUtils.isEmpty(mBizId)) {
                // 非H5模式从数据库读取图集
                mGallery = Gallery()
                mGallery!!.id = mGalleryId
                GalleryDatabase.getInstance(mContext).queryGallery(mGallery, mStrErr)
            } else {
                mGallery = null
            }
            if (mGallery == null) {
                mGallery = Gallery()
            }
            // Set again so that whichever Gallery object is kept carries mGalleryId.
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
            area = AreaUtil.getArea(mGalleryShape) / 666.66

            if (!TextUtils.isEmpty(mGalleryShape)) {
                val reader = WKTReader()
                var polygon1: Polygon? = null;
                try {
                    // Unparsable WKT, or WKT that is not a Polygon, fails the cast and is
                    // swallowed here. mListPos then stays empty. Only the exterior ring is used,
                    // so holes are ignored. A JTS ring is closed, so its last point repeats the
                    // first.
                    polygon1 = reader.read(mGalleryShape) as Polygon
                } catch (e: Exception) {

                }
                if (polygon1 != null) {
                    for (c in polygon1.exteriorRing.coordinates) {
                        mListPos.add(MapPos(c.x, c.y))
                    }
                }
            }
        }

        mGalleryDir =
            "${mGallerySetDir}${File.separator}.media${File.separator}${mGalleryId}"

        if (mIsFromTask) {
            // When IS_TASK is true, the "taskinfo" extra must be present. The non-null cast throws
            // if it is missing.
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
                val subFieldInfos =
                    ConfigTaskDbHelper2("${if (mFromH5Task) PathConstants.CONFIG_TASK_PATH.replace("/config_task","/config_task_h5")  else PathConstants.CONFIG_TASK_PATH}${File.separator}${mTaskInfo!!.f_tablename}.db").getTaskFieldsByTableName(
                        TaskField::class.java,
                        ti.f_tablename
                    )
                mDataManager = ConfigTaskDbFactory.create(
                    this,
                    "${ if (mFromH5Task)  PathConstants.CONFIG_TASK_PATH.replace("/config_task","/config_task_h5") else PathConstants.CONFIG_TASK_PATH}${File.separator}${mTaskInfo!!.f_tablename}.db",
                    ti.f_tablename,
                    subFieldInfos
                )

                //获取地块信息
                mTaskTuban = mDataManager!!.getTuban(mGalleryId, mStrErr)
                if (mTaskTuban != null) {
                    mTubanFieldKeyValue.clear()
                    for (subField in mTaskTuban!!.taskFields) {
                        // Only these fields are kept. Null values are stored as "", so the map
                        // never holds null.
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
                    area = AreaUtil.getArea(mGalleryShape) / 666.66
                }
            }
        }
        // Created only after the final folder path has been decided.
        FileUtil2.createDir(mGalleryDir)

        //设置距离边界距离
        mDistLimt = intent.getDoubleExtra("dist_limit", -1.0)
        mDistLimitType = intent.getIntExtra("dist_limit_type", 1)
        mWkt = intent.getStringExtra("gallery_wkt")
        // This only warns. Startup continues with an empty boundary.
        if (mDistLimt > 0 && TextUtils.isEmpty(mWkt)) {
            ToastUtil.showToast(mContext, "图形边界为空")
        }
        mCameraSensorSize = CameraXUtil.getCameraResolution(applicationContext)

    }

}
