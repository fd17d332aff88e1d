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
import com.garralin.base.util.DateUtils2
import com.garralin.base.util.DeviceUtil
import com.garralin.base.util.GeoPointUtils
import com.garralin.base.util.NumberUtils
import com.garralin.base.util.PreferenceUtil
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
import java.text.DecimalFormat
import java.util.concurrent.atomic.AtomicInteger
import config.BizFlagUtil

/**
 * Camera screen that runs every pre-shot check before handing the capture to CameraXFragment.
 * Checks that fail return early with a toast and no picture; some distance checks only warn.
 */
class CameraXActivity : AppCompatActivity(), CameraListener {

    private var area = 0.0
    private var imgName: String? = null
    private var isTaking = false
    private var mApp: SurveyApp? = null
    private var mContext: Context? = null
    private var mCurLocation: GwLocation? = null
    private var mDataManager: ConfigTaskDao2? = null
    private var mFromTask: PhotoFragFromTag? = null
    private var mFtypetype = 0
    private var mGallery: Gallery? = null
    private var mGalleryDir: String? = null
    private var mGalleryId: String? = null
    private var mIsFromTask = false
    private var mIsOnlyTakePicture = false
    private var mOpenGwAdditional = false
    private var mPitchStandard = 0.0
    private var mRoll = 0.0
    private var mTaskInfo: ConfigTaskInfo? = null
    private var mTaskTuban: ConfigTaskTuban? = null
    private var mWkt: String? = null
    private var mXcShape: String? = null
    private var mkLAndS: KLocationAndSerserManager? = null
    private var takeMediaTime: Long = 0
    /**
     * Shared error buffer passed to every database count and save call in this class.
     */
    private val mStrErr = StringBuffer()
    /**
     * Negative means no limit is set, and the non-task distance check then falls back to 1000 m.
     */
    private var mDistLimt = -1.0
    /**
     * Field values of the current tuban; the distance checks read f_shape1, f_shape, f_lat and
     * f_lon from it.
     */
    private var mTubanFieldKeyValue: HashMap<String, String> = HashMap()

