package com.garralin.cloudquery_leader.gallery.camerax

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.garralin.base.camera.camerax.CameraXFragment
import com.garralin.base.camera.camerax.location.CameraListener
import com.garralin.base.camera.camerax.location.KLocationAndSerserManager
import com.garralin.base.location.GwLocation
import com.garralin.base.location.LocationDeviceHelper
import com.garralin.base.util.AreaUtil
import com.garralin.base.util.CollectionUtils2
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.GeoPointUtils
import com.garralin.base.util.NumberUtils
import com.garralin.base.util.ToastUtil
import com.garralin.base.util.WktUtils
import com.garralin.cloudquery_leader.app.SurveyApp
import com.garralin.cloudquery_leader.app.constant.Common
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2
import com.garralin.cloudquery_leader.configtask.db.bean.AutoMediaConfig
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban
import com.garralin.cloudquery_leader.configtask.db.bean.GroupMediaConfig
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag
import com.garralin.cloudquery_leader.gallery.bean.Gallery
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig
import com.garralin.cloudquery_leader.gallery.db.GalleryDatabase
import com.garralin.mobile.core.MapPos
import garralin.tdtlibrary.util.GeoPoint

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import config.BizFlagUtil

class CameraXActivity : AppCompatActivity(), CameraListener {

    private var mContext: Context? = null
    private var mGallery: Gallery? = null
    private var mCurLocation: GwLocation? = null
    private var mkLAndS: KLocationAndSerserManager? = null
    private var mGalleryDir: String? = null
    private var mGalleryId: String? = null
    private var videoName: String? = null
    private var orientation = 0
    private var area = 0.0
    private var isRecording = false
    private val timeSdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private var updateTime = ""
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var takeMediaTime: Long = 0
    private var mApp: SurveyApp? = null
    /**
     * A shared buffer that every database call in this activity writes its error text into.
     */
    private val mStrErr = StringBuffer()
    private var mTaskTuban: ConfigTaskTuban? = null
    private var mDataManager: ConfigTaskDao2? = null
    private var mFromTask: PhotoFragFromTag? = null
    private var mTaskInfo: ConfigTaskInfo? = null
    /**
     * These are the map spot's attribute values; f_shape1, f_shape, f_lon and f_lat are read from
     * this map.
     */
    private var mTubanFieldKeyValue: HashMap<String, String> = HashMap()
    private var mWkt: String? = null
    private var mXcShape: String? = null
    private var mFtypetype = 0
    private var mIsFromTask = false
    private var mIsOnlyTakePicture = false
    private var mPitchStandard = 0.0
    private var mRoll = 0.0
    private var mOpenGwAdditional = false

    // Checks sensors, location and media limits, then starts recording into the gallery directory.
    override fun callRecord(cameraXFragment: CameraXFragment) {

        if (!DeviceUtil.hasOrientationSensor(mContext)) {
            ToastUtil.showWarning(mContext, "该设备无方向传感器，无法录像！")
            return
        }

        if (!DeviceUtil.isGpsOpen(mContext)) {
            ToastUtil.showToast(mContext, "请手动打开GPS")
            return
        }
        if (!cameraXFragment.isLanlanixEnable) {
            ToastUtil.showToast(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
            return
        }
        // An external location device must have delivered its additional data (mOpenGwAdditional)
        // before recording is allowed.
        if (LocationDeviceHelper.getInstance().isUsingLocationDevice(mContext)) {
            if (!mOpenGwAdditional) {
                ToastUtil.showToast(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
                return
            }
        }


        // A latitude of exactly 0.0 is treated as no fix yet.
        if (mCurLocation == null || mCurLocation!!.latitude == 0.0) {
            ToastUtil.showToast(mContext, "暂未定位到您的位置，请稍后重试！")
            return
        }

        // Suspected fake locations are refused unless the business flag allows them.
        if (!BizFlagUtil.isFakeLocationAllowed(mContext) && SurveyApp.haveFakeLoc) {
            ToastUtil.showToast(mContext, "检测到疑似虚拟定位，无法拍摄！")
            return
        }

        if (mIsFromTask) {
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
                        if (config.typetype == mFtypetype) {
                            var amount: String? = config.amount
                            if (!TextUtils.isEmpty(config.amountOnce)) {
                                // amountOnce is comma-separated, and its second item overrides
                                // amount. For example, "3,5" gives a limit of 5, while "3" alone
                                // keeps config.amount.
                                val amounts = Regex(",").split(config.amountOnce, 0).toTypedArray()
                                if (amounts.size > 1) {
                                    amount = amounts[1]
                                }
                            }
                            // A missing or non-numeric amount parses to -1 and means no per-type
                            // limit. Once it parses, the amount!!.toInt() below cannot fail.
                            if (NumberUtils.parseInt(amount, -1) != -1) {
                                // This counts photos and videos together for this typetype in the
                                // current gallery.
                                val typetypeMedias = mDataManager!!.countMedia(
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
                                // totalMax only exists in the object format. It caps all media in
                                // the gallery, and is checked only when an entry for this typetype
                                // carries a valid amount.
                                if (groupMediaConfig != null && groupMediaConfig.totalMax > 0) {
                                    val totalMeidas = mDataManager!!.countMedia(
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
                        // canCollectMedia reports the limit through this AtomicInteger
                        // out-parameter, and the message shows that value.
                        val videoCountM = AtomicInteger()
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

            // Zjd tasks have a separate cap of 399 media of typetype 201. It applies on top of any
            // per-type limits above.
            if (mTaskInfo!!.isZjd()) {
                val count = mDataManager!!.countMedia(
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
            if (mTaskTuban != null) {
                // The shape is taken in this order: f_shape1, then f_shape, then the patrol shape.
                var shape = mTubanFieldKeyValue["f_shape1"]
                if (TextUtils.isEmpty(shape)) {
                    shape = mTubanFieldKeyValue["f_shape"]
                }
                if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mXcShape)) {
                    shape = mXcShape
                }
                val polygon = WktUtils.getPolygonWkt(shape)
                // Patrol mode with a positive maxDistance. alertMode 0 blocks recording when the
                // point is too far away; any other value only warns and carries on.
                if (mTaskInfo != null
                    && mTaskInfo!!.isXc()
                    && mApp?.xcShootConfig != null
                    && mApp!!.xcShootConfig.maxDistance > 0
                ) {
                    /**
                     * 这里先判断巡查模式的拍照范围是否符合
                     */
                    val xcShootConfig = mApp?.xcShootConfig
                    val maxDistance = xcShootConfig!!.maxDistance

                    // 拍照类型：0-直接阻止拍摄；1提示无法拍摄，但是允许继续拍摄
                    val alertMode = xcShootConfig.alertMode
                    val locationPoint = mkLAndS?.locationPoint
                    // The point from mkLAndS is preferred, falling back to mCurLocation.
                    val sPos = AreaUtil.toMapPos(locationPoint)
                        ?: MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                    // If there is neither a polygon nor f_lon/f_lat, distance stays 0 and the
                    // range check always passes.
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
                        val lon = mTubanFieldKeyValue["f_lon"]!!.toDouble()
                        val lat = mTubanFieldKeyValue["f_lat"]!!.toDouble()
                        // GeoPoint takes integer microdegrees, latitude first. For example, lat
                        // 30.5 becomes 30500000.
                        distance =
                            GeoPointUtils.distance(
                                locationPoint,
                                GeoPoint(
                                    (lat * 1e6).toInt(),
                                    (lon * 1e6).toInt()
                                )
                            )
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
                    // Outside patrol mode, a distance of 1000 or more (reported as 1 km) only
                    // warns; recording still starts.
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
            // The file name is the gallery id plus the capture time in milliseconds. Any existing
            // file with that name is deleted so the recorder writes a fresh one.
            takeMediaTime = System.currentTimeMillis()
            updateTime = this.timeSdf.format(Date(takeMediaTime))
            videoName = mGalleryId + "_" + takeMediaTime + ".mp4"
            val path = mGalleryDir + File.separator + videoName
            val mediaFile = File(path)
            if (mediaFile.exists()) mediaFile.delete()
        } else {
            // In picture-only mode, every path returns after the optional distance warning, so
            // recording never starts from this branch.
            if (mIsOnlyTakePicture) {
                if (mApp?.xcShootConfig != null) {
                    val xcShootConfig = mApp?.xcShootConfig
                    if (xcShootConfig!!.maxDistance > 0) {
                        val maxDistance = xcShootConfig.maxDistance

                        // 拍照类型：0-直接阻止拍摄；1提示无法拍摄，但是允许继续拍摄
                        val alertMode = xcShootConfig.alertMode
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
            // These are the current gallery's counts of media type 1 and type 2; type 2 is treated
            // here as video.
            val dailyPictureCount: Int =
                GalleryDatabase.getInstance(mContext).getMediaCount(mGalleryId, 1, mStrErr)
            var dailyVideoCount: Int =
                GalleryDatabase.getInstance(mContext).getMediaCount(mGalleryId, 2, mStrErr)
            val maxVideoCount: Int
            // For Lzgd tasks, photos count toward the video limit, with a fixed combined cap of 5.
            if (mFromTask === PhotoFragFromTag.FROM_LZGD_TASK) {
                dailyVideoCount += dailyPictureCount
                maxVideoCount = 5
            } else {
                val photoConfigs: MutableList<PhotoConfig>? = Common.getPhotoConfigs(mContext)
                if (photoConfigs != null && photoConfigs.size > 0) {
                    var tmpVideoCount = 0
                    // Config bands are matched on [areamin, areamax), and a negative areamax means
                    // no upper bound. The first match wins. For example, area 2.5 matches a band
                    // of 0–5. If no band matches, the limit is 0, which blocks recording.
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

            // This debounce runs only after the count checks pass. startTime advances even when
            // the call is then rejected, so each tap within 1000 ms of the previous one is
            // ignored. The first call compares against 0, so it always passes.
            endTime = System.currentTimeMillis()
            val interval = endTime - startTime
            startTime = endTime
            //防抖处理
            if (interval < 1000) return
            // The isRecording guard sits after the debounce, so a tap made while recording still
            // moves startTime forward.
            if (isRecording) return
            // The range check runs only for a saved gallery whose status passes, and it only
            // warns.
            if (mGallery != null && mGallery!!.id != null) {
                var statusOK: Boolean =
                    GalleryDatabase.getInstance(mContext).checkGalleryStatus(mGallery, mStrErr)
                if (mGallery!!.bizid == null) {
                    statusOK = GalleryDatabase.getInstance(mContext).checkGalleryStatus(mGallery, mStrErr)
                }
                if (statusOK) {
                    // 判断是否超过范围
                    var shape = mGallery!!.shape1
                    if (TextUtils.isEmpty(shape)) {
                        shape = mGallery!!.shape
                    }
                    val polygon = WktUtils.getPolygonWkt(shape)
                    // Here polygon is tested for null rather than emptiness, unlike the task
                    // branch.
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
        // Both branches set videoName before reaching here, and mCurLocation was checked for null
        // earlier.
        cameraXFragment.startRecord(
            mGalleryDir, videoName!!, orientation, mAzimuthDeg, mPitchStandard, mRoll,
            mCurLocation!!
        )


    }


}