    // Checks sensors, GPS, location, photo quotas and the drawn boundary,
    // then sets the watermark and takes the picture.
    override fun callTakePicture(cameraXFragment: CameraXFragment) {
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
        // Stops a second capture from starting while one is in progress; the flag is set just
        // before takePicture.
        if (isTaking) {
            ToastUtil.showWarning(mContext, "正在处理,请稍后重试!")
            return
        }

        if (!cameraXFragment.isLanlanixEnable) {
            ToastUtil.showWarning(mContext, "系统检测到定位设备与手机距离过远，请靠近并重试")
            return
        }

        // A missing location device blocks the shot unless mOpenGwAdditional is on.
        if (LocationDeviceHelper.getInstance()
                .isLocationUnavailable(mContext) && !mOpenGwAdditional
        ) {
            ToastUtil.showWarning(mContext, "暂未获取到定位设备的位置信息，请稍后重试!")
            return
        }

        if (mCurLocation == null || mCurLocation!!.latitude == 0.0 || mCurLocation!!.latitude == 0.0) {
            ToastUtil.showWarning(mContext, "暂未定位到您的位置，请稍后重试！")
            return
        }

        // Suspected fake location blocks the shot unless the mock-location business flag allows
        // it.
        if (!BizFlagUtil.isMockLocationAllowed(mContext) && SurveyApp.haveFakeLoc) {
            ToastUtil.showWarning(mContext, "检测到疑似虚拟定位，无法拍摄！")
            return
        }

        //检测拍照限制
        if (mIsFromTask) {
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
                            // The second item of amountOnce overrides amount. For example, "1,5"
                            // gives a limit of 5, while "3" keeps amount.
                            var amotiontype_limit: String? = config.amount
                            if (!TextUtils.isEmpty(config.amountOnce)) {
                                val arr = config.amountOnce.split(",".toRegex()).toTypedArray()
                                if (arr.size > 1) {
                                    amotiontype_limit = arr[1]
                                }
                            }
                            // -1 means no limit, or a value that could not be parsed, so this type
                            // is not counted.
                            val amotiontype = NumberUtils.parseIntOrDefault(amotiontype_limit, -1)
                            if (amotiontype != -1) {
                                val where = arrayOf(mGalleryId!!, mFtypetype.toString())
                                val count =
                                    mDataManager!!.countRecords("f_galleryid=? and f_typetype=?", where, mStrErr)
                                if (count >= amotiontype_limit!!.toInt()) {
                                    Toast.makeText(
                                        mContext,
                                        "当前类型最多拍摄"+ amotiontype_limit + "张照片和视频，无法继续拍照！",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }

                                // The group-wide cap counts every type in this gallery, but it is
                                // only checked after a matching typetype with its own limit has
                                // passed.
                                if (grouplimit != null && grouplimit.getTotalMax() > 0) {
                                    val totalCount = mDataManager!!.countRecords(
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
                    // With no usable per-type config, the quota check asks for room for one more
                    // item. Gdzlgx and Gdzldj tasks skip it.
                    if (!mTaskInfo!!.isGdzlgx && !mTaskInfo!!.isGdzldj) {
                        val total = AtomicInteger()
                        if (!mDataManager!!.checkQuota(mGalleryId, 1, total)) {
                            Toast.makeText(mContext, "当前图斑照片数量已达上限（$total），无法继续拍照！", Toast.LENGTH_LONG).show()
                            return
                        }
                    }
                }
            } else if (!mTaskInfo!!.isGdzlgx && !mTaskInfo!!.isGdzldj) {
                val total = AtomicInteger()
                if (!mDataManager!!.checkQuota(mGalleryId, 1, total)) {
                    Toast.makeText(mContext, "当前图斑照片数量已达上限（$total），无法继续拍照！", Toast.LENGTH_LONG)
                        .show()
                    return
                }
            }

            //实地照片最多399张
            if (mTaskInfo!!.isZjd) {
                val where = arrayOf(mGalleryId!!, "201")
                val count = mDataManager!!.countRecords("f_galleryid=? and f_typetype=?", where, mStrErr)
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
                val normalizeWkt = WktUtils.normalizeWkt(if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mXcShape)) mXcShape else shape)
                val dist = 1000.0
                //按配置检查拍照点是否在有效范围内
                if (mTaskInfo != null && mTaskInfo!!.isXc && mApp != null && mApp!!.getXcShootConfig() != null && mApp!!.getXcShootConfig().distanceLimit > 0) {
                    val distanceLimit: Double = mApp!!.getXcShootConfig().distanceLimit
                    val limitType: Int = mApp!!.getXcShootConfig().limitType
                    val locationPoint =
                        if (mkLAndS != null) mkLAndS!!.locationPoint else null
                    // The external device position is preferred, and the system location is used
                    // when it gives none.
                    var userSelfPos = AreaUtil.toMapPos(locationPoint)
                    //系统定位
                    if (userSelfPos == null) {
                        userSelfPos = MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude)
                    }
                    var dis = 0.0
                    // Distance is measured to the boundary when there is one, otherwise to the
                    // f_lat/f_lon point. With neither, dis stays 0 and the check passes.
                    if (!TextUtils.isEmpty(normalizeWkt)) {
                        dis = AreaUtil.distanceTo(userSelfPos, normalizeWkt)
                    } else {
                        if (!TextUtils.isEmpty(mTubanFieldKeyValue["f_lon"]) && !TextUtils.isEmpty(
                                mTubanFieldKeyValue["f_lat"]
                            )
                        ) {
                            // GeoPoint takes microdegrees. For example, latitude 30.123456 becomes
                            // 30123456.
                            dis = GeoPointUtils.distanceBetween(
                                locationPoint,
                                GeoPoint(
                                    (java.lang.Double.parseDouble(mTubanFieldKeyValue["f_lat"]!!) * 1e6).toInt(),
                                    (java.lang.Double.parseDouble(mTubanFieldKeyValue["f_lon"]!!) * 1e6).toInt()
                                )
                            )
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
                    // Only a warning; the shot still goes ahead. The message shows 1000 / 1000 = 1
                    // km.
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
            val countPic = GalleryDatabase.getInstance(mContext).countMedia(mGalleryId, 1, mStrErr)
            val countVideo = GalleryDatabase.getInstance(mContext).countMedia(mGalleryId, 2, mStrErr)
            if (mFromTask == PhotoFragFromTag.FROM_LZGD_TASK) {
                // LZGD tasks allow 5 items in total, photos and videos counted together.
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
                    // Bands are [areamin, areamax), and a negative areamax means no upper bound;
                    // the first matching band wins. If no band matches, photomax stays 0, so every
                    // shot is refused.
                    if (area >= config.areamin && (area < config.areamax || config.areamax < 0)) {
                        photomax = config.photomax
                        break
                    }
                }
                // Only photos count toward photomax; videos are not included.
                if (countPic >= photomax) {
                    ToastUtil.showLongToast(mContext, "已达到照片数目上线，无法继续拍照！")
                    return
                }
            }

            var isSaveSucc = false
            // The gallery is saved before the shot, and the boundary distance is only checked
            // after a successful save.
            if (null != mGallery) {
                if (null != mGallery!!.id) {
                    isSaveSucc = GalleryDatabase.getInstance(mContext).saveGallery(mGallery, mStrErr)
                    if (null == mGallery!!.bizid) {
                        isSaveSucc = GalleryDatabase.getInstance(mContext).saveGallery(mGallery, mStrErr)
                    }
                    if (isSaveSucc) {
                        val shape: String?
                        shape = if (!TextUtils.isEmpty(mGallery!!.shape1)) {
                            mGallery!!.shape1
                        } else {
                            mGallery!!.shape
                        }
                        // The gallery's shape1 wins over shape, and mWkt is the fallback when both
                        // are empty.
                        val normalizeWkt = WktUtils.normalizeWkt(if (TextUtils.isEmpty(shape) && !TextUtils.isEmpty(mWkt)) mWkt else shape)
                        if (!TextUtils.isEmpty(normalizeWkt)) {
                            //拍照点与图斑的距离，单位为m
                            val distanceMeter = AreaUtil.distanceTo(
                                MapPos(mCurLocation!!.longitude, mCurLocation!!.latitude),
                                normalizeWkt
                            )
                            // Warning only. The kilometres in the message use integer division, so
                            // 1500 m shows "1" and 800 m shows "0".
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
            // The only-take-picture mode checks distance against mWkt alone. An empty mWkt leaves
            // dis at 0, so the check passes.
            if (null != mApp && mApp!!.getXcShootConfig() != null && mApp!!.getXcShootConfig().distanceLimit > 0
            ) {
                val distanceLimit: Double = mApp!!.getXcShootConfig().distanceLimit
                val limitType: Int = mApp!!.getXcShootConfig().limitType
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

        // Set before any capture work starts so that a quick second tap is refused by the check
        // above.
        isTaking = true
        takeMediaTime = System.currentTimeMillis()
        // The file name is the gallery id plus the capture time in millis. For example, "abc" at
        // 1234 gives "abc_1234.jpg".
        imgName = mGalleryId + "_" + takeMediaTime + ".jpg"

        // A trailing separator is added so imgName can be appended directly to the path.
        cameraXFragment.setRootPath(mGalleryDir + File.separator)

        // Five decimals; "#" drops a lone leading zero, so 0.5 prints as ".50000" and 116.4 as
        // "116.40000".
        val lngLatString =
            "Lon:" + DecimalFormat("#.00000").format(mCurLocation!!.longitude) + "，Lat:" + DecimalFormat(
                "#.00000"
            )
                .format(mCurLocation!!.latitude)
        // Compass direction text of the current heading, followed by the formatted capture time.
        val timeString =
            compassAngle2Position(getMAzimuthDeg()) + "，" + DateUtils2.formatDateTime(takeMediaTime)
        // Falls back to an empty name when no user name is stored.
        val mUserName = PreferenceUtil.getValue(mContext, "user", "rname", "") as String

        //设置水印信息
        cameraXFragment.setWordWaterMark(lngLatString, timeString, mUserName)
        cameraXFragment.takePicture(
            imgName!!,
            getMAzimuthDeg(),
            mPitchStandard,
            mRoll,
            mCurLocation!!
        )
    }


}
